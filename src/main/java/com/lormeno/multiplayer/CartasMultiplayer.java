package com.lormeno.multiplayer;

import com.lormeno.object.Posicion;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Carta del juego en linea. Solo las cartas de la mano propia reciben toques en el HUD: en el
 * turno propio se arrastran y, soltadas sobre la fila de la mano, se juegan y se envian al
 * oponente. Las cartas de la mesa (3) se marcan para llevar (7) y la marca se envia al oponente.
 */
public class CartasMultiplayer extends TiledSprite {
	public int fila;
	public int columna;
	public int posCarta;
	/* Lugar de la carta en la mano, al que vuelve si no se juega */
	public float xReparto;
	public float yReparto;
	private MultiplayerGameScene escena;

	public CartasMultiplayer(float pX, float pY, float ancho, float alto, ITiledTextureRegion region, VertexBufferObjectManager vbom,
			int fila, int columna, int posCarta, MultiplayerGameScene escena) {
		super(pX, pY, ancho, alto, region, vbom);
		this.fila = fila;
		this.columna = columna;
		this.posCarta = posCarta;
		this.escena = escena;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (!escena.puedeJugar) {
			return false;
		}
		if (posCarta == 1 || posCarta == 2) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2, pSceneTouchEvent.getY() - getHeight() / 2);
			} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
				if (getY() + getHeight() / 2 < yReparto) {
					Posicion pos = escena.getPosicionLibre();
					setPosition(pos.x, pos.y);
					escena.sendUpdateEvent("mueve_carta", "8;" + fila + ";" + columna, this);
				} else {
					setPosition(xReparto, yReparto);
				}
			}
			return true;
		}
		if ((posCarta == 3 || posCarta == 7) && pSceneTouchEvent.isActionDown()) {
			if (posCarta == 3) {
				posCarta = 7;
				setAlpha(0.5f);
				escena.sendUpdateEvent("selecciona_carta", "7;" + fila + ";" + columna, null);
			} else {
				cartaEnMesa();
				escena.sendUpdateEvent("descelecciona_carta", "3;" + fila + ";" + columna, null);
			}
			return true;
		}
		return false;
	}

	/** La carta vuelve a ser una carta de la mesa sin marcar. */
	public void cartaEnMesa() {
		posCarta = 3;
		setAlpha(1f);
	}
}
