package com.lormeno.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.lormeno.PruebaJuego;
import com.lormeno.extras.LevelCompleteWindow;
import com.lormeno.manager.ResourcesManager;
import com.lormeno.object.Posicion;
import com.lormeno.scene.MainMenuScene;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * El juego en linea entre la aplicacion (Ana, con la sesion de Facebook abierta desde el menu) y
 * otro cliente de AppWarp que la prueba maneja como el otro dispositivo.
 */
public class JuegoEnLineaTest extends PruebaJuego {
	/* Lo que tarda una jugada en resolverse, hasta el turno siguiente */
	private static final double JUGADA = 3.6;

	private WarpClient otro;
	private String salaDeOtro;
	private final List<Object[]> avisosOtro = new ArrayList<Object[]>();

	/** El otro dispositivo: un cliente propio que anota cada respuesta y aviso que recibe. */
	private void conectaOtro(String usuario) {
		otro = new WarpClient();
		Object oyente = Proxy.newProxyInstance(NotifyListener.class.getClassLoader(),
				new Class<?>[] {NotifyListener.class, RoomRequestListener.class, ZoneRequestListener.class, ConnectionRequestListener.class},
				(proxy, metodo, argumentos) -> {
					avisosOtro.add(new Object[] {metodo.getName(), argumentos});
					return null;
				});
		otro.addNotificationListener((NotifyListener) oyente);
		otro.addRoomRequestListener((RoomRequestListener) oyente);
		otro.addZoneRequestListener((ZoneRequestListener) oyente);
		otro.addConnectionRequestListener((ConnectionRequestListener) oyente);
		otro.connectWithUserName(usuario);
	}

	/** Ambos dejan la sala del otro, para que la prueba siguiente no entre en ella desde la lista. */
	@After
	public void dejanLaSala() throws Exception {
		if (salaDeOtro != null) {
			otro.leaveRoom(salaDeOtro);
			WarpClient.getInstance().leaveRoom(salaDeOtro);
		}
	}

	/** Los argumentos del ultimo aviso de este metodo que recibio el otro, o null. */
	private Object[] aviso(String metodo) {
		for (int i = avisosOtro.size() - 1; i >= 0; i--) {
			if (avisosOtro.get(i)[0].equals(metodo)) {
				return (Object[]) avisosOtro.get(i)[1];
			}
		}
		return null;
	}

	/** Los chats de Ana que recibio el otro, desde el numero desde. */
	private List<String> chatsDeAna(int desde) {
		List<String> chats = new ArrayList<String>();
		for (Object[] aviso : avisosOtro) {
			if (aviso[0].equals("onChatReceived") && ((ChatEvent) ((Object[]) aviso[1])[0]).getSender().startsWith("Ana:")) {
				chats.add(((ChatEvent) ((Object[]) aviso[1])[0]).getMessage());
			}
		}
		return chats.subList(Math.min(desde, chats.size()), chats.size());
	}

	private static String jugada(String accion, String objeto) throws Exception {
		return new JSONObject().put("accion", accion).put("objeto", objeto).toString();
	}

	private void otroJuega(CartasMultiplayer carta) throws Exception {
		otro.sendChat(jugada("mueve_carta", "8;" + carta.fila + ";" + carta.columna));
	}

	/** Las cartas hijas de una entidad con esta posicion (la mano de un jugador en el HUD, la mesa en la escena). */
	private static List<CartasMultiplayer> cartas(Entity entidad, int posCarta) {
		List<CartasMultiplayer> cartas = new ArrayList<CartasMultiplayer>();
		for (int i = 0; i < entidad.getChildCount(); i++) {
			if (entidad.getChildByIndex(i) instanceof CartasMultiplayer && ((CartasMultiplayer) entidad.getChildByIndex(i)).posCarta == posCarta) {
				cartas.add((CartasMultiplayer) entidad.getChildByIndex(i));
			}
		}
		return cartas;
	}

	private static HashSet<Integer> codigos(List<CartasMultiplayer> cartas) {
		HashSet<Integer> codigos = new HashSet<Integer>();
		for (CartasMultiplayer carta : cartas) {
			codigos.add(carta.fila * 10 + carta.columna);
		}
		return codigos;
	}

