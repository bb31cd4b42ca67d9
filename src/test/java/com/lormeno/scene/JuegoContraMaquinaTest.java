package com.lormeno.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.lormeno.PruebaJuego;
import com.lormeno.extras.LevelCompleteWindow;
import com.lormeno.object.Carta;
import com.lormeno.object.Posicion;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.andengine.entity.shape.RectangularShape;
import org.junit.Test;

/** El juego contra la maquina, desde el menu, con toques y el paso del tiempo. */
public class JuegoContraMaquinaTest extends PruebaJuego {
	/* Tiempo de una jugada del jugador que lleva cartas, hasta sumar sus puntos */
	private static final double JUGADA = 3.5;

	private GameScene juego;

	/** Del menu a un juego contra la maquina, con las cartas repartidas y el turno del jugador. */
	private void empiezaJuego() {
		arranca();
		toca((RectangularShape) ((MainMenuScene) escena()).getChildScene().getChildByIndex(0));
		avanza(4.5);
		juego = escena();
	}

	private Carta carta(int codigo) {
		for (Carta carta : juego.cartas) {
			if (carta.fila * 10 + carta.columna == codigo) {
				return carta;
			}
		}
		throw new IllegalArgumentException("carta " + codigo);
	}

	/**
	 * Deja estas cartas (fila*10+columna) en la mano del jugador, en la de la maquina y en la mesa;
	 * las demas quedan con el estado resto (0, el mazo). Puntajes y cartones en cero, turno del
	 * jugador.
	 */
	private void prepara(int[] mano, int[] maquina, int[] mesa, int resto) {
		float m = activity.multiplicador;
		ArrayList<Carta> elegidas = new ArrayList<Carta>();
		for (int[] codigos : new int[][] {mano, maquina, mesa}) {
			for (int codigo : codigos) {
				elegidas.add(carta(codigo));
			}
		}
		for (Carta carta : juego.cartas) {
			juego.gameHUD.detachChild(carta);
			juego.detachChild(carta);
			juego.gameHUD.unregisterTouchArea(carta);
			juego.unregisterTouchArea(carta);
			carta.estadoCarta = resto;
			carta.setAlpha(1);
			carta.setScale(1);
			if (resto != 0 && !elegidas.contains(carta)) {
				juego.gameHUD.attachChild(carta); // los cartones estan en el HUD
			}
		}
		for (int i = 0; i < mano.length; i++) {
			Carta carta = carta(mano[i]);
			carta.estadoCarta = 1;
			carta.xReparto = (175 + 90 * i) * m;
			carta.yReparto = 400 * m;
			carta.setPosition(carta.xReparto, carta.yReparto);
			juego.gameHUD.attachChild(carta);
			juego.gameHUD.registerTouchArea(carta);
		}
		for (int codigo : maquina) {
			Carta carta = carta(codigo);
			carta.estadoCarta = 2;
			carta.setPosition(175 * m, -50 * m);
			juego.gameHUD.attachChild(carta);
		}
		for (int codigo : mesa) {
			Carta carta = carta(codigo);
			carta.estadoCarta = 5;
			Posicion lugar = juego.getPosicionLibre();
			carta.setPosition(lugar.x, lugar.y);
			juego.attachChild(carta);
			juego.registerTouchArea(carta);
		}
		// Las elegidas van al frente del mazo, para que el proximo reparto no las vuelva a dar
		juego.cartas.removeAll(elegidas);
		juego.cartas.addAll(0, elegidas);
		juego.posActualCarta = elegidas.size();
		juego.player.puntos = juego.maquina.puntos = 0;
		juego.player.carton = juego.maquina.carton = 0;
		juego.ultimaCartaJugada = null;
		juego.carta_ronda = null;
		juego.conTouch();
	}

	/** Arrastra la carta sobre la fila de la mano, a la mesa. */
	private void juega(Carta carta) {
		arrastra(carta, 400 * activity.multiplicador, 250 * activity.multiplicador);
	}

	private String alerta() {
		return juego.alert.isVisible() ? texto(juego.alert, 0) : "";
	}

