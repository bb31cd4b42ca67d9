package com.lormeno.multiplayer;

import com.lormeno.R;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.HorizontalAlign;

/**
 * Jugador del juego en linea: su puntaje, su carton y sus caidas seguidas. numeroJugador es 1
 * para el creador de la sala y 2 para el otro.
 */
public class User {
	public String name;
	public int numeroJugador;
	public int puntos = 0;
	public int carton = 0;
	public int cantidad_caidas = 0;
	public Text puntos_score;
	public Text puntos_carton;
	private MultiplayerGameScene escena;

	public User(String name, int numeroJugador, MultiplayerGameScene escena) {
		this.name = name;
		this.numeroJugador = numeroJugador;
		this.escena = escena;
	}

	public void iniciaScoreText(float x, float y) {
		puntos_score = new Text(x, y, escena.resourcesManager.font_6, "  ", new TextOptions(HorizontalAlign.LEFT), escena.vbom);
	}

	public void iniciaCartonText(float x, float y) {
		puntos_carton = new Text(x, y, escena.resourcesManager.font_3, "  ", new TextOptions(HorizontalAlign.CENTER), escena.vbom);
	}

	/** El puntaje queda entre 0 y 40; con 40 termina la partida. */
	public void addToScore(int puntos_a_cantar) {
		puntos = Math.max(0, Math.min(40, puntos + puntos_a_cantar));
		puntos_score.setText(puntos + "");
		if (puntos >= 40) {
			escena.finalizaJuego(numeroJugador, escena.activity.getResources().getString(R.string.sms_enpuntos));
		}
	}

	public void addToCarton(int cartas) {
		carton = carton + cartas;
	}

	/** Desde 20 cartas se muestran los puntos del carton (cartas-20+6), antes las cartas a media escala. */
	public void cuentaCarton(int cartas) {
		if (cartas > 19) {
			puntos_carton.setScale(1);
			puntos_carton.setText((cartas - 20 + 6) + "");
		} else {
			puntos_carton.setScale(0.5f);
			puntos_carton.setText(cartas + "");
		}
	}
}