	/** El orden del mazo (fila*10+columna) que reparten ambos lados desde la semilla de la sala. */
	private static List<Integer> mazo(long semilla, String diseno) {
		Random azar = new Random(semilla);
		if (diseno.equals("-1")) {
			azar.nextInt(10);
		}
		List<Integer> mazo = new ArrayList<Integer>();
		for (int i = 0; i < 40; i++) {
			mazo.add(i);
		}
		Collections.shuffle(mazo, azar);
		return mazo;
	}

	/** Ana entra con Facebook y abre el juego en linea del menu. */
	private void anaEnLinea() {
		arranca();
		entraComo("Ana");
		abreEnLinea();
	}

	private void abreEnLinea() {
		toca((RectangularShape) ((MainMenuScene) escena()).getChildScene().getChildByIndex(1));
		avanza(0.5);
	}

	/** El letrero de las salas del menu. */
	private Sprite letrero() {
		return muestra(escena(), ResourcesManager.getInstance().fondo_multiplayer);
	}

	/** El otro crea una sala y entra en ella; la semilla decide el reparto. */
	private String otroCreaSala(long semilla, String turno) {
		conectaOtro("Beto:555");
		Hashtable<String, Object> propiedades = new Hashtable<String, Object>();
		propiedades.put("usuario_creador", "Beto");
		propiedades.put("turno", turno);
		propiedades.put("seed", semilla);
		propiedades.put("diseno_cartas", "0");
		for (String regla : new String[] {"caida_limpia", "carton_30", "cuatro_cuarenta", "caida_ronda_10", "carton_14"}) {
			propiedades.put(regla, "S");
		}
		otro.createRoom("Beto-555-false", "Beto", 2, propiedades);
		avanza(0.1);
		String sala = ((RoomEvent) aviso("onCreateRoomDone")[0]).getData().getId();
		otro.joinRoom(sala);
		otro.subscribeRoom(sala);
		salaDeOtro = sala;
		return sala;
	}

	/** Ana entra desde la lista del menu a la sala de Beto. */
	private void anaEntraALaSalaDeBeto() {
		Sprite letrero = letrero();
		for (int i = 0; i < letrero.getChildCount(); i++) {
			if (letrero.getChildByIndex(i) instanceof Text && texto(letrero, i).equals("Beto")) {
				toca((RectangularShape) letrero.getChildByIndex(i));
				break;
			}
		}
		avanza(4.5);
	}

	/** Ana crea una sala desde el menu y el otro, Beto, entra en ella. */
	private RoomData anaCreaSala() {
		anaEnLinea();
		toca((RectangularShape) letrero().getChildByIndex(0)); // Crear sala
		avanza(0.5);
		conectaOtro("Beto:555");
		otro.getRoomInRange(1, 1);
		avanza(0.1);
		RoomData sala = null;
		for (RoomData datos : ((MatchedRoomsEvent) aviso("onGetMatchedRoomsDone")[0]).getRoomsData()) {
			sala = datos.getId().equals(activity.room_name) ? datos : sala;
		}
		return sala;
	}

	private void betoEntra(RoomData sala) {
		otro.joinRoom(sala.getId());
		otro.subscribeRoom(sala.getId());
		salaDeOtro = sala.getId();
		otro.getLiveRoomInfo(sala.getId());
		avanza(0.1);
	}

