package com.lormeno.object;

import com.lormeno.R;
import com.lormeno.app.GameActivity;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

/**
 * Aviso de las jugadas: un mensaje centrado en la pantalla que se oculta a los dos segundos.
 */
public class Alerta extends Sprite {
	private static final float SEGUNDOS_VISIBLE = 2f;
	/* El texto guarda a lo sumo tantos caracteres como este espacio inicial */
	private static final String ESPACIO_TEXTO = "                                                            ";

	private GameActivity activity;
	private Text texto;
	private TimerHandler ocultar;

	public Alerta(GameActivity activity, float pX, float pY, IFont fuente, ITextureRegion region, VertexBufferObjectManager vbom) {
		super(pX, pY, region, vbom);
		this.activity = activity;
		texto = new Text(0, 0, fuente, ESPACIO_TEXTO, new TextOptions(HorizontalAlign.CENTER), vbom);
		attachChild(texto);
		setVisible(false);
	}

	public void muestraAlerta(String mensaje) {
		texto.setText(mensaje);
		texto.setPosition((getWidth() - texto.getWidth()) / 2, (getHeight() - texto.getHeight()) / 2);
		setPosition(400 * activity.multiplicador - getWidth() / 2, 240 * activity.multiplicador - getHeight() / 2);
		setVisible(true);
		unregisterUpdateHandler(ocultar);
		ocultar = new TimerHandler(SEGUNDOS_VISIBLE, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				setVisible(false);
			}
		});
		registerUpdateHandler(ocultar);
	}

	/**
	 * Tipos: 1 limpia, 3 caida (con las caidas seguidas si son mas de una), 4 caida y limpia,
	 * 5 caida de ronda; cada uno con los puntos que ya tiene el jugador.
	 */
	public void muestraAlerta(int tipo, int puntos, int caidas) {
		int mensaje;
		switch (tipo) {
		case 1:
			mensaje = R.string.sms_limpia;
			break;
		case 3:
			mensaje = caidas > 1 ? R.string.sms_caidas : R.string.sms_caida;
			break;
		case 4:
			mensaje = R.string.sms_caidaylimpia;
			break;
		case 5:
			mensaje = R.string.sms_caidaronda;
			break;
		default:
			return;
		}
		muestraAlerta(activity.getResources().getString(mensaje, puntos, caidas));
	}

	/** Ronda del jugador (1) o del oponente (cualquier otro). */
	public void muestraAlertaRonda(int tipoJugador) {
		muestraAlerta(activity.getResources().getString(tipoJugador == 1 ? R.string.sms_ronda : R.string.sms_rondaoponente));
	}
}
