/*
 * Runs one game of a 40-card table game between the human player and a machine opponent, from
 * setup through dealing, scoring and redealing. createScene reads the settings, builds the HUD,
 * the two Jugador objects, the alert and the deck, picks who is dealt first and shuffles. It then
 * starts dealing, either at once or, with Facebook on, from eligeJugador once the friend lookup
 * answers. Every card's owner or pile is an int code in estadoCarta: 1 and 2 for the two hands and
 * 7 and 8 for the two cartón piles. The lookup helpers filter the deck by that code to pick the
 * opponent's plays. Animations chain the steps: each finished path calls the next deal, play,
 * cartón or count step, and the last count calls reiniciaCartas to score and redeal.
 */
package com.lormeno.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lormeno.R;
import com.lormeno.base.BaseScene;
import com.lormeno.extras.LevelCompleteWindow;
import com.lormeno.manager.SceneManager;
import com.lormeno.object.Alerta;
import com.lormeno.object.Carta;
import com.lormeno.object.Facebook;
import com.lormeno.object.Jugador;
import com.lormeno.object.Posicion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.util.HorizontalAlign;

public class GameScene extends BaseScene {

	/**
	 * Holds the hand cards, scores, names, loading image and alert; the player's cards are
	 * registered as touch areas here rather than on the scene.
	 */
	public HUD gameHUD;

	/**
	 * Set by buscaRepetidas to one card of a group of three or more with the same columna, and
	 * cleared to null on each redeal.
	 */
	public Carta carta_ronda;
	public Carta carta_a_jugar;
	/**
	 * Switched by sinTouch and conTouch; at the end of a deal in which the player gets the first
	 * five cards it is set true again.
	 */
	public boolean puede_jugar;
	/**
	 * These rule flags are true only when their stored setting is exactly "S", as read in
	 * iniciaConfiguraciones.
	 */
	public boolean caida_y_limpia;
	public boolean carton_30;
	public boolean cuatro_cuarenta;
	public boolean caida_ronda_10;
	public boolean carton_14;
	public Jugador player;
	public Jugador maquina;
	
	public Alerta alert;
	/**
	 * Offset of the card-back tile: a face-down card shows tile diseno_carta + 40, after the 40
	 * face tiles 0 to 39.
	 */
	public int diseno_carta;
	public char dificultad;

	private Text nombrePlayer;
	private Text nombreMaquina;

	public Carta ultimaCartaJugada;
	/**
	 * Index in cartas of the next card to deal; agregaCartaAJugador reads and then advances it,
	 * and reiniciaCartas sets it back to 0 before reshuffling.
	 */
	public int posActualCarta;

	/**
	 * The full 40-card deck; after barajar its order is the deal order, and every owner query
	 * scans it in that order.
	 */
	public ArrayList<Carta> cartas;
	
	public int numCartasMesa=0;
	/**
	 * Eleven table slots rebuilt by iniciaPocisionesMesa; each slot's estado marks it as taken.
	 */
	private ArrayList<Posicion> posiciones;
	/**
	 * 1 or 2: with 1 the player gets deal numbers 1 to 5 and touch is turned back on when the deal
	 * ends; with 2 the machine is dealt first and plays first. reiniciaCartas flips it each hand.
	 */
	public int turno;
	
	private Sprite imagenCargando;
	

	public LevelCompleteWindow levelCompleteWindow;
	/**
	 * Confirmation for leaving the game: the positive button loads the menu scene, and the
	 * negative button only lets the dialog close.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	        	 SceneManager.getInstance().loadMenuScene(engine);
	            break;

	        case DialogInterface.BUTTON_NEGATIVE:
	            break;
	        }
	    }
	};
	
	@Override
	public void reiniciaHud(){
		
	}
	
	/**
	 * Takes away the loading sprite that createScene shows while waiting for the Facebook friend
	 * lookup.
	 */
	private void quitaImagenCargando(){
		gameHUD.detachChild(imagenCargando);
	}
	
	@Override
	public void createScene() {
		// Settings are read first because the deal below uses diseno_carta for the card backs.
		iniciaConfiguraciones();
		
		createBackground();
		iniciaPocisionesMesa();
		posActualCarta = 0;
		// The player's name comes from the stored "player" setting; the machine's from a string
		// resource, which eligeJugador may later replace.
		player = new Jugador( Jugador.TIPO_JUGADOR, 1,resourcesManager.activity.consultaConfiguraciones("player"), this);
		maquina = new Jugador( Jugador.TIPO_MAQUINA, 2,activity.getResources().getString(R.string.sms_nombremaquina), this);
		
		// createHUD must follow the Jugador constructors, since it calls their score and cartón
		// text setup, and must precede iniciaAlerta, which attaches to gameHUD.
		createHUD();
		iniciaAlerta();
		
		
		createCartas();
		carta_a_jugar=null;
		// Picks who is dealt first, turno 1 or 2, each with about even chance.
		if(Math.random() >= 0 && Math.random() < 0.5)
			turno=1;
		else
			turno=2;

		puede_jugar = true;
		// Binding a touch area on down and move lets a dragged card keep receiving move events
		// after the finger leaves its bounds.
		setTouchAreaBindingOnActionMoveEnabled(true);
		setTouchAreaBindingOnActionDownEnabled(true);
		ultimaCartaJugada = null;

		// Created before any deal, since buscaRepetidas at the end of a deal can already end the
		// game through finalizaJuego.
		levelCompleteWindow = new LevelCompleteWindow(this);

		// Shuffled before the first deal, because agregaCartaAJugador takes cards in list order
		// from index 0.
		barajar(cartas);
		
		// Con Facebook el oponente es un amigo: eligeJugador reparte cuando llega la respuesta.
		if(resourcesManager.activity.useFacebook){
			imagenCargando = new Sprite(0, 0, resourcesManager.load_region, vbom);
			gameHUD.attachChild(imagenCargando);
			new Facebook(resourcesManager.activity).consultaAmigosQueJuegan(this, resourcesManager.activity);
		}
		else
			repartirCartas(1);
		

	}