	@Test
	public void unaPartidaEnLineaEntreElJuegoYOtroCliente() throws Exception {
		RoomData sala = anaCreaSala();
		MultiplayerGameScene mp = escena();
		String id = activity.consultaConfiguraciones("online_id");

		// Mientras espera, Ana invita a sus amigos
		toca(muestra(mp.gameHUD, ResourcesManager.getInstance().fondo_papel));
		avanza(0.1);
		assertEquals("Enviado", ultimoToast());

		// La sala existe con su nombre y las configuraciones de Ana; Beto entra
		assertEquals("Ana-" + id + "-false", sala.getName());
		assertEquals("Ana", sala.getRoomOwner());
		assertEquals(2, sala.getMaxUsers());
		betoEntra(sala);
		Hashtable<String, Object> propiedades = ((LiveRoomInfoEvent) aviso("onGetLiveRoomInfoDone")[0]).getProperties();
		assertEquals("Ana", propiedades.get("usuario_creador"));
		assertTrue(propiedades.get("turno").equals("1") || propiedades.get("turno").equals("2"));
		assertEquals("-1", propiedades.get("diseno_cartas"));
		for (String regla : new String[] {"caida_limpia", "carton_30", "cuatro_cuarenta", "caida_ronda_10", "carton_14"}) {
			assertEquals("S", propiedades.get(regla));
		}

		// Ambos reparten lo mismo desde la semilla: la mano de Ana abajo y boca arriba, la de Beto arriba y boca abajo
		avanza(4);
		List<Integer> mazo = mazo(Long.parseLong((String) propiedades.get("seed")), "-1");
		boolean empiezaAna = propiedades.get("turno").equals("1");
		List<CartasMultiplayer> manoAna = cartas(mp.gameHUD, 1), manoBeto = cartas(mp.gameHUD, 2);
		assertEquals(new HashSet<Integer>(mazo.subList(empiezaAna ? 0 : 5, empiezaAna ? 5 : 10)), codigos(manoAna));
		assertEquals(new HashSet<Integer>(mazo.subList(empiezaAna ? 5 : 0, empiezaAna ? 10 : 5)), codigos(manoBeto));
		assertEquals(400 * activity.multiplicador, manoAna.get(0).getY(), 0);
		assertEquals(manoAna.get(0).columna + manoAna.get(0).fila * 10, manoAna.get(0).getCurrentTileIndex());
		assertEquals(mp.diseno_carta + 40, manoBeto.get(0).getCurrentTileIndex());
		assertEquals(empiezaAna ? 0 : 1, chatsDeAna(0).size());

		// Se juega hasta el final; Beto juega su primera carta, Ana prefiere la que lleva
		int jugadas = 0, chats = 0, enManos = 10;
		boolean repartido = false, primeraDeAna = true;
		double ahora = 0, turnoAna = Double.MAX_VALUE, turnoBeto = Double.MAX_VALUE;
		for (int paso = 0; paso < 60000 && escena() == mp; paso++) {
			manoAna = cartas(mp.gameHUD, 1);
			manoBeto = cartas(mp.gameHUD, 2);
			if (manoAna.size() + manoBeto.size() > enManos) { // se esta repartiendo
				repartido = false;
				turnoAna = turnoBeto = Double.MAX_VALUE;
			}
			enManos = manoAna.size() + manoBeto.size();
			boolean quietas = manoAna.size() + manoBeto.size() == 10;
			for (CartasMultiplayer carta : manoAna) {
				quietas &= carta.getY() == carta.yReparto;
			}
			for (CartasMultiplayer carta : manoBeto) {
				quietas &= carta.getY() == -50 * activity.multiplicador;
			}
			if (!repartido && quietas) {
				repartido = true;
				if (mp.turno == 1) {
					otro.sendChat(jugada("listo", ""));
					turnoAna = ahora + 0.5;
				} else {
					turnoBeto = ahora + 0.5;
				}
			}
			if (ahora >= turnoBeto && !manoBeto.isEmpty()) {
				CartasMultiplayer carta = manoBeto.get(0);
				otroJuega(carta);
				jugadas++;
				turnoBeto = Double.MAX_VALUE;
				turnoAna = ahora + JUGADA;
				if (jugadas == 1) {
					avanza(0.5);
					assertTrue(carta.hasParent() && carta.getParent() == mp);
				}
			}
			if (ahora >= turnoAna && mp.puedeJugar && !manoAna.isEmpty()) {
				CartasMultiplayer carta = manoAna.get(0);
				for (CartasMultiplayer enMano : manoAna) {
					for (CartasMultiplayer enMesa : cartas(mp, 3)) {
						carta = enMano.columna == enMesa.columna ? enMano : carta;
					}
				}
				chats = chatsDeAna(0).size();
				arrastra(carta, 400 * activity.multiplicador, 250 * activity.multiplicador);
				jugadas++;
				turnoAna = Double.MAX_VALUE;
				turnoBeto = ahora + JUGADA;
				if (primeraDeAna) {
					primeraDeAna = false;
					avanza(0.1);
					assertEquals(jugada("mueve_carta", "8;" + carta.fila + ";" + carta.columna), chatsDeAna(chats).get(0));
				}
			}
			avanza(0.25);
			ahora += 0.25;
		}

		// Cada lado ve su propio resultado, que se puede compartir; volver a jugar empieza otra partida en ambos lados
		LevelCompleteWindow ventana = escena();
		ShadowToast.reset();
		toca(muestra(ventana, ResourcesManager.getInstance().comparteFb_region));
		avanza(0.1);
		assertEquals("Enviado", ultimoToast());
		// Hijos de la ventana en linea: fondo, icono para compartir, puntaje, mensaje y resultado
		String[] puntaje = texto(ventana, 2).split(" - ");
		if (puntaje[0].equals("40") || puntaje[1].equals("40")) {
			assertEquals(puntaje[0].equals("40") ? "¡Ganaste!" : "Perdiste", texto(ventana, 4));
		}
		chats = chatsDeAna(0).size();
		toca((RectangularShape) ventana.getChildScene().getChildByIndex(0));
		avanza(4.5);
		assertEquals("volver_a_jugar", chatsDeAna(chats).get(0));
		mp = escena();
		assertEquals(5, cartas(mp.gameHUD, 1).size());
		assertEquals(5, cartas(mp.gameHUD, 2).size());

		// La tecla atras pregunta; si sale de la sala, el otro lo sabe y Ana vuelve al menu
		teclaAtras();
		respondeDialogo(DialogInterface.BUTTON_POSITIVE);
		assertTrue(escena() instanceof MainMenuScene);
		assertEquals("Ana:" + id, aviso("onUserLeftRoom")[1]);
	}