	private int cuenta(int estado) {
		int cuantas = 0;
		for (Carta carta : juego.cartas) {
			cuantas += carta.estadoCarta == estado ? 1 : 0;
		}
		return cuantas;
	}

	/** Una carta de la mano que lleva una de la mesa, o la primera de la mano. */
	private Carta eligeCarta() {
		Carta elegida = null;
		for (Carta carta : juego.cartas) {
			if (carta.estadoCarta == 1) {
				if (carta.getX() != carta.xReparto || carta.getY() != carta.yReparto) {
					return null; // aun se reparte
				}
				if (elegida == null || juego.consultaCartaParaLlevar(5, carta) != null) {
					elegida = carta;
				}
			}
		}
		return elegida;
	}

	private static String campo(LevelCompleteWindow ventana, String nombre) throws Exception {
		Field campo = LevelCompleteWindow.class.getDeclaredField(nombre);
		campo.setAccessible(true);
		return campo.get(ventana).toString();
	}

	@Test
	public void unaPartidaCompletaHastaLaVentanaDeResultado() throws Exception {
		empiezaJuego();
		assertEquals(5, cuenta(1));
		assertEquals(5, cuenta(2) + cuenta(5) + cuenta(12));
		for (Carta carta : juego.cartas) {
			if (carta.estadoCarta == 1) {
				assertEquals(carta.columna + carta.fila * 10, carta.getCurrentTileIndex());
			}
		}
		for (int paso = 0; paso < 20000 && escena() instanceof GameScene; paso++) {
			juego = escena();
			Carta carta = juego.puede_jugar ? eligeCarta() : null;
			if (carta != null) {
				juega(carta);
			}
			avanza(0.25);
		}
		// El puntaje muestra primero al jugador y lo compartido primero al ganador
		LevelCompleteWindow ventana = escena();
		String[] puntaje = texto(ventana, 1).split(" - ");
		int jugador = Integer.parseInt(puntaje[0]), maquina = Integer.parseInt(puntaje[1]);
		assertTrue(jugador <= juego.player.puntos && maquina <= juego.maquina.puntos);
		boolean gano = texto(ventana, 3).equals("¡Ganaste!");
		assertTrue(gano || texto(ventana, 3).equals("Perdiste"));
		String compartido = campo(ventana, "mensaje_compartir");
		assertTrue(compartido, compartido.startsWith(gano ? "He ganado a la cuarenta " + jugador + " - " + maquina
				: "He perdido a la cuarenta " + maquina + " - " + jugador));
		teclaAtras();
		assertTrue(escena() instanceof MainMenuScene);
	}

	@Test
	public void unaCartaSoltadaEnLaManoVuelveASuLugarYUnaDeLaMesaSeMarca() {
		empiezaJuego();
		prepara(new int[] {3, 15}, new int[] {29}, new int[] {4}, 0);
		Carta enMano = carta(3), enMesa = carta(4);
		arrastra(enMano, 500, 430);
		avanza(1);
		assertEquals(1, enMano.estadoCarta);
		assertEquals(enMano.xReparto, enMano.getX(), 0);
		assertEquals(enMano.yReparto, enMano.getY(), 0);
		toca(enMesa);
		assertEquals(11, enMesa.estadoCarta);
		assertEquals(0.5f, enMesa.getAlpha(), 0);
		toca(enMesa);
		assertEquals(5, enMesa.estadoCarta);
		assertEquals(1f, enMesa.getAlpha(), 0);
	}