	private void iniciaAlerta() {		
		alert = new Alerta(resourcesManager.activity,0,0,resourcesManager.font_7,resourcesManager.fondo_alertas,vbom);
		gameHUD.attachChild(alert);
		
	}
	public void finalizaJuego(int Ganador, String mensaje){
		// The game ends once: a second end in the same play (14 cartón points that also reach 40)
		// would attach the window again.
		if(levelCompleteWindow.hasParent()) return;
		// Ganador is a tipo_de_jugador; the window gets both scores and the opponent's shown name,
		// which is the friend's name once eligeJugador has set it.
		levelCompleteWindow.display(Ganador, player.puntos, maquina.puntos, mensaje,nombreMaquina.getText().toString(),"");
		SceneManager.getInstance().loadFinishScene(engine, this.levelCompleteWindow);
	}
	@Override
	public void onBackKeyPressed() {
		// The back key does not leave directly; it asks for confirmation through ventanaSalir.
		ventanaSalir(activity.getResources().getString(R.string.sms_menuprincipal));
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_GAME;
	}

	@Override
	public void disposeScene() {
		// Detaches this scene's HUD and recentres the shared camera at base point 400,240 scaled
		// by multiplicador, so the next scene starts from that view.
		camera.setHUD(null);
		camera.setChaseEntity(null);
		camera.setCenter(400 * resourcesManager.activity.multiplicador, 240 * resourcesManager.activity.multiplicador);

	}

	private void createHUD() {
		gameHUD = new HUD();

		// All coordinates in this class are base values multiplied by multiplicador, so one layout
		// fits every screen scale.
		player.iniciaScoreText(50 * resourcesManager.activity.multiplicador,420 * resourcesManager.activity.multiplicador);
		maquina.iniciaScoreText(714 * resourcesManager.activity.multiplicador, 10 * resourcesManager.activity.multiplicador);

		player.iniciaCartonText(465 * resourcesManager.activity.multiplicador,280 * resourcesManager.activity.multiplicador);
		maquina.iniciaCartonText(290 * resourcesManager.activity.multiplicador, 145 * resourcesManager.activity.multiplicador);		
		
		nombrePlayer = new Text(17 * resourcesManager.activity.multiplicador,283 * resourcesManager.activity.multiplicador, resourcesManager.font_cargando, player.nombre,new TextOptions(HorizontalAlign.LEFT), vbom);
		// AndEngine sizes a Text's character buffer from its first text unless a maximum is given.
		// eligeJugador later sets a friend's name here, so the buffer holds 23 characters, as the
		// online scene's names do. Setting more characters than that buffer holds throws.
		nombreMaquina = new Text(680 * resourcesManager.activity.multiplicador,150 * resourcesManager.activity.multiplicador, resourcesManager.font_cargando, maquina.nombre, 23, new TextOptions(HorizontalAlign.LEFT), vbom);

		if(resourcesManager.activity.useFacebook){
			// With Facebook on, the user's own 70 by 70 profile photo is drawn in the player's
			// corner.
			Sprite foto_perfil = new Sprite(43 * resourcesManager.activity.multiplicador, 338 * resourcesManager.activity.multiplicador, 70 * resourcesManager.activity.multiplicador, 70 * resourcesManager.activity.multiplicador, resourcesManager.activity.foto_perfil_fb, this.vbom);
			gameHUD.attachChild(foto_perfil);
		}

		gameHUD.attachChild(player.puntos_score);
		gameHUD.attachChild(maquina.puntos_score);

		gameHUD.attachChild(player.puntos_carton);
		gameHUD.attachChild(maquina.puntos_carton);
		gameHUD.attachChild(nombrePlayer);
		gameHUD.attachChild(nombreMaquina);

		camera.setHUD(gameHUD);
		gameHUD.setTouchAreaBindingOnActionMoveEnabled(true);
		gameHUD.setTouchAreaBindingOnActionDownEnabled(true);
	}