	@Test
	public void enLaSalaDeOtroAnaEsElClienteYVeSuPropioResultado() throws Exception {
		// Una semilla con la que el cliente recibe cuatro cartas iguales en el primer reparto
		long semilla = 0;
		while (true) {
			List<Integer> mano = mazo(++semilla, "0").subList(5, 10);
			int[] columnas = new int[10];
			int maximo = 0;
			for (int codigo : mano) {
				maximo = Math.max(maximo, ++columnas[codigo % 10]);
			}
			if (maximo == 4) {
				break;
			}
		}
		otroCreaSala(semilla, "1");
		anaEnLinea();
		anaEntraALaSalaDeBeto();
		assertEquals(jugada("listo", ""), chatsDeAna(0).get(0));
		LevelCompleteWindow ventana = escena();
		assertEquals("Con cuatro cartas iguales", texto(ventana, 3));
		assertEquals("¡Ganaste!", texto(ventana, 4));

		// Regresar sale de la sala y abre el menu cuando llega la respuesta
		toca((RectangularShape) ventana.getChildScene().getChildByIndex(1));
		assertTrue(escena() == ventana);
		avanza(0.1);
		assertTrue(escena() instanceof MainMenuScene);
		assertNotNull(aviso("onUserLeftRoom"));
	}

	/** Beto crea una sala con una semilla cualquiera y turno 1 (empieza el), y Ana entra como cliente. */
	private MultiplayerGameScene anaEntraComoCliente() {
		otroCreaSala(System.nanoTime(), "1");
		anaEnLinea();
		anaEntraALaSalaDeBeto();
		return escena();
	}

	@Test
	public void mensajesDelOtroYMarcasEnLaMesa() throws Exception {
		MultiplayerGameScene mp = anaEntraComoCliente();
		// Un texto que no es una jugada no hace nada
		otro.sendChat("hola");
		avanza(0.5);
		assertEquals(1, chatsDeAna(0).size()); // solo "listo"

		// La carta que juega Beto llega a la mesa de Ana, y luego es su turno
		CartasMultiplayer deBeto = cartas(mp.gameHUD, 1).get(0);
		otroJuega(deBeto);
		avanza(JUGADA);
		assertTrue(deBeto.getParent() == mp && (deBeto.posCarta == 3 || deBeto.posCarta == 5));
		assertTrue(mp.puedeJugar);

		// Ana marca y desmarca una carta de la mesa; cada vez espera la respuesta de Beto
		CartasMultiplayer enMesa = cartas(mp, 3).isEmpty() ? null : cartas(mp, 3).get(0);
		if (enMesa != null) {
			int chats = chatsDeAna(0).size();
			toca(enMesa);
			assertEquals(7, enMesa.posCarta);
			assertEquals(0.5f, enMesa.getAlpha(), 0);
			assertTrue(!mp.puedeJugar);
			avanza(0.1);
			assertEquals(jugada("selecciona_carta", "7;" + enMesa.fila + ";" + enMesa.columna), chatsDeAna(chats).get(0));
			otro.sendChat(jugada("finaliza_seleccion", ""));
			avanza(0.1);
			assertTrue(mp.puedeJugar);
			toca(enMesa);
			assertEquals(3, enMesa.posCarta);
			assertEquals(1f, enMesa.getAlpha(), 0);
			avanza(0.1);
			assertEquals(jugada("descelecciona_carta", "3;" + enMesa.fila + ";" + enMesa.columna), chatsDeAna(chats).get(1));

			// Beto marca y desmarca: Ana muestra la marca y responde
			otro.sendChat(jugada("selecciona_carta", "7;" + enMesa.fila + ";" + enMesa.columna));
			avanza(0.1);
			assertEquals(7, enMesa.posCarta);
			assertEquals(0.5f, enMesa.getAlpha(), 0);
			otro.sendChat(jugada("descelecciona_carta", "3;" + enMesa.fila + ";" + enMesa.columna));
			avanza(0.1);
			assertEquals(3, enMesa.posCarta);
			assertEquals(1f, enMesa.getAlpha(), 0);
			assertEquals(Collections.nCopies(2, jugada("finaliza_seleccion", "")), chatsDeAna(chats).subList(2, 4));
		}
	}