	@Test
	public void lasCapturasLlevanAlCartonYPuntuan() {
		empiezaJuego();
		// Pareja y las siguientes: el 4 lleva al 4, al 5 y al 6; el rey queda
		prepara(new int[] {13, 29}, new int[0], new int[] {3, 24, 35, 9}, 0);
		juega(carta(13));
		avanza(JUGADA);
		for (int codigo : new int[] {13, 3, 24, 35}) {
			assertEquals(7, carta(codigo).estadoCarta);
		}
		assertEquals(5, carta(9).estadoCarta);
		assertEquals(4, juego.player.carton);
		assertEquals(0, juego.player.puntos);

		// Suma: el 2 y el 3 (columnas 1 y 2) suman el 5 (columna 4)
		prepara(new int[] {4, 29}, new int[0], new int[] {11, 22, 9}, 0);
		juega(carta(4));
		avanza(JUGADA);
		assertEquals(Arrays.asList(7, 7, 7, 5), Arrays.asList(carta(4).estadoCarta, carta(11).estadoCarta, carta(22).estadoCarta, carta(9).estadoCarta));
		assertEquals(3, juego.player.carton);

		// Caida: llevar la carta que la maquina acaba de jugar suma 2
		prepara(new int[] {14, 29}, new int[0], new int[] {4, 9}, 0);
		juego.ultimaCartaJugada = carta(4);
		juega(carta(14));
		avanza(JUGADA);
		assertEquals(2, juego.player.puntos);
		assertEquals("¡Caída! +2: 2 puntos", alerta());

		// Limpia: la mesa queda vacia y suma 2
		prepara(new int[] {12, 29}, new int[0], new int[] {2}, 0);
		juega(carta(12));
		avanza(JUGADA);
		assertEquals(2, juego.player.puntos);
		assertEquals("¡Limpia! +2: 2 puntos", alerta());

		// Caida y limpia: 4 puntos
		prepara(new int[] {17, 29}, new int[0], new int[] {7}, 0);
		juego.ultimaCartaJugada = carta(7);
		juega(carta(17));
		avanza(JUGADA);
		assertEquals(4, juego.player.puntos);
		assertEquals("¡Caída y limpia! +4: 4 puntos", alerta());
	}

	@Test
	public void unaCartaQueNoLlevaLasMarcadasSeLaLlevaLaMaquina() {
		empiezaJuego();
		prepara(new int[] {15, 29}, new int[] {0}, new int[] {3, 5}, 0);
		toca(carta(3));
		juega(carta(15));
		avanza(2.6);
		assertEquals(8, carta(15).estadoCarta);
		assertEquals(8, carta(5).estadoCarta);
		assertEquals(5, carta(3).estadoCarta);
		assertEquals(2, juego.maquina.carton);
		assertEquals("¡No regales cartas!", alerta());
		// Y la maquina vuelve a jugar
		avanza(0.1);
		assertEquals(12, carta(0).estadoCarta);
	}

	@Test
	public void laMaquinaEligeSegunLaDificultad() {
		empiezaJuego();
		// M: lleva la ultima carta jugada
		prepara(new int[] {29}, new int[] {2, 25, 9}, new int[] {5}, 0);
		juego.ultimaCartaJugada = carta(5);
		juego.dificultad = 'M';
		juego.maquina.jugarOponente();
		assertEquals(12, carta(25).estadoCarta);

		// M: una que lleve alguna de la mesa
		prepara(new int[] {29}, new int[] {2, 18}, new int[] {8}, 0);
		juego.maquina.jugarOponente();
		assertEquals(12, carta(18).estadoCarta);

		// A: prefiere la que suma con dos de la mesa
		prepara(new int[] {29}, new int[] {9, 4}, new int[] {11, 22}, 0);
		juego.dificultad = 'A';
		juego.maquina.jugarOponente();
		assertEquals(12, carta(4).estadoCarta);

		// V: la primera cuya columna no esta en la mano del jugador
		prepara(new int[] {3, 6}, new int[] {13, 17}, new int[0], 0);
		juego.dificultad = 'V';
		juego.maquina.jugarOponente();
		assertEquals(12, carta(17).estadoCarta);

		// Otra letra: una cualquiera de su mano
		prepara(new int[] {3}, new int[] {13, 17}, new int[] {33}, 0);
		juego.dificultad = 'F';
		juego.maquina.jugarOponente();
		assertEquals(12, carta(13).estadoCarta + carta(17).estadoCarta - 2);
	}