	private void createBackground() {
		// Dithering is enabled just before the background draws, which smooths colour banding in
		// the gradient image.
		attachChild(new Sprite(0, 0,
				resourcesManager.game_background_region, vbom) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		});

	}

	/**
	 * Builds the 40 cards in 4 rows of 10, all off screen at -80,-80 with size 90 by 126; the face
	 * tile is column + 10 * row, so row 2, column 4 shows tile 24, the same formula reiniciaCartas
	 * uses with fila and columna.
	 */
	public void createCartas() {
		cartas = new ArrayList<Carta>();
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 10; j++) {
				Carta c = new Carta(-80 * resourcesManager.activity.multiplicador, -80 * resourcesManager.activity.multiplicador, 90 * resourcesManager.activity.multiplicador, 126 * resourcesManager.activity.multiplicador,
						resourcesManager.cards_region,vbom, i, j,0, this);
				c.setCurrentTileIndex(j + (10 * i));
				cartas.add(c);
			}
		}
	}

	/**
	 * The scene itself consumes no touches; cards are handled through the HUD's touch areas.
	 */
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return false;
	}
	
	/**
	 * Deals one card per call, numbered 1 to 10: numbers 1 to 5 go to the side that turno puts
	 * first and 6 to 10 to the other. The animation end calls this again with num_carta + 1
	 * (envia), so dealing is a chain of ten animations, and number 11 ends it. Slot x is 175 + 90
	 * * k scaled, with k = num_carta - 1 or num_carta - 6; for example, number 3 or 8 lands at
	 * 355.
	 */
	public void repartirCartas(final int num_carta) {
		float posX;
		float espacioCarta = 100 * resourcesManager.activity.multiplicador;
		final int envia = num_carta+1;
		
		// The card sound is played on the UI thread; the Thread object only serves as a Runnable
		// and is never started.
		resourcesManager.activity.runOnUiThread(new Thread() {
			public void run() {
				resourcesManager.music_carta.play();
			}
		});
		Carta carta;
		
		if(turno==1)
		{

			if (num_carta >= 1 && num_carta <= 5) {
				posX = (175 * resourcesManager.activity.multiplicador)
						+ ((espacioCarta - (10 * resourcesManager.activity.multiplicador)) * (num_carta - 1));

				carta = agregaCartaAJugador(player.numero_de_jugador);
				// With turno 1 cards fly in from above the screen at y -310; with turno 2 they
				// come from below at y 690.
				carta.setPosition(350 * resourcesManager.activity.multiplicador, -310 * resourcesManager.activity.multiplicador);
				this.gameHUD.registerTouchArea(carta);
				this.gameHUD.attachChild(carta);
				
				// The player's cards keep their dealt spot in xReparto and yReparto.
				carta.xReparto = posX;
				carta.yReparto = 400 * resourcesManager.activity.multiplicador;
				
				moverYRepartir(350 * resourcesManager.activity.multiplicador, -310 * resourcesManager.activity.multiplicador,
						posX, 400 * resourcesManager.activity.multiplicador, carta, envia);

			} else if (num_carta >= 6 && num_carta <= 10) {
				posX = (175 * resourcesManager.activity.multiplicador)
						+ ((espacioCarta - (10 * resourcesManager.activity.multiplicador)) * (num_carta - 6));

				carta = agregaCartaAJugador(maquina.numero_de_jugador);
				carta.setPosition(350 * resourcesManager.activity.multiplicador, -310 * resourcesManager.activity.multiplicador);
				// Machine cards lie at y -50, turned 180 degrees and showing the back tile instead
				// of their face.
				carta.setRotation(180);
				carta.setCurrentTileIndex(diseno_carta + 40);
				this.gameHUD.attachChild(carta);

				moverYRepartir(350 * resourcesManager.activity.multiplicador,-310 * resourcesManager.activity.multiplicador,
						posX, -50 * resourcesManager.activity.multiplicador, carta, envia);

			} else {
				// Dealing is over: the player may touch cards, then each hand is checked for
				// groups of the same columna.
				conTouch();
				buscaRepetidas(player);
				buscaRepetidas(maquina);
			}
		}
		else{
			if (num_carta >= 1 && num_carta <= 5) {
				posX = (175 * resourcesManager.activity.multiplicador)
						+ ((espacioCarta - (10 * resourcesManager.activity.multiplicador)) * (num_carta - 1));

				carta = agregaCartaAJugador(maquina.numero_de_jugador);
				carta.setPosition(350 * resourcesManager.activity.multiplicador, 690 * resourcesManager.activity.multiplicador);
				carta.setRotation(180);
				carta.setCurrentTileIndex(diseno_carta + 40);
				this.gameHUD.attachChild(carta);

				moverYRepartir(350 * resourcesManager.activity.multiplicador, 690 * resourcesManager.activity.multiplicador,
						posX, -50 * resourcesManager.activity.multiplicador, carta, envia);

			} else if (num_carta >= 6 && num_carta <= 10) {
				posX = (175 * resourcesManager.activity.multiplicador)
						+ ((espacioCarta - (10 * resourcesManager.activity.multiplicador)) * (num_carta - 6));

				carta = agregaCartaAJugador(player.numero_de_jugador);
				carta.setPosition(350 * resourcesManager.activity.multiplicador, 690 * resourcesManager.activity.multiplicador);
				this.gameHUD.registerTouchArea(carta);
				this.gameHUD.attachChild(carta);
				carta.xReparto = posX;
				carta.yReparto = 400 * resourcesManager.activity.multiplicador;

				moverYRepartir(350 * resourcesManager.activity.multiplicador, 690 * resourcesManager.activity.multiplicador,
						posX, 400 * resourcesManager.activity.multiplicador,carta, envia);

			} else {
				buscaRepetidas(player);
				buscaRepetidas(maquina);
				// With turno 2 the machine moves first, once both hands have been checked for
				// groups.
				maquina.jugarOponente();
			}
		
		}

	}

	/**
	 * Takes the next card in deck order and sets its estadoCarta to the player number when that is
	 * 1 to 4. Any other number still takes the card but leaves its state unchanged, and the call
	 * goes past the end of the list once all 40 are taken.
	 */
	public Carta agregaCartaAJugador(int numeroJugador) {
		Carta c = cartas.get(posActualCarta++);

		switch (numeroJugador) {
		case 1:
			c.estadoCarta = 1;
			break;
		case 2:
			c.estadoCarta = 2;
			break;
		case 3:
			c.estadoCarta = 3;
			break;
		case 4:
			c.estadoCarta = 4;
			break;
		default:
			break;
		}
		return c;
	}
	
	
	public void Juega(Carta carta){
		player.jugarPJ(carta);
	}
	
	/**
	 * True as soon as any card in the deck has the given estadoCarta code.
	 */
	public boolean existeTipoCarta(int tipoCarta) {
		boolean existe = false;

		Iterator<Carta> i = cartas.iterator();
		while (i.hasNext()){
		   Carta carta_jugador = i.next();
			if (carta_jugador.estadoCarta == tipoCarta) {
				existe =  true;
				break;
			}
		}
		return existe;
	}
	
	/**
	 * Returns a new list in deck order, so callers may reorder it without touching cartas.
	 */
	public ArrayList<Carta> subArregloTipoCarta(int tipoCarta) {
		// revisa en el arreglo de cartas si una carta pertenece al jugador pedido
		// y lo integra al un sub arreglo.
		ArrayList<Carta> c =  new ArrayList<Carta>();

		Iterator<Carta> i = cartas.iterator(); 
		while (i.hasNext()) {
			Carta carta_jugador = i.next();
			if (carta_jugador.estadoCarta == tipoCarta) {
				c.add(carta_jugador);
			}
		}
		return c;
	}


	/**
	 * Keeps overwriting on each match, so it returns the last matching card in deck order, or null
	 * if none.
	 */
	public Carta consultaCartaPorTipoOrdenado(int tipoCarta) {

		Carta retorno = null;

		Iterator<Carta> i = cartas.iterator();
		while (i.hasNext()) {
			Carta carta_jugador = i.next();
			if (carta_jugador.estadoCarta == tipoCarta) {
				retorno = carta_jugador;
			}
		}

		return retorno;
	}
	public Carta consultaCartaPorTipoRandom(int tipoCarta) {
		// Revisa en el arreglo completo de cartas si hay alguna carta del jugador pedido 
		// selecciona a la azar esa carta para enviarla a jugar
		ArrayList<Carta> cartas = subArregloTipoCarta(tipoCarta);
		Carta retorno = null;
		// Only the filtered copy is shuffled; the deck order is left as it is.
		if(!cartas.isEmpty()){
			barajar(cartas);
			retorno = cartas.get(0);
		}
		return retorno;
	}

	/**
	 * Returns the first card of the given code that has the same columna as carta but a different
	 * fila, or null if none.
	 */
	public Carta consultaCartaParaLlevar(int tipoCarta, Carta carta){
		// Revisa el arreglo de cartas para buscar si existe una carta parecida en la columna 
		// para pode apilar carta
		Carta retorno = null;
		ArrayList<Carta> cartas = subArregloTipoCarta(tipoCarta);
		for(int i=0;i < cartas.size();i++){
			if(cartas.get(i).estadoCarta == tipoCarta && cartas.get(i).columna ==  carta.columna && cartas.get(i).fila!=carta.fila && cartas.get(i).fila < 4 ){
				retorno = cartas.get(i);
				break;
			}
		}
		return retorno;
	}
	
	/**
	 * For each incoming card it counts the cards in both cartón piles (codes 7 and 8) with the
	 * same columna and keeps the first card with the highest count. For example, incoming columns
	 * 3 and 5 against piles holding two 5s and one 3 give the 5. It returns null when no incoming
	 * card matches any pile card.
	 */
	public Carta consultaCartaParaLlevarDesdeCartones(int tipoEntrante){
		// Busca la carta entrante cuya columna mas se repite entre las cartas de los cartones

		Carta retorno = null;
		ArrayList<Carta> cartas = subArregloTipoCarta(7);
		ArrayList<Carta> cartonp2 = subArregloTipoCarta(8);
		cartas.addAll(cartonp2);
		ArrayList<Carta> entrante = subArregloTipoCarta(tipoEntrante);

		Collections.sort(cartas,new Comparator<Carta>() {
			@Override
			public int compare(Carta c1, Carta c2) {
				return c1.columna - c2.columna;
			}
		});
		int cantidadRepetido=0;

		for(Carta a:entrante){
			int cuenta = 0;
			for(Carta b:cartas){
				if(a.columna == b.columna)
					cuenta++;
			}
			if(cuenta > cantidadRepetido){
				cantidadRepetido = cuenta;
				retorno = a;
			}
		}

		return retorno;
	}

	/**
	 * Returns the first incoming card whose columna appears on no card of tipoCarta; for example,
	 * with table columns 2 and 6 and incoming 6, 4, it returns the 4. It returns null if every
	 * incoming columna is already taken.
	 */
	public Carta consultaCartaParaLlevarNegativo(int tipoCarta, int tipoEntrante){
		// Revisa si alguna carta entrante del jugador pedido se puede apilar en alguna columna,
		// que no tenga el jugador elegido.
		Carta retorno = null;
		ArrayList<Carta> tipocarta = subArregloTipoCarta(tipoCarta);
		ArrayList<Carta> entrante = subArregloTipoCarta(tipoEntrante);
		for(int i=0; i<entrante.size();i++){
			boolean existe = false;
			Carta a = entrante.get(i);
			for(int j=0;j<tipocarta.size();j++){
				Carta b = tipocarta.get(j);
				if(a.columna ==  b.columna){
					existe = true;
					break;
				}
			}
			if(!existe){
				retorno = a;
				break;
			}
		}

		return retorno;
	}

	/**
	 * Looks for the first pair in deck order whose columna values add up to carta.columna - 1; for
	 * example, with carta.columna 7, columns 2 and 4 match because 2 + 4 = 6. With no match, or
	 * fewer than two cards, it returns {null, null}, so callers must test retorno[0].
	 */
	public Carta[] consultaCartaParaSumar(int tipoCarta, Carta carta){
		// busca si hay un combinacion que sea igual a la carta entrante
		ArrayList<Carta> cartas = subArregloTipoCarta(tipoCarta);
		
		Carta[] retorno = {null,null}; 	
		for(int i=0;i < cartas.size()-1;i++){
			for(int j=i+1; j < cartas.size();j++){
				if(cartas.get(i).estadoCarta == tipoCarta && cartas.get(j).estadoCarta == tipoCarta){
						int columna = cartas.get(i).columna;
						if(cartas.get(j).columna + columna ==(carta.columna-1)){
						retorno[0] = cartas.get(i);
						retorno[1] = cartas.get(j);
						return retorno;
					}
				}
			}
		}
		return retorno;

	}
	/**
	 * Builds a run rising from carta's columna: after each hit the wanted columna goes up by one
	 * and i = -1 restarts the scan from the start. For example, from columna 4 with cards 8, 6, 5
	 * on the table it returns 5 then 6 and stops, since there is no 7.
	 */
	public ArrayList<Carta> consultaCartasSucesivas(int tipoCarta,Carta carta){
		ArrayList<Carta> cartas = subArregloTipoCarta(tipoCarta);
		int columna = carta.columna;
		ArrayList<Carta> retorno = new ArrayList<Carta>();
		for(int i=0;i < cartas.size();i++){
			if(cartas.get(i).estadoCarta == tipoCarta  && cartas.get(i).columna ==(columna+1) && cartas.get(i).fila < 4 ){
				retorno.add(cartas.get(i));
				columna++;
				i=-1;
			}
		}
		return retorno;
	}
	/**
	 * Shuffles the list in place, five passes each seeded from System.nanoTime.
	 */
	public void barajar(ArrayList<Carta>lista){
		long seed = System.nanoTime();
		for(int i=0;i<5;i++)
			Collections.shuffle(lista, new Random(seed));
	}
	
	/**
	 * Ends a hand: every card goes back off screen, face up and unrotated, with state 0, and
	 * leaves both the HUD and the scene. Then the cartón counts are scored, both counts are
	 * cleared, turno flips and a new hand is dealt.
	 */
	public void reiniciaCartas(){
		// se reinician las cartas y se agregan al arreglo,
		// se inicia nuevo juego con lo obtenido en cartones.
		Iterator<Carta> i = cartas.iterator();
		while (i.hasNext()) {
			Carta carta_jugador = i.next();
			carta_jugador.setPosition(-200, -200);
			carta_jugador.setCurrentTileIndex(carta_jugador.columna + (carta_jugador.fila * 10));
			carta_jugador.estadoCarta = 0;
			unregisterTouchArea(carta_jugador);
			carta_jugador.setAlpha(1);
			carta_jugador.setRotation(0);
			gameHUD.detachChild(carta_jugador);
			this.detachChild(carta_jugador);
		}	
		
		int puntos;
		// A cartón over 19 scores (carton - 20) + 6 when even and + 7 when odd: 20 gives 6, 21
		// gives 8, 24 gives 10. With carton_30 on, this scores only while the side's score is
		// under 30.
		if(player.carton > 19){
			if(carton_30 && player.puntos < 30){
				if(player.carton%2==0)
					puntos = (player.carton-20)+6;
				else
					puntos = (player.carton-20)+7;
				
				// With carton_14, cartón points of 14 or more, from a count of 28 upward, end the
				// game instead of only showing the alert.
				if(carton_14 && puntos > 13)
					finalizaJuego(player.tipo_de_jugador, activity.getResources().getString(R.string.sms_14cartascarton));
				else
				alert.muestraAlerta(activity.getResources().getString(R.string.sms_ganapuntos) + puntos + activity.getResources().getString(R.string.sms_puntos));
				
				player.addToScore(puntos);
			}
			else if(carton_30 == false){
				if(player.carton%2==0)
					puntos = (player.carton-20)+6;
				else
					puntos = (player.carton-20)+7;
				player.addToScore(puntos);
				
				if(carton_14 && puntos > 13)
					finalizaJuego(player.tipo_de_jugador, activity.getResources().getString(R.string.sms_14cartascarton));
				else
				
				alert.muestraAlerta(activity.getResources().getString(R.string.sms_ganapuntos) + puntos + activity.getResources().getString(R.string.sms_puntos));
			}
		}
		
		// The machine's cartón is scored by the same rule as the player's.
		if(maquina.carton > 19){
			if(carton_30 && maquina.puntos < 30){
				if(maquina.carton%2 == 0)
					puntos = (maquina.carton-20) + 6;
				else
					puntos=(maquina.carton-20)+7;
				
				if(carton_14 && puntos >13)
					finalizaJuego(maquina.tipo_de_jugador, "14 cartas en cartón");
				else
					alert.muestraAlerta(activity.getResources().getString(R.string.sms_nombremaquina) + ": " + puntos + activity.getResources().getString(R.string.sms_puntos));
				
				maquina.addToScore(puntos);
			}
			else if(carton_30 == false){
				if(maquina.carton%2 == 0)
					puntos = (maquina.carton-20) + 6;
				else
					puntos=(maquina.carton-20)+7;
				
				if(carton_14 && puntos >13)
					finalizaJuego(maquina.tipo_de_jugador, activity.getResources().getString(R.string.sms_14cartascarton));
				else
					alert.muestraAlerta(activity.getResources().getString(R.string.sms_nombremaquina) + ":" + puntos + activity.getResources().getString(R.string.sms_puntos));
				
				maquina.addToScore(puntos);
			}	
			
		}
		// Counts are cleared by adding their negative, and the cartón texts are blanked with two
		// spaces.
		player.addToCarton(-player.carton);
		maquina.addToCarton(-maquina.carton);
		player.puntos_carton.setText("  ");
		maquina.puntos_carton.setText("  ");
		
		
		
		// Starting over at deck index 0 with a reshuffled deck, fresh table slots and no round
		// card, the next deal goes first to the other side.
		posActualCarta=0;
		if(turno==1)
			turno=2;
		else
			turno=1;
		
		barajar(cartas);	
		
		
		
		iniciaPocisionesMesa();
		carta_ronda= null;
		repartirCartas(1);

	}

	/**
	 * For each card it counts later cards of the same columna, plus one; at the first count over
	 * two it stores that card in carta_ronda and pushes i past the end to stop. For example,
	 * columns 7, 7, 3, 7, 1 stop at i = 0 with cantidad 3. If no group is found, cantidad is reset
	 * to 1.
	 */
	public void buscaRepetidas(Jugador jugador) {
		// Analiza hay grupitos del tercio que son iguales
		// ejemplo 3 sietes
		int cantidad = 1;
		ArrayList<Carta> cartas_pj = subArregloTipoCarta(jugador.numero_de_jugador);
		
		for (int i = 0; i < cartas_pj.size()-1; i++) {
			for (int j = i+1; j < cartas_pj.size(); j++) {
				if (cartas_pj.get(i).columna == cartas_pj.get(j).columna) 					
					cantidad++;
			}
			if (cantidad > 2) {
				carta_ronda = cartas_pj.get(i);
				i =  cartas_pj.size()+1;
			}else
				cantidad=1;
		}
		// Three of a kind gives 2 points only while the score is under 38; four gives 2 points, or
		// wins the game when cuatro_cuarenta is on.
		if (cantidad == 3  && jugador.puntos < 38) {
			jugador.addToScore(2);
			// Detaching and reattaching moves the alert to the end of the HUD's children, so it
			// draws above the cards.
			gameHUD.detachChild(alert);
			gameHUD.attachChild(alert);
			alert.muestraAlertaRonda(jugador.tipo_de_jugador);
			
		} else if (cantidad == 4) {
			if(cuatro_cuarenta){
				finalizaJuego(jugador.tipo_de_jugador,activity.getResources().getString(R.string.sms_concuatrocartas));
				}
			else{
				jugador.addToScore(2);
				gameHUD.detachChild(alert);
				gameHUD.attachChild(alert);
				alert.muestraAlertaRonda(jugador.tipo_de_jugador);
			}
		}
	}

	public void sinTouch() {
		puede_jugar = false;
	}

	public void conTouch() {
		puede_jugar = true;
	}
	
	/**
	 * Ten slots fill two rows of five, starting at 164,112, 95 apart across and 130 down, in row
	 * order. An eleventh slot lies at a random point with x from 164 to 544 and y from 122 to 252,
	 * before scaling.
	 */
	private void iniciaPocisionesMesa(){
		posiciones = new ArrayList<Posicion>();
		
		for(int j=0;j<2;j++)
			for(int i=0;i<5;i++)
				posiciones.add(new Posicion((164 * resourcesManager.activity.multiplicador) + i * (95 * resourcesManager.activity.multiplicador),112 * resourcesManager.activity.multiplicador +j * (130 * resourcesManager.activity.multiplicador), false));
		posiciones.add(new Posicion((164 * resourcesManager.activity.multiplicador) + (float)Math.random() * 4 * (95 * resourcesManager.activity.multiplicador),122 * resourcesManager.activity.multiplicador +(float)Math.random() * (130 * resourcesManager.activity.multiplicador), false));
	}
	
	/**
	 * Claims and returns the first free slot in that order, so the top row fills left to right
	 * first; it returns null once all eleven are taken.
	 */
	public Posicion getPosicionLibre(){
		Posicion pos = null;
		Iterator<Posicion> i = posiciones.iterator(); 
		while (i.hasNext()){
			Posicion posicion = i.next();
			if(!posicion.estado){
				posicion.estado = true;
				pos = posicion;
				break;
			}
		}
		return pos;
	}
	/**
	 * Frees the slot whose coordinates equal x and y exactly; the move methods end by snapping
	 * cards to their target, so a card on a slot matches it.
	 */
	public void liberaPosicion(float x,float y){
		
		Iterator<Posicion> i = posiciones.iterator(); 
		while (i.hasNext()){
			Posicion posicion = i.next();
			if(posicion.x == x && posicion.y == y){
				posicion.estado =  false;
				break;
			}
		}
	}
	private void iniciaConfiguraciones(){
		dificultad = resourcesManager.activity.consultaConfiguraciones("dificultad").charAt(0);
		// The value "A" picks a random back design from 0 to 8; any other value is parsed as the
		// design number.
		if(resourcesManager.activity.consultaConfiguraciones("carta_diseno").compareTo("A") == 0)
			diseno_carta =  (int)(Math.random()*9);
		else
			diseno_carta = Integer.parseInt(resourcesManager.activity.consultaConfiguraciones("carta_diseno"));
		
		if(resourcesManager.activity.consultaConfiguraciones("caida_y_limpia").compareTo("S")==0)
			caida_y_limpia = true;
		else
			caida_y_limpia = false;
		
		if(resourcesManager.activity.consultaConfiguraciones("carton_30").compareTo("S")==0)
			carton_30 = true;
		else
			carton_30 = false;
		
		if(resourcesManager.activity.consultaConfiguraciones("cuatro_cuarenta").compareTo("S")==0)
			cuatro_cuarenta = true;
		else
			cuatro_cuarenta = false;
		
		if(resourcesManager.activity.consultaConfiguraciones("caida_ronda_10").compareTo("S")==0)
			caida_ronda_10 = true;
		else
			caida_ronda_10 = false;
		
		if(resourcesManager.activity.consultaConfiguraciones("carton_14").compareTo("S")==0)
			carton_14 = true;
		else
			carton_14 = false;
	
		
	}

	/**
	 * Moves a card for 0.6 seconds and snaps it to the end point; then the player's card goes to
	 * jugarPJ, while the machine's goes to realizaJugada with vuelveajugar, followed by the card
	 * sound.
	 */
	public void moverYJugar(float x, float y,final float x2,final float y2,final Jugador jugador, final Carta carta,final boolean vuelveajugar) {
		PathModifier.Path path;

		path = new PathModifier.Path(2).to(x, y).to(x2, y2);
		carta.registerEntityModifier(new PathModifier(0.6f, path, null,new PathModifier.IPathModifierListener() {
					public void onPathStarted(PathModifier pPathModifier, IEntity pEntity) {}
					public void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}
					public void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}
					public void onPathFinished(PathModifier pPathModifier, IEntity pEntity) {
						carta.setPosition(x2, y2);
						
						if(jugador.tipo_de_jugador==Jugador.TIPO_JUGADOR ){
							jugador.jugarPJ(carta);
						}
						else{
							jugador.realizaJugada(carta,jugador,vuelveajugar);
							alzarCarta();
						}
					}
				}));
	}

	/**
	 * Only moves the card, for 0.8 seconds, and snaps it to its target; nothing runs after it.
	 */
	public void moverDesdeHasta(float x, float y,final float x2,final float y2,final Carta carta) {
		PathModifier.Path path;
		path = new PathModifier.Path(2).to(x, y).to(x2, y2);

		carta.registerEntityModifier(new PathModifier(0.8f, path, null,
				new PathModifier.IPathModifierListener() {
					public void onPathStarted(PathModifier pPathModifier, IEntity pEntity) {}

					public void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}

					public void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}

					public void onPathFinished(PathModifier pPathModifier, IEntity pEntity) {
						carta.setPosition(x2, y2);
					}
				}));
	}	
	
	/**
	 * Each dealt card flies for 0.3 seconds, and its landing calls repartirCartas for the next
	 * number, so only one dealt card moves at a time.
	 */
	public void moverYRepartir(float x, float y,final float x2,final float y2,final Carta carta,final int num_carta) {
		PathModifier.Path path;

		path = new PathModifier.Path(2).to(x, y).to(x2, y2);
		carta.registerEntityModifier(new PathModifier(0.3f, path, null,new PathModifier.IPathModifierListener() {
					public void onPathStarted(
							PathModifier pPathModifier, IEntity pEntity) {
					}

					public void onPathWaypointStarted(
							PathModifier pPathModifier, IEntity pEntity,
							int pWaypointIndex) {
					}

					public void onPathWaypointFinished(
							PathModifier pPathModifier, IEntity pEntity,
							int pWaypointIndex) {
					}

					public void onPathFinished(
							PathModifier pPathModifier, IEntity pEntity) {
						carta.setPosition(x2, y2);
						repartirCartas(num_carta);
					}
				}));
	}	

	
	/**
	 * Starts from the card's current position with its rotation cleared; on landing it passes pos
	 * + 1 to agregaCartaACarton, which lets the caller walk its list one card per animation.
	 */
	public void moverACarton(float x2, float y2,final Carta carta,final Jugador jugador,final ArrayList<Carta> cartas,final int tipo,final int pos,final int tipoJugada,final boolean vuelveajugar) {
		PathModifier.Path path;
		
		float x = carta.getX();
		float y = carta.getY();
		path = new PathModifier.Path(2).to(x, y).to(x2, y2);
		carta.setRotation(0);
		carta.registerEntityModifier(new PathModifier(0.3f, path, null,new PathModifier.IPathModifierListener() {
					public void onPathStarted(
							PathModifier pPathModifier, IEntity pEntity) {
						
					}
					public void onPathWaypointStarted(
							PathModifier pPathModifier, IEntity pEntity,
							int pWaypointIndex) {
					}

					public void onPathWaypointFinished(
							PathModifier pPathModifier, IEntity pEntity,
							int pWaypointIndex) {
					}

					public void onPathFinished(
							PathModifier pPathModifier, IEntity pEntity) {
						carta.setPosition(x2, y2);
						jugador.agregaCartaACarton(cartas,tipo,pos+1,tipoJugada,jugador,vuelveajugar);
					}
				}));
	}	
	
	/**
	 * Counts a pile one card per animation: a state 7 card goes to 550,250 and any other to
	 * 168,118, both shifted by the same random value from -2 up to 2 for a loose heap. Each
	 * landing starts the next card and tilts this one by up to 10 degrees each way. After 0.1
	 * seconds the owner's cuentaCarton gets pos + 1, the number counted so far.
	 */
	public void contarCarton(final ArrayList<Carta> cartas,final int pos,final boolean finaliza) {

			
		if (pos < cartas.size()) {
		
			alzarCarta();
		
			final Carta carta = cartas.get(pos);
			
			final float variante = (float)(Math.random()*4)-2f;
			
			float x;
			float y;
			
			if(carta.estadoCarta==7){
				x = 550 * resourcesManager.activity.multiplicador + variante;
				y = 250 * resourcesManager.activity.multiplicador +variante;
			}
			else{
				x = 168 * resourcesManager.activity.multiplicador + variante;
				y = 118 * resourcesManager.activity.multiplicador +variante;
			}
				
			PathModifier.Path path;
			path = new PathModifier.Path(2).to(carta.getX(), carta.getY()).to(x, y);

			carta.registerEntityModifier(new PathModifier(0.3f, path, null,
					new PathModifier.IPathModifierListener() {
						public void onPathStarted(
								PathModifier pPathModifier, IEntity pEntity) {
						}

						public void onPathWaypointStarted(
								PathModifier pPathModifier, IEntity pEntity,
								int pWaypointIndex) {
						}

						public void onPathWaypointFinished(
								PathModifier pPathModifier, IEntity pEntity,
								int pWaypointIndex) {
						}

						public void onPathFinished(
								PathModifier pPathModifier, IEntity pEntity) {
							contarCarton(cartas,pos+1,finaliza);
							
							carta.setRotation((float)(Math.random()*20)-10);
							carta.registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback() {
								public void onTimePassed(TimerHandler pTimerHandler) {
									if(carta.estadoCarta == 7){
										player.cuentaCarton(pos+1);
									}
									else{
										maquina.cuentaCarton(pos+1);
									}
								}
							}));
							
						}

					}));
			
		}
		else{
			// Once the whole list is counted and finaliza is set, reiniciaCartas runs one second
			// later to score and redeal.
			if(finaliza){
			registerUpdateHandler(new TimerHandler(1f, false, new ITimerCallback() {			
			public void onTimePassed(TimerHandler pTimerHandler) {
				reiniciaCartas();						
			  }
			}));
			}
		}
	}
		
	public void muestraAlerta(int tipoAlerta,int puntos,int num_caidas,final int tipoJugador) {
			 
		registerUpdateHandler(new TimerHandler(1f, false, new ITimerCallback() {			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {	}
			}));
		
		// Shows the alert at once with its type, points and caída count, then plays the win sound
		// for the player's play or the lose sound for the machine's.
		alert.muestraAlerta(tipoAlerta,puntos,num_caidas);
		musicaJugada(tipoJugador);
	}
	
	public void alzarCarta(){
		resourcesManager.activity.runOnUiThread(new Thread() {	
			public void run() {					
				resourcesManager.music_carta.play();
		}});
		
	}
	
	public void musicaJugada(final int jugador){
		resourcesManager.activity.runOnUiThread(new Thread() {	
			public void run() {	
				if(jugador==Jugador.TIPO_JUGADOR)
					resourcesManager.music_win.play();
				else
					resourcesManager.music_lose.play();
		}});
	}
	
	
	/**
	 * Answers the Facebook friend lookup: with a photo, the friend's 50 by 50 picture is put on a
	 * 62 by 62 paper frame and the friend's name replaces the machine's. It then takes away the
	 * loading image and starts the deal, so it must run once, after createScene showed that image.
	 */
	public void eligeJugador(String name, TextureRegion foto_perfil_amigo_fb){
		if(foto_perfil_amigo_fb!=null){
			
			Sprite fondo_papel = new Sprite(663 * resourcesManager.activity.multiplicador, 108 * resourcesManager.activity.multiplicador,62 * resourcesManager.activity.multiplicador, 62 * resourcesManager.activity.multiplicador, resourcesManager.fondo_papel,this.vbom);
			Sprite foto_perfil = new Sprite(6 * resourcesManager.activity.multiplicador, 6 * resourcesManager.activity.multiplicador, 50 * resourcesManager.activity.multiplicador, 50 * resourcesManager.activity.multiplicador, foto_perfil_amigo_fb, this.vbom);
			nombreMaquina.setText(name);
			fondo_papel.attachChild(foto_perfil);
			gameHUD.attachChild(fondo_papel);
		}
		
		quitaImagenCargando();
		repartirCartas(1);
	}
	
	/**
	 * Asks the given question with yes and no buttons; only yes, through dialogClickListener, goes
	 * back to the menu.
	 */
	public void ventanaSalir(String mensaje){
		 AlertDialog.Builder builder = new AlertDialog.Builder(resourcesManager.activity);
		    builder.setMessage(mensaje).setPositiveButton(activity.getResources().getString(R.string.cmd_si), dialogClickListener)
		        .setNegativeButton(activity.getResources().getString(R.string.cmd_no), dialogClickListener).show();

		
	}



}