	/**
	 * Ana empieza el reparto: su mano no juega hasta el "listo" de Beto, y luego juega una sola
	 * carta hasta que Beto mueva.
	 */
	private void anaEsperaElListo(MultiplayerGameScene mp) throws Exception {
		int chats = chatsDeAna(0).size();
		List<CartasMultiplayer> mano = cartas(mp.gameHUD, 2);
		assertEquals(5, mano.size());
		arrastra(mano.get(0), 400 * activity.multiplicador, 250 * activity.multiplicador);
		avanza(0.5);
		assertEquals(2, mano.get(0).posCarta);
		assertTrue(chatsDeAna(chats).isEmpty());
		otro.sendChat(jugada("listo", ""));
		avanza(0.1);
		assertEquals("Empiezas tú", texto(mp.alert, 0));
		arrastra(mano.get(0), 400 * activity.multiplicador, 250 * activity.multiplicador);
		avanza(0.5);
		arrastra(mano.get(1), 400 * activity.multiplicador, 250 * activity.multiplicador);
		avanza(JUGADA);
		assertEquals(Collections.singletonList(jugada("mueve_carta", "8;" + mano.get(0).fila + ";" + mano.get(0).columna)), chatsDeAna(chats));
	}

	@Test
	public void trasLaUltimaCartaDeBetoAnaEsperaElListoDelRepartoSiguiente() throws Exception {
		// Fin de la mano: el as es la ultima carta y la juega Beto; se cuentan los cartones y Ana empieza la mano nueva
		otroCreaSala(7, "1");
		anaEnLinea();
		anaEntraALaSalaDeBeto();
		MultiplayerGameScene mp = escena();
		CartasMultiplayer as = acabaLaMano(mp);
		as.posCarta = 1;
		mp.sinTouch();
		otroJuega(as);
		avanza(20);
		anaEsperaElListo(mp);

		// Fin de un reparto: a Beto le queda una carta, la juega y Ana empieza el reparto siguiente
		List<CartasMultiplayer> deBeto = cartas(mp.gameHUD, 1), fuera = cartas(mp.gameHUD, 2);
		fuera.addAll(cartas(mp, 3));
		fuera.addAll(deBeto.subList(1, deBeto.size()));
		for (CartasMultiplayer carta : fuera) {
			alCarton(mp, carta);
		}
		otroJuega(deBeto.get(0));
		avanza(5);
		anaEsperaElListo(mp);
	}

	/** Saca la carta de las manos y de la mesa y la deja en el carton del creador. */
	private static void alCarton(MultiplayerGameScene mp, CartasMultiplayer carta) {
		mp.gameHUD.detachChild(carta);
		mp.detachChild(carta);
		mp.gameHUD.unregisterTouchArea(carta);
		mp.unregisterTouchArea(carta);
		carta.posCarta = 5;
	}