	@Test
	public void alTerminarElMazoSeCuentanLosCartonesYSeReparteOtraMano() {
		empiezaJuego();
		prepara(new int[] {9}, new int[0], new int[0], 7);
		juego.player.carton = 24;
		juego.maquina.carton = 16;
		int turno = juego.turno;
		juega(carta(9));
		avanza(14.5);
		assertEquals(10, juego.player.puntos);
		assertEquals(0, juego.maquina.puntos);
		assertEquals("Ganaste: 10 puntos", alerta());
		avanza(3.5);
		assertEquals(3 - turno, juego.turno);
		assertEquals(5, cuenta(1));
		assertEquals(0, juego.player.carton);
	}

	@Test
	public void rondaYCuatroIguales() {
		empiezaJuego();
		prepara(new int[] {6, 16, 26, 2, 9}, new int[0], new int[0], 0);
		juego.buscaRepetidas(juego.player);
		assertEquals(2, juego.player.puntos);
		assertEquals("¡Tienes ronda! +2", alerta());

		prepara(new int[] {6, 16, 26, 36, 9}, new int[0], new int[0], 0);
		juego.cuatro_cuarenta = true;
		juego.buscaRepetidas(juego.player);
		LevelCompleteWindow ventana = escena();
		assertEquals("¡Ganaste!", texto(ventana, 3));
		assertEquals("Con cuatro cartas iguales", texto(ventana, 2));
	}

	@Test
	public void finesDePartidaYLaVentanaDeResultado() {
		// 40 puntos: gana el jugador; volver a jugar reparte de nuevo
		empiezaJuego();
		prepara(new int[] {14, 29}, new int[0], new int[] {4, 9}, 0);
		juego.player.puntos = 38;
		juego.maquina.puntos = 5;
		juego.ultimaCartaJugada = carta(4);
		juega(carta(14));
		avanza(JUGADA);
		LevelCompleteWindow ventana = escena();
		assertEquals("40 - 5", texto(ventana, 1));
		assertEquals("Al llegar a 40 puntos", texto(ventana, 2));
		toca((RectangularShape) ventana.getChildScene().getChildByIndex(0));
		avanza(4.5);
		juego = escena();
		assertEquals(10, cuenta(1) + cuenta(2) + cuenta(5));

		// Cuatro caidas seguidas
		prepara(new int[] {11, 12, 13, 14}, new int[] {2, 3, 4}, new int[] {1}, 0);
		juego.ultimaCartaJugada = carta(1);
		juego.cuatro_cuarenta = true;
		for (int caida = 0; caida < 4 && escena() == juego; caida++) {
			for (Carta carta : juego.cartas) {
				if (carta.estadoCarta == 5) {
					juega(carta(10 + carta.columna));
					break;
				}
			}
			avanza(4);
		}
		ventana = escena();
		assertEquals("Con cuatro caídas seguidas", texto(ventana, 2));
		assertEquals("¡Ganaste!", texto(ventana, 3));

		// 14 puntos de carton, que ademas llevan a la maquina a 40: gana una sola vez; regresar abre el menu
		toca((RectangularShape) ventana.getChildScene().getChildByIndex(0));
		avanza(4.5);
		juego = escena();
		prepara(new int[] {9}, new int[0], new int[0], 8);
		juego.maquina.carton = 28;
		juego.maquina.puntos = 29;
		juega(carta(9));
		avanza(15);
		ventana = escena();
		assertEquals("Perdiste", texto(ventana, 3));
		assertEquals("14 cartas en cartón", texto(ventana, 2));
		toca((RectangularShape) ventana.getChildScene().getChildByIndex(1));
		assertTrue(escena() instanceof MainMenuScene);
	}

	@Test
	public void laTeclaAtrasPreguntaAntesDeSalir() {
		empiezaJuego();
		teclaAtras();
		respondeDialogo(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(escena() instanceof GameScene);
		teclaAtras();
		respondeDialogo(DialogInterface.BUTTON_POSITIVE);
		assertTrue(escena() instanceof MainMenuScene);
		assertFalse(activity.isFinishing());
	}
}
