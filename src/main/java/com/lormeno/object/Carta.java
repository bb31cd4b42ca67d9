package com.lormeno.object;

import com.lormeno.scene.GameScene;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Carta del juego contra la maquina. En el turno del jugador, las cartas de su mano (estado 1) se
 * arrastran y se juegan soltandolas sobre la fila de la mano, y las de la mesa (5) se marcan para
 * llevar (11) tocandolas.
 */
public class Carta extends TiledSprite {
	public int fila;
	public int columna;
	public int estadoCarta;
	/* Lugar de la carta en la mano, al que vuelve si no se juega */
	public float xReparto;
	public float yReparto;
	private GameScene escena;

	public Carta(float pX, float pY, float ancho, float alto, ITiledTextureRegion region, VertexBufferObjectManager vbom,
			int fila, int columna, int estadoCarta, GameScene escena) {
		super(pX, pY, ancho, alto, region, vbom);
		this.fila = fila;
		this.columna = columna;
		this.estadoCarta = estadoCarta;
		this.escena = escena;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (!escena.puede_jugar) {
			return false;
		}
		if (estadoCarta == 1) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
				setPosition(pSceneTouchEvent.getX() - getWidth() / 2, pSceneTouchEvent.getY() - getHeight() / 2);
			} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
				if (getY() + getHeight() / 2 < yReparto) {
					/* Soltada sobre la mano: se juega en un lugar libre de la mesa */
					escena.sinTouch();
					Posicion pos = escena.getPosicionLibre();
					escena.moverYJugar(getX(), getY(), pos.x, pos.y, escena.player, this, false);
				} else {
					escena.moverDesdeHasta(getX(), getY(), xReparto, yReparto, this);
				}
			}
			return true;
		}
		if ((estadoCarta == 5 || estadoCarta == 11) && pSceneTouchEvent.isActionDown()) {
			if (estadoCarta == 5) {
				estadoCarta = 11;
				setAlpha(0.5f);
			} else {
				cartaEnMesa();
			}
			return true;
		}
		return false;
	}

	/** La carta vuelve a ser una carta de la mesa sin marcar. */
	public void cartaEnMesa() {
		estadoCarta = 5;
		setAlpha(1);
	}
}