	/**
	 * Fin de la mano: Ana tiene el as de la fila 0, en la mesa hay un rey, un caballo y una sota, y
	 * todo lo demas esta en el carton del creador. Devuelve el as.
	 */
	@SuppressWarnings("unchecked")
	private CartasMultiplayer acabaLaMano(MultiplayerGameScene mp) throws Exception {
		Field campo = MultiplayerGameScene.class.getDeclaredField("cartas");
		campo.setAccessible(true);
		CartasMultiplayer as = null;
		for (CartasMultiplayer carta : (List<CartasMultiplayer>) campo.get(mp)) {
			alCarton(mp, carta);
			carta.setAlpha(1f);
			int codigo = carta.fila * 10 + carta.columna;
			if (codigo == 0) {
				as = carta;
				carta.posCarta = 2;
				carta.xReparto = 175 * activity.multiplicador;
				carta.yReparto = 400 * activity.multiplicador;
				carta.setPosition(carta.xReparto, carta.yReparto);
				mp.gameHUD.registerTouchArea(carta);
			} else if (codigo == 19 || codigo == 28 || codigo == 37) {
				carta.posCarta = 3;
				Posicion lugar = mp.getPosicionLibre();
				carta.setPosition(lugar.x, lugar.y);
				mp.attachChild(carta);
				mp.registerTouchArea(carta);
				continue;
			}
			mp.gameHUD.attachChild(carta);
		}
		mp.ultimaCartasMultiplayerJugada = null;
		mp.conTouch();
		return as;
	}

	@Test
	public void unRegaloQueNoLlevaNadaAlFinalDeLaManoLaTerminaUnaVez() throws Exception {
		MultiplayerGameScene mp = anaEntraComoCliente();
		CartasMultiplayer as = acabaLaMano(mp);
		// Ana marca el rey y juega el as: no lleva la marcada ni, regalado, nada de la mesa
		toca(cartas(mp, 3).get(0));
		otro.sendChat(jugada("finaliza_seleccion", ""));
		avanza(0.1);
		arrastra(as, 400 * activity.multiplicador, 250 * activity.multiplicador);
		avanza(20);
		// Se cuentan los cartones y se reparte una sola vez
		assertEquals(5, cartas(mp.gameHUD, 1).size());
		assertEquals(5, cartas(mp.gameHUD, 2).size());
	}

	@Test
	public void cuandoElOtroSeVa() throws Exception {
		// Ana creo la sala: ve el aviso y espera a otro jugador en una escena nueva
		RoomData sala = anaCreaSala();
		betoEntra(sala);
		avanza(4);
		MultiplayerGameScene mp = escena();
		otro.leaveRoom(sala.getId());
		avanza(0.5);
		assertEquals("Beto se desconectó", ultimoToast());
		MultiplayerGameScene nueva = escena();
		assertTrue(nueva != mp);
		assertTrue(cartas(nueva.gameHUD, 1).isEmpty());

		// Llega otro jugador, se reparte, y cuando se va hay un solo aviso
		conectaOtro("Carla:777");
		betoEntra(sala);
		avanza(4);
		assertEquals(5, cartas(nueva.gameHUD, 1).size());
		int avisos = ShadowToast.shownToastCount();
		otro.leaveRoom(sala.getId());
		avanza(0.5);
		assertEquals(avisos + 1, ShadowToast.shownToastCount());
		assertEquals("Carla se desconectó", ultimoToast());

		// Ana es cliente: si el creador se va, vuelve al menu
		teclaAtras();
		respondeDialogo(DialogInterface.BUTTON_POSITIVE);
		otroCreaSala(System.nanoTime(), "1");
		abreEnLinea();
		anaEntraALaSalaDeBeto();
		otro.leaveRoom(activity.room_name);
		avanza(0.5);
		assertEquals("Beto se desconectó", ultimoToast());
		assertTrue(escena() instanceof MainMenuScene);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void catorceDeCartonQueLlevanA40TerminanLaPartidaUnaVez() throws Exception {
		MultiplayerGameScene mp = anaEntraComoCliente();
		CartasMultiplayer as = acabaLaMano(mp);
		Field campo = MultiplayerGameScene.class.getDeclaredField("userMap");
		campo.setAccessible(true);
		User beto = ((HashMap<String, User>) campo.get(mp)).get("Beto");
		beto.carton = 28;
		beto.puntos = 29;
		arrastra(as, 400 * activity.multiplicador, 250 * activity.multiplicador);
		avanza(20);
		LevelCompleteWindow ventana = escena();
		assertEquals("Perdiste", texto(ventana, 4));
		assertEquals(5, ventana.getChildCount());
	}
}
