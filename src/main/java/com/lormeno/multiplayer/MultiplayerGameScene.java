package com.lormeno.multiplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.lormeno.R;
import com.lormeno.base.BaseScene;
import com.lormeno.extras.LevelCompleteWindow;
import com.lormeno.manager.SceneManager;
import com.lormeno.object.Alerta;
import com.lormeno.object.Facebook;
import com.lormeno.object.Posicion;
import com.lormeno.object.TextSprite;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.debug.Debug;
import org.json.JSONObject;

public class MultiplayerGameScene extends BaseScene
{
	public int turno;
	public int diseno_carta;
	public HUD gameHUD;
	private Text nombreOponente, nombreYo;
	public CartasMultiplayer carta_ronda;
	private EventHandler eventHandler;
	private WarpClient theClient;
	public Alerta alert;
	public int numCartasMultiplayersMesa = 0,posActualCarta;
	private ArrayList<CartasMultiplayer> cartas;
	private ArrayList<Posicion> posiciones;
	private TextSprite btn_invitaamigos;
	private String roomId,su_id, mi_nombre, usuario_host, usuario_cliente, su_nombre;
	private DialogInterface.OnClickListener dialogClickListener;
	public CartasMultiplayer ultimaCartasMultiplayerJugada;
	private Sprite imagenCargando;
	public boolean esJugadorCreador,puedeJugar, caida_y_limpia, carton_30,carton_14 , cuatro_cuarenta,caida_ronda_10;
	private HashMap<String,User> userMap;
	private LevelCompleteWindow levelCompleteWindow;
	private long random_seed;
	private Random rand;
	@Override
	public void createScene()
	{
		setOnAreaTouchTraversalBackToFront();
		try 
		{
			// If getInstance throws, theClient stays null. init then registers nothing, and
			// finalizaJuego skips removing listeners.
			theClient = WarpClient.getInstance();
		}
		catch (Exception e) 
		{
		   e.printStackTrace();
		}
		mi_nombre = resourcesManager.activity.consultaConfiguraciones("player");
		eventHandler = new EventHandler(this);
		iniciaConfiguraciones();
		createCartasMultiplayers();
		
		this.posActualCarta = 0;
		this.usuario_host = "";
		this.carta_ronda =null;
		this.puedeJugar = false;
		this.esJugadorCreador= false;
		this.userMap = new HashMap<String, User>();
		this.createBackground();
		this.createHUD();
		this.iniciaAlerta();
		this.cargaImagenCargando();
		this.cargaDatosFacebook();
		this.quitaImagenCargando();
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		levelCompleteWindow = new LevelCompleteWindow(this);
		// Runs last, so room events reach the scene only after the HUD, userMap and the cards
		// exist.
		this.init(resourcesManager.activity.room_name);
	}

	@Override
	public void onBackKeyPressed() 
	{
		ventanaSalir(activity.getResources().getString(R.string.sms_menuprincipal));
	}

	@Override
	public SceneManager.SceneType getSceneType() 
	{
		return null;
	}

	@Override
	public void disposeScene() 
	{
		// A scene that is left gets no more room events, or it would still answer them.
		if(this.theClient!=null)
		{
			this.theClient.removeRoomRequestListener(this.eventHandler);
			this.theClient.removeNotificationListener(this.eventHandler);
		}
		camera.setHUD(null);
		camera.setChaseEntity(null);
		// Recenters the camera on the same point the table layout in muestraJugada centers on.
		camera.setCenter(400*resourcesManager.activity.multiplicador, 240*resourcesManager.activity.multiplicador);
	}
	
	//Obtiene las configuraciones seleccionadas por el usuario.
	private void iniciaConfiguraciones() 
	{
		// "A" picks a design from 0 to 8. cargaConfiguracionesServidor may overwrite it with the
		// host's choice.
		if(resourcesManager.activity.consultaConfiguraciones("carta_diseno").compareTo("A")==0)
		{
			this.diseno_carta = (int)(Math.random()*9);
		}
		else
		{
			this.diseno_carta = Integer.parseInt(resourcesManager.activity.consultaConfiguraciones("carta_diseno"));
		}
		if(this.resourcesManager.activity.consultaConfiguraciones("caida_y_limpia").compareTo("S")==0)
		{
			this.caida_y_limpia = true;
		}
		else{this.caida_y_limpia = false;}
		
		if(this.resourcesManager.activity.consultaConfiguraciones("carton_30").compareTo("S")==0){this.carton_30 = true;}
		else{this.carton_30 = false;}
		
		if(this.resourcesManager.activity.consultaConfiguraciones("cuatro_cuarenta").compareTo("S")==0){this.cuatro_cuarenta = true;}
		else{this.cuatro_cuarenta = false;}
		
		if(this.resourcesManager.activity.consultaConfiguraciones("caida_ronda_10").compareTo("S")==0){this.caida_ronda_10 = true;}
		else{this.caida_ronda_10 = false;}
		
		if(this.resourcesManager.activity.consultaConfiguraciones("carton_14").compareTo("S")==0){this.carton_14= true;}
		else{this.carton_14= false;}
		this.iniciaPocisionesMesa();
	}

	/**
	 * Crea el Background.
	 */
	private void createBackground()
	{
		attachChild(new Sprite(0, 0, this.resourcesManager.game_background_region, vbom)
        {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) 
            {
               super.preDraw(pGLState, pCamera);
               pGLState.enableDither();
            }
        });
	}
	
	/**
	 * Baraja la lista con el generador aleatorio compartido de la partida.
	 * @param lista Lista a ser barajada.
	 */
	public void barajar(ArrayList<CartasMultiplayer> lista) 
	{
        // Uses the generator seeded from the room's "seed" property. Both devices get the same
        // deck order only while they draw from rand the same number of times, in the same order.
        // rand is set in cargaConfiguracionesServidor, which must run before the first shuffle.
        Collections.shuffle(lista,rand);
    }
	
	/**
	 * Carga las cartas en la estructura ArrayList,las carta del rezago se ubican en una posición fuera de la
	 * visibilidad de la cámara.
	 */
	private void createCartasMultiplayers()
	{
		this.cartas = new ArrayList<CartasMultiplayer>();
		//creando las cartas y enviándolas al deck o montón
		for(int i = 0 ; i < 4 ;i++)
		{
			for(int j = 0; j < 10 ; j++)
			{
				// Cards start off-screen at (-80,-80) and are 90 by 126, all scaled by
				// multiplicador.
				CartasMultiplayer c = new CartasMultiplayer(-80* resourcesManager.activity.multiplicador,-80* resourcesManager.activity.multiplicador,90* resourcesManager.activity.multiplicador,126* resourcesManager.activity.multiplicador, resourcesManager.cards_region, vbom,i,j,0,this);
                // Face tiles 0 to 39 are row*10+column, the same index reiniciaCartasACero
                // restores. Backs use diseno_carta+40.
                c.setCurrentTileIndex((i*10)+j);
                this.cartas.add(c);
			}	
		}	
	}
	
	/**
	 * Carga la foto del perfil del usuario en el HUD, si existe.
	 */
	private void cargaDatosFacebook()
	{
		if(this.resourcesManager.activity.foto_perfil_fb!=null)
		{
			Sprite foto_perfil = new Sprite(43* this.resourcesManager.activity.multiplicador, 338*this.resourcesManager.activity.multiplicador, 70*this.resourcesManager.activity.multiplicador,70*this.resourcesManager.activity.multiplicador, this.resourcesManager.activity.foto_perfil_fb, vbom);
			this.gameHUD.attachChild(foto_perfil);
		}
	}
	
	/**
	 * Crea el HUD en el que se ubicaran los elementos de la pantalla que acompañan el desarrollo del juego
	 *  al igual que el botón para enviar la invitacion por facebook
	 */
	private void createHUD()
	{
		gameHUD = new HUD();
		gameHUD.setOnAreaTouchTraversalBackToFront();
		// The spaces reserve character capacity, since the Text buffer is sized from its initial
		// string. A longer name than that cannot be shown.
		nombreYo = new Text(17*this.resourcesManager.activity.multiplicador,283*resourcesManager.activity.multiplicador, resourcesManager.font_cargando, "                       ", new TextOptions(HorizontalAlign.LEFT), vbom);
		nombreOponente = new Text(680*this.resourcesManager.activity.multiplicador,150*this.resourcesManager.activity.multiplicador, resourcesManager.font_cargando, "                       ", new TextOptions(HorizontalAlign.LEFT), vbom);
		this.gameHUD.attachChild(this.nombreYo);
		this.gameHUD.attachChild(this.nombreOponente);
		this.btn_invitaamigos= new TextSprite(545*this.resourcesManager.activity.multiplicador,415*this.resourcesManager.activity.multiplicador, activity.getResources().getString(R.string.btn_invitar), this.resourcesManager.font_invita,this.resourcesManager.fondo_papel, this.vbom)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				Facebook facebook = new Facebook(resourcesManager.activity);
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
                {
					resourcesManager.activity.runOnUiThread(new Runnable() 
		            {
		                @Override
						public void run(){                   
		                	resourcesManager.music_carta.play();
		                }    
		            });
					setScale(1.2f);
                }
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
                {
					facebook.facebookRequestDialog();
					this.setScale(1f);
                }
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_CANCEL)
                {
					this.setScale(1f);
                }
				return true;
			}
		};
		camera.setHUD(this.gameHUD);
		this.gameHUD.attachChild(this.btn_invitaamigos);
		this.gameHUD.registerTouchArea(this.btn_invitaamigos);
		this.gameHUD.setTouchAreaBindingOnActionMoveEnabled(true);
		this.gameHUD.setTouchAreaBindingOnActionDownEnabled(true);
    }
	
	/**
	 * Carga la información del oponente en el HUD
	 * @param oponente nombre del oponente.
	 */
	private void cargaHUDOponente(String oponente)
	{
		this.nombreOponente.setText(oponente);
		User usuario = userMap.get(oponente);
		// Cartón text placement depends on whether the player is the host, not on who is local, so
		// both devices show each cartón in the same place.
		if(oponente.compareTo(this.usuario_host)==0)
		{
			usuario.iniciaCartonText(465* this.resourcesManager.activity.multiplicador, 280*this.resourcesManager.activity.multiplicador);
		}
		else
		{
			usuario.iniciaCartonText(290* this.resourcesManager.activity.multiplicador, 145*this.resourcesManager.activity.multiplicador);
		}
		usuario.iniciaScoreText(714* this.resourcesManager.activity.multiplicador, 10*this.resourcesManager.activity.multiplicador);
		this.gameHUD.attachChild(usuario.puntos_score);
		this.gameHUD.attachChild(usuario.puntos_carton);
	}
	
	/**
	 * Carga la información personal en el HUD
	 * @param yo información personal.
	 */
	private void cargaHUDYo(String yo)
	{
		this.nombreYo.setText(yo);
		
		User usuario = userMap.get(yo);
		if(yo.compareTo(this.usuario_host)==0)
		{
			usuario.iniciaCartonText(465* this.resourcesManager.activity.multiplicador, 280*this.resourcesManager.activity.multiplicador);
		}
		else
		{
			usuario.iniciaCartonText(290* this.resourcesManager.activity.multiplicador, 145*this.resourcesManager.activity.multiplicador);
		}
		usuario.iniciaScoreText(50* this.resourcesManager.activity.multiplicador, 420*this.resourcesManager.activity.multiplicador);
		this.gameHUD.attachChild(usuario.puntos_score);
		this.gameHUD.attachChild(usuario.puntos_carton);
	}
	
	/**
	 * Crea el objeto que muestra la alerta de los eventos que ocurren en el juego
	 */
	private void iniciaAlerta()
	{
		this.alert = new Alerta(resourcesManager.activity,0,0, this.resourcesManager.font_7,this.resourcesManager.fondo_alertas, this.vbom);
		this.gameHUD.attachChild(this.alert);
	}
	
	/**
	 * Muestra la imagen de cargando mientras se termina de montar la escena.
	 */
	private void cargaImagenCargando()
	{
		 imagenCargando = new Sprite(0, 0, this.resourcesManager.load_region, vbom);
		this.gameHUD.attachChild(this.imagenCargando);
	}
	
	/**
	 *Quita la imagen de cargando al terminar de montar la escena.
	 */
	private void quitaImagenCargando()
	{
		this.gameHUD.detachChild(this.imagenCargando);
	}
	
	/**
	 * Método en el que se ubican los objetos de la variable carta visualmente y para el 
	 * manejo de las acciones del juego.
	 * @param carta
	 * @param user
	 */
	public void jugarPJ(final CartasMultiplayer carta, final User user)
	{
		resourcesManager.activity.runOnUiThread(new Runnable() 
        {
            @Override
			public void run(){
            	// Moves the card from the hand in the HUD to the table in the scene, along with
            	// its touch area.
            	gameHUD.detachChild(carta);
    			attachChild(carta);
    			gameHUD.unregisterTouchArea(carta);
        		registerTouchArea(carta);
        		// Type 8 marks the card being played until realizaJugada finishes its searches.
        		// Alpha 1 undoes the selection dimming.
        		carta.posCarta = 8;
        		carta.setAlpha(1.0f);
        		realizaJugada(carta, user,false);
            }
        });
	}
	
	/**
	 * Reparte al azar las cartas del rezago en las bases también previamente definidas, en la de mi 
	 * usuario y en la del oponente
	 * @param num_carta numero de la carta a repartir
	 */
	public synchronized void repartirCartasMultiplayers(int num_carta)
	{
		final float anchoCartasMultiplayer = 100*resourcesManager.activity.multiplicador;
		final int envia = num_carta+1;
		resourcesManager.activity.runOnUiThread(new Runnable() 
            {
                @Override
				public void run(){                   
                	resourcesManager.music_carta.play();
                }    
            });
		// Host and client deal the same ten cards in the same order, so both decks stay in step.
		// Each side shows its own hand at the bottom, face up and touchable. It shows the
		// opponent's hand face down and rotated above the top edge.
		if(mi_nombre.compareTo(usuario_host)==0)//PC
		{
			// With turno 1, cards 1 to 5 go to the host and 6 to 10 to the client. The client
			// sends "listo" at the end, which lets the host start.
			if(turno == 1)
			{
				if(num_carta>=1 && num_carta<=5)
				{
					// Hand slots are spaced 90 units apart at multiplicador 1: cards 1 to 5 land
					// at x = 175, 265, 355, 445 and 535. Cards 6 to 10 reuse the same x values.
					float posX = 175*resourcesManager.activity.multiplicador+(anchoCartasMultiplayer-10*resourcesManager.activity.multiplicador)*(num_carta-1);
					CartasMultiplayer carta = agregaCartaAJugador(this.userMap.get(this.usuario_host).numeroJugador);
					gameHUD.registerTouchArea(carta);
					gameHUD.attachChild(carta);
					carta.xReparto = posX;
					carta.yReparto = 400* resourcesManager.activity.multiplicador;
					carta.setPosition(350*resourcesManager.activity.multiplicador, -300*resourcesManager.activity.multiplicador);
					moverYRepartir(350*resourcesManager.activity.multiplicador, -300*resourcesManager.activity.multiplicador, posX, 400* resourcesManager.activity.multiplicador, carta, envia);
				}
				else if(num_carta>=6 && num_carta<=10)
				{
					float posX = 175*resourcesManager.activity.multiplicador+(anchoCartasMultiplayer-10*resourcesManager.activity.multiplicador)*(num_carta-6);
					CartasMultiplayer carta = agregaCartaAJugador(this.userMap.get(this.usuario_cliente).numeroJugador);
					carta.setPosition(350*resourcesManager.activity.multiplicador, -300*resourcesManager.activity.multiplicador);
					carta.setRotation(180);
					carta.setCurrentTileIndex(diseno_carta+40);
					gameHUD.attachChild(carta);
					moverYRepartir(350*resourcesManager.activity.multiplicador, -300*resourcesManager.activity.multiplicador, posX, -50* resourcesManager.activity.multiplicador, carta, envia);
				}
				else{buscaRepetidas(this.userMap.get(this.usuario_host));buscaRepetidas(this.userMap.get(this.usuario_cliente));}
			}
			else
			{
				if(num_carta>=1 && num_carta<=5)
				{
					float posX = 175*resourcesManager.activity.multiplicador+(anchoCartasMultiplayer-10*resourcesManager.activity.multiplicador)*(num_carta-1);
					CartasMultiplayer carta = agregaCartaAJugador(this.userMap.get(this.usuario_cliente).numeroJugador);
					carta.setPosition(350*resourcesManager.activity.multiplicador, 700* resourcesManager.activity.multiplicador);
					carta.setRotation(180);
					carta.setCurrentTileIndex(diseno_carta+40);
					gameHUD.attachChild(carta);
					moverYRepartir(350*resourcesManager.activity.multiplicador, 700* resourcesManager.activity.multiplicador, posX, -50* resourcesManager.activity.multiplicador, carta, envia);
				}
				else if(num_carta>=6 && num_carta<=10)
				{
					float posX = 175*resourcesManager.activity.multiplicador+(anchoCartasMultiplayer-10*resourcesManager.activity.multiplicador)*(num_carta-6);
					CartasMultiplayer carta = agregaCartaAJugador(this.userMap.get(this.usuario_host).numeroJugador);
					carta.setPosition(350*resourcesManager.activity.multiplicador, 700* resourcesManager.activity.multiplicador);
					gameHUD.registerTouchArea(carta);
					gameHUD.attachChild(carta);
					carta.xReparto = posX;
					carta.yReparto = 400* resourcesManager.activity.multiplicador;
					moverYRepartir(350*resourcesManager.activity.multiplicador, 700* resourcesManager.activity.multiplicador, posX, 400* resourcesManager.activity.multiplicador, carta, envia);
				}
				else
				{
					// Exactly one side sends "listo" per deal, and it is always the side that does
					// not move first.
					this.sendUpdateEvent("listo", "",null);
					buscaRepetidas(this.userMap.get(this.usuario_host));
					buscaRepetidas(this.userMap.get(this.usuario_cliente));
				}
			}
		}
		else//Cliente
		{
			if(turno == 1)
			{
				if(num_carta>=1 && num_carta<=5)
				{
					float posX = 175*resourcesManager.activity.multiplicador+(anchoCartasMultiplayer-10*resourcesManager.activity.multiplicador)*(num_carta-1);
					CartasMultiplayer carta = agregaCartaAJugador(this.userMap.get(this.usuario_host).numeroJugador);
					carta.setPosition(350*resourcesManager.activity.multiplicador, 700* resourcesManager.activity.multiplicador);
					carta.setRotation(180);
					carta.setCurrentTileIndex(diseno_carta+40);
					gameHUD.attachChild(carta);
					moverYRepartir(350*resourcesManager.activity.multiplicador, 700* resourcesManager.activity.multiplicador, posX, -50*resourcesManager.activity.multiplicador, carta, envia);
				}
				else if(num_carta>=6 && num_carta<=10)
				{
					float posX = 175*resourcesManager.activity.multiplicador+(anchoCartasMultiplayer-10*resourcesManager.activity.multiplicador)*(num_carta-6);
					CartasMultiplayer carta = agregaCartaAJugador(this.userMap.get(this.usuario_cliente).numeroJugador);
					carta.setPosition(350*resourcesManager.activity.multiplicador, 700* resourcesManager.activity.multiplicador);
					gameHUD.attachChild(carta);
					gameHUD.registerTouchArea(carta);
					carta.xReparto = posX;
					carta.yReparto = 400* resourcesManager.activity.multiplicador;
					moverYRepartir(350*resourcesManager.activity.multiplicador, 700* resourcesManager.activity.multiplicador, posX, 400* resourcesManager.activity.multiplicador, carta, envia);
				}
				else
				{
					this.sendUpdateEvent("listo", "",null);
					buscaRepetidas(this.userMap.get(this.usuario_host));
					buscaRepetidas(this.userMap.get(this.usuario_cliente));
				}
			}
			else
			{
				if(num_carta>=1 && num_carta<=5)
				{
					float posX = 175*resourcesManager.activity.multiplicador+(anchoCartasMultiplayer-10*resourcesManager.activity.multiplicador)*(num_carta-1);
					CartasMultiplayer carta = agregaCartaAJugador(this.userMap.get(this.usuario_cliente).numeroJugador);
					carta.setPosition(350*resourcesManager.activity.multiplicador, -300*resourcesManager.activity.multiplicador);
					gameHUD.attachChild(carta);
					gameHUD.registerTouchArea(carta);
					carta.xReparto = posX;
					carta.yReparto = 400* resourcesManager.activity.multiplicador;
					moverYRepartir(350*resourcesManager.activity.multiplicador, -300*resourcesManager.activity.multiplicador, posX, 400* resourcesManager.activity.multiplicador, carta, envia);
				}
				else if(num_carta>=6 && num_carta<=10)
				{
					float posX = 175*resourcesManager.activity.multiplicador+(anchoCartasMultiplayer-10*resourcesManager.activity.multiplicador)*(num_carta-6);
					CartasMultiplayer carta = agregaCartaAJugador(this.userMap.get(this.usuario_host).numeroJugador);
					carta.setPosition(350*resourcesManager.activity.multiplicador, -300*resourcesManager.activity.multiplicador);
					carta.setRotation(180);
					carta.setCurrentTileIndex(diseno_carta+40);
					gameHUD.attachChild(carta);
					moverYRepartir(350*resourcesManager.activity.multiplicador, -300*resourcesManager.activity.multiplicador, posX, -50* resourcesManager.activity.multiplicador, carta, envia);
				}
				else{buscaRepetidas(this.userMap.get(this.usuario_host));buscaRepetidas(this.userMap.get(this.usuario_cliente));}	
			}
		}
	}
	
	/**
	 * Obtiene la siguiente carta del rezago y la asigna al jugador indicado
	 * @param numeroJugador numero del jugador al que se le va a entregar la carta
	 * @return carta obtenida
	 */
	public CartasMultiplayer agregaCartaAJugador(int numeroJugador)
	{
		// Each call consumes the next card. The 40 cards allow four deals of ten before
		// reiniciaCartas resets posActualCarta to 0, and a further draw throws
		// IndexOutOfBoundsException. A numeroJugador other than 1 or 2 leaves posCarta unchanged.
		CartasMultiplayer retorno= this.cartas.get(this.posActualCarta++);
		switch(numeroJugador) 
		{
		case 1:retorno.posCarta = 1;break;
		case 2:retorno.posCarta = 2;break;
		}
		return retorno;
	}
	
	/**
	 * Mueve y reparte las cartas hasta su posición final
	 * @param x posición inicial en x
	 * @param y posición inicial en y
	 * @param x2 posición final en x
	 * @param y2 posición final en y
	 * @param carta carta que se desea mover
	 * @param num_carta número de la carta
	 */
	public synchronized void moverYRepartir(float x, float y,final float x2,final float y2, final CartasMultiplayer carta, final int num_carta)
    {
		PathModifier.Path path = new PathModifier.Path(2).to(x, y).to(x2, y2);
		carta.registerEntityModifier(new PathModifier(0.3f, path, null, new PathModifier.IPathModifierListener()
        {
			@Override
            public void onPathStarted(PathModifier pPathModifier, IEntity pEntity) {}
			@Override
            public void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}
			@Override
            public void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}
			@Override
            public void onPathFinished(PathModifier pPathModifier, IEntity pEntity)
            {
				carta.setPosition(x2, y2);
				// The deal is a chain: each finished animation deals num_carta+1 until 11 ends it.
				repartirCartasMultiplayers(num_carta);
			}
		}));
	}
	
	/**
	 * Busca las cartas repetidas en la mano de cada jugador para asignar puntaje según las jugadas.
	 * @param jugador
	 */
	public void buscaRepetidas(User jugador)
	{
		ArrayList<CartasMultiplayer> cartas_pj = this.subArregloTipoCarta(jugador.numeroJugador);
		int cantidad = 1;
		// For each card, counts how many later cards share its column. The loop stops at the first
		// column with three or more and keeps that card as carta_ronda. A pair resets the count,
		// so cantidad ends at 3 or 4 only for a trio or four of a kind.
		for(int i=0;i<cartas_pj.size()-1;i++)
		{
			for(int j=i+1;j<cartas_pj.size();j++)
			{
				if(cartas_pj.get(i).columna==cartas_pj.get(j).columna)
				{
					cantidad++;
				}
			}
			if(cantidad>2)
			{
				this.carta_ronda=cartas_pj.get(i);
				i = cartas_pj.size()+1;
			}
			else{cantidad=1;}
		}
		// The 2-point ronda is awarded only below 38, so this award never takes a score past 39.
		if(cantidad == 3 &&  jugador.puntos<38)
		{
			jugador.addToScore(2);
				// Detaching and reattaching puts the alert last among the HUD children, so it
				// draws above the cards.
				gameHUD.detachChild(this.alert);
				this.gameHUD.attachChild(this.alert);
				this.alert.muestraAlertaRonda(jugador.numeroJugador);
		}
		else if(cantidad == 4)
		{
			// Four cards of one column end the game at once when cuatro_cuarenta is on. Otherwise
			// they score like a trio.
			if(this.cuatro_cuarenta){this.finalizaJuego(jugador.numeroJugador,this.activity.getResources().getString(R.string.sms_concuatrocartas));}
			else
			{
				jugador.addToScore(2);	
					gameHUD.detachChild(this.alert);
					this.gameHUD.attachChild(this.alert);
					this.alert.muestraAlertaRonda(jugador.numeroJugador);
			}
			
		}
	}
	
	/**
	 * Determina si existe alguna carta del tipo indicado.
	 * @param tipoCarta tipo de carta a buscar
	 * @return
	 */
	public boolean existeTipoCarta(int tipoCarta)
	{
		boolean existe = false;
		Iterator<CartasMultiplayer> i = cartas.iterator();
		while(i.hasNext()) 
		{
			CartasMultiplayer carta_jugador = i.next();
			if(carta_jugador.posCarta==tipoCarta){existe = true;break;}
		}
		return existe;
	}
	
	/**
	 * Obtiene un  arreglo(ArrayList) con todas las cartas del tipo específico.
	 * @param tipoCarta
	 * @return
	 */
	private ArrayList<CartasMultiplayer> subArregloTipoCarta(int tipoCarta)
	{
		ArrayList<CartasMultiplayer> c = new ArrayList<CartasMultiplayer>();
		Iterator<CartasMultiplayer> i = cartas.iterator();
		while(i.hasNext()) 
		{
			CartasMultiplayer carta_jugador = i.next();
			if(carta_jugador.posCarta==tipoCarta){c.add(carta_jugador);}
		}
		return c;
	}
	
	/**
	 * Obtiene la última carta de un tipo específico.
	 * @param tipoCarta
	 * @return
	 */
	private CartasMultiplayer consultaCartaPorTipoOrdenado(int tipoCarta)
	{
		CartasMultiplayer retorno = null;
		Iterator<CartasMultiplayer> i = cartas.iterator();
		while(i.hasNext()) 
		{
			CartasMultiplayer carta_jugador= i.next();
			if(carta_jugador.posCarta==tipoCarta){retorno = carta_jugador;}
		}
		return retorno;
	}

	/**
	 * Obtiene una carta llevada según lo indicado en la carta de entrada.
	 * @param tipoCarta
	 * @param carta
	 * @return
	 */
	private CartasMultiplayer consultaCartaParaLlevar(int tipoCarta,CartasMultiplayer carta)
	{
		ArrayList<CartasMultiplayer> cartas = this.subArregloTipoCarta(tipoCarta);
		CartasMultiplayer retorno = null;
		for(int i=0;i<cartas.size();i++)
		{
			if(cartas.get(i).posCarta == tipoCarta && cartas.get(i).columna==carta.columna && cartas.get(i).fila!=carta.fila && cartas.get(i).fila<4)
			{
				retorno = cartas.get(i);
				i = cartas.size()+1;
			}
		}
		return retorno;
	}
	
	/**
	 * Obtiene la cartas para sumar según la carta de entrada.
	 * @param tipoCarta tipo de la carta
	 * @param carta carta llevada
	 * @return
	 */
	private CartasMultiplayer[] consultaCartaParaSumar(int tipoCarta,CartasMultiplayer carta)
	{
		ArrayList<CartasMultiplayer> cartas = this.subArregloTipoCarta(tipoCarta);
		CartasMultiplayer[] retorno = {null,null};
		for(int i=0;i<cartas.size()-1;i++)
		{
			for(int j=i+1;j<cartas.size();j++)
			{
				// Columns count from zero, so two table cards add up to the played card when their
				// columns sum to carta.columna-1. For example, columns 1 and 2 match column 4.
				// Returns the first such pair in list order, or {null, null} when none exists.
				if(cartas.get(i).posCarta == tipoCarta && cartas.get(j).posCarta == tipoCarta && (cartas.get(i).columna+cartas.get(j).columna == (carta.columna-1)))
				{
					retorno[0] = cartas.get(i);
					retorno[1] = cartas.get(j);
					return retorno;
				}
			}
		}
		return retorno;
	}
	
	/**
	 * Obtiene la cartas sucesivas según la carta de entrada.
	 * @param tipoCarta
	 * @param carta
	 * @return
	 */
	private ArrayList<CartasMultiplayer> consultaCartasSucesivas(int tipoCarta,CartasMultiplayer carta)
	{
		ArrayList<CartasMultiplayer> cartas = this.subArregloTipoCarta(tipoCarta);
		int columna= carta.columna;
		ArrayList<CartasMultiplayer> retorno = new ArrayList<CartasMultiplayer>();
		for(int i=0;i<cartas.size();i++)
		{
			if(cartas.get(i).posCarta == tipoCarta && cartas.get(i).columna==columna+1  && cartas.get(i).fila<4)
			{
				retorno.add(cartas.get(i));
				columna++;
				// Restarting the scan at index 0 after each hit makes the result independent of
				// list order. The loop ends because the wanted column rises by one on every hit.
				// Example: played column 3 with table columns 5, 4 and 7 yields 4, then 5, and
				// stops because 6 is absent.
				i=-1;
			}
		}
		return retorno;
	}
	
	/**
	 * Almacena en un ArrayList las posiciones de la mesa en las que se
	 * ubican las cartas, diez fijas y una aleatoria.
	 */
	private void iniciaPocisionesMesa()
	{
		 posiciones = new ArrayList<Posicion>();
		 for(int j=0;j<2;j++)
		 {
			 for(int i=0;i<5;i++)
			 {
				 // Ten fixed slots in two rows of five, 95 apart horizontally and 130 apart
				 // vertically: from (164,122) to (544,252) at multiplicador 1.
				 posiciones.add(new Posicion(164* resourcesManager.activity.multiplicador+i*95* resourcesManager.activity.multiplicador, 122*resourcesManager.activity.multiplicador+j*130*resourcesManager.activity.multiplicador,false)); 
			 }
		 }
		 // The eleventh slot is random within x 164 to 544 and y 122 to 252 at multiplicador 1. It
		 // uses Math.random, not the shared generator, so it differs between the two devices.
		 posiciones.add(new Posicion(164* resourcesManager.activity.multiplicador+(float)(Math.random()*4)*95* resourcesManager.activity.multiplicador, 122*resourcesManager.activity.multiplicador+(float)(Math.random())*130*resourcesManager.activity.multiplicador,false));
	}
	
	/**
	 * Obtiene la primera posición libre encontrada, para poder colocar la carta de juego.
	 * @return
	 */
	public Posicion getPosicionLibre()
	{
		Posicion pos = null;
		 Iterator<Posicion> i= this.posiciones.iterator();
		 while(i.hasNext()) 
		 {
			 Posicion posicion = i.next();
			 // Claims and returns the first free slot, or null when all eleven are taken.
			 if(!posicion.estado){posicion.estado = true;pos = posicion;break;}
		 }
		return pos;
	}
	
	/**
	 * Libera una posición previamente ocupada.
	 * @param x posicion en x
	 * @param y posicion en y
	 */
	public void liberaPosicion(float x,float y)
	{
		 Iterator<Posicion> i = posiciones.iterator();
		 while(i.hasNext()) 
		 {
			 Posicion posicion = i.next();
			 if(posicion.x==x && posicion.y==y){posicion.estado= false;break;}
		 } 
	}
	
	/**
	 * Reproduce el sonido de alzar una carta.
	 */
	public void alzarCarta()
	{
		resourcesManager.activity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run(){                   
            	resourcesManager.music_carta.play();
            }    
        });
	}
	
	/**
	 * Proceso para terminar con el juego una vez un jugador gane por razon X
	 * @param Ganador numero del jugador ganador
	 * @param mensaje mensaje explicando el motivo de la finalizacion
	 */
	public void finalizaJuego(int Ganador,String mensaje)
	{
		// The game ends once: a second end in the same play (14 cartón points that also reach 40)
		// would attach the window again.
		if(this.levelCompleteWindow.hasParent()){return;}
		if(this.theClient!=null)
		{
			// Listeners are removed first, so no room events reach the scene once the result
			// window shows. Both player names must still be in userMap.
			this.theClient.removeRoomRequestListener(this.eventHandler);
			this.theClient.removeNotificationListener(this.eventHandler); 
		}
		// Ganador is the winner's numeroJugador; the window takes 1 as "this device won".
		this.levelCompleteWindow.display(Ganador==this.userMap.get(this.mi_nombre).numeroJugador ? 1 : 2,this.userMap.get(this.mi_nombre).puntos, this.userMap.get(this.su_nombre).puntos, mensaje,this.su_nombre,this.su_id);
		SceneManager.getInstance().loadFinishScene(this.engine,this.levelCompleteWindow);
	}

	/**
	 * Envía el mensaje, comentario o evento al oponente.
	 * @param accion acción a procesar
	 * @param objeto evento a procesar
	 * @param carta carta involucrada en el evento a procesar
	 */
	public void sendUpdateEvent(String accion, String objeto, CartasMultiplayer carta)
	{
		// Every send locks local input until a reply from the opponent reopens it. A card given
		// here is played locally before the message goes out.
		this.sinTouch();
		if(carta!=null)
		{
			jugarPJ(carta, userMap.get(mi_nombre));
		}
		try 
		{
			JSONObject object = new JSONObject();
			object.put("accion", accion);
			object.put("objeto", objeto);
			// Messages travel as chat text in the form {"accion": accion, "objeto": objeto}. Send failures
			// are only logged.
			theClient.sendChat(object.toString());
		} 
		catch (Exception e)
		{
	        Log.d("sendUpdateEvent", e.getMessage());
	    }
	}
	
	/**
	 * Reinicia  las cartas a los valores iniciales, de la misma manera las posiciones utilizadas en la mesa.
	 */
	private void reiniciaCartasACero()
	{
		 Iterator<CartasMultiplayer> i= this.cartas.iterator();
		 while(i.hasNext()) 
		 {
			 CartasMultiplayer carta_jugador = i.next();
			 carta_jugador.setPosition(-300*resourcesManager.activity.multiplicador, -300*resourcesManager.activity.multiplicador);
			 carta_jugador.setCurrentTileIndex(carta_jugador.columna+carta_jugador.fila*10);
			carta_jugador.posCarta = 0;
			this.unregisterTouchArea(carta_jugador);
			 carta_jugador.setAlpha(1f);
			 carta_jugador.setRotation(0);
			this.gameHUD.detachChild(carta_jugador);
			 this.detachChild(carta_jugador);
		 }
	}

	/**
	 * Reiniciar las cartas para contar las caidas y recibir puntos por acumulaciones de 20 en adelante
	 */
	public void reiniciaCartas()
	{
		int puntos=0;
		this.reiniciaCartasACero();
		if(userMap.get(mi_nombre).carton >19)
		{
			if(this.carton_30 && userMap.get(mi_nombre).puntos<30)
			{
				if(userMap.get(mi_nombre).carton%2==0)
				{
					// Cartón points start at 20 cards: even counts give carton-14 and odd counts
					// give carton-13. So 20 gives 6, 21 gives 8, 24 gives 10 and 27 gives 14. With
					// carton_30 on, they are awarded only while the score is below 30. With
					// carton_14 on, 14 or more points ends the game, which first happens at 27
					// cards.
					puntos = (userMap.get(mi_nombre).carton-20)+6;
				}
				else
				{
					puntos = (userMap.get(mi_nombre).carton-20)+7;
				}
				if(this.carton_14 && puntos>=14){this.finalizaJuego(userMap.get(mi_nombre).numeroJugador,this.activity.getResources().getString(R.string.sms_14cartascarton));}
				else
				{
					this.alert.muestraAlerta(this.activity.getResources().getString(R.string.sms_ganapuntos)+puntos+this.activity.getResources().getString(R.string.sms_puntos));
				}
				userMap.get(mi_nombre).addToScore(puntos);
			}
			else
			{
				if(!this.carton_30)
				{
					if(userMap.get(mi_nombre).carton%2==0)
					{
						puntos = (userMap.get(mi_nombre).carton-20)+6;
					}
					else
					{
						puntos = (userMap.get(mi_nombre).carton-20)+7;
					}
					if(this.carton_14&& puntos>=14){this.finalizaJuego(userMap.get(mi_nombre).numeroJugador,this.activity.getResources().getString(R.string.sms_14cartascarton));}
					else
					{
						this.alert.muestraAlerta("Ganaste: "+puntos+"p.");
					}
					userMap.get(mi_nombre).addToScore(puntos);
				}
			}
		}
		if(userMap.get(su_nombre).carton >19)
		{
			if(this.carton_30 && userMap.get(su_nombre).puntos<30)
			{
				if(userMap.get(su_nombre).carton%2==0)
				{
					puntos = (userMap.get(su_nombre).carton-20)+6;
				}
				else
				{
					puntos = (userMap.get(su_nombre).carton-20)+7;
				}
				if(this.carton_14&& puntos>=14){this.finalizaJuego(userMap.get(su_nombre).numeroJugador,this.activity.getResources().getString(R.string.sms_14cartascarton));}
				else
				{
					this.alert.muestraAlerta(userMap.get(su_nombre).name+": "+puntos+this.activity.getResources().getString(R.string.sms_puntos));
				}
				userMap.get(su_nombre).addToScore(puntos);
			}
			else if(!this.carton_30)
			{
				if(userMap.get(su_nombre).carton%2==0)
				{
					puntos = (userMap.get(su_nombre).carton-20)+6;
				}
				else
				{
					puntos = (userMap.get(su_nombre).carton-20)+7;
				}
				if(this.carton_14 && puntos>=14){this.finalizaJuego(userMap.get(su_nombre).numeroJugador,this.activity.getResources().getString(R.string.sms_14cartascarton));}
				else
				{
					this.alert.muestraAlerta(userMap.get(su_nombre).name+": "+puntos+this.activity.getResources().getString(R.string.sms_puntos));
				}
				userMap.get(su_nombre).addToScore(puntos);
			}
		}
		// Both cartones go back to zero by adding the negative of their current count.
		userMap.get(su_nombre).addToCarton(-userMap.get(su_nombre).carton);
		userMap.get(mi_nombre).addToCarton(-userMap.get(mi_nombre).carton);
		userMap.get(su_nombre).puntos_carton.setText("  ");
		userMap.get(mi_nombre).puntos_carton.setText("  ");
		this.posActualCarta = 0;
		// turno alternates between 1 and 2 on every hand. With 1, the host's cards are dealt first
		// and the host moves first.
		if(turno == 1){ turno = 2;}
		else{turno = 1;}
		// Reshuffles only after every card is reset to type 0 and posActualCarta is back at 0, so
		// the next deal draws from the top of the new order.
		this.barajar(this.cartas);
		this.iniciaPocisionesMesa();
		carta_ronda = null;
		// The next deal starts after 0.5 s with local input locked.
		registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() 
		{ 
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				sinTouch();
				repartirCartasMultiplayers(1);
			}
		}));
	}
	
	/**
	 * Agrega el objeto jugador con toda su información asociada en una estructura HashMap
	 * @param esYo si el jugador es el usuario local.
	 * @param userName nombre e identificador del jugador separados por ':'.
	 * @param numeroJugador número para asociar.
	 */
	public synchronized void addMorePlayer(boolean esYo, String userName, int numeroJugador)
	{
		// userName is "name:id", and the name is the map key. A repeated name is ignored. The id
		// part must be present for the opponent.
		String[] datosUsuario = userName.split(":");
		if(this.userMap.get(datosUsuario[0])==null)
		{
			Log.d("userNameGame",datosUsuario[0]);
			User user = new User(datosUsuario[0],numeroJugador,this);
			this.userMap.put(datosUsuario[0],user);
			// usuario_host must already be set from the room properties. Otherwise the host is
			// also recorded as usuario_cliente.
			if(this.usuario_host.compareTo(datosUsuario[0])!=0)
			{
				this.usuario_cliente = datosUsuario[0];
			}
			if(datosUsuario[0].compareTo(this.mi_nombre)!=0)
			{
				this.su_nombre = datosUsuario[0];
				this.su_id = datosUsuario[1];
				new Facebook(resourcesManager.activity).consultaFotoAmigo(this,this.su_id);
			}
			if(esYo)
			{
				this.cargaHUDYo(datosUsuario[0]);
			}
			else
			{
				this.cargaHUDOponente(datosUsuario[0]);
			}
			// Once the second player is known, the shared shuffle and the first deal start after
			// 0.5 s.
			if(this.userMap.size()==2)
			{
				this.barajar(this.cartas);
			    this.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() 
				{ 
					public void onTimePassed(final TimerHandler pTimerHandler) 
					{
						sinTouch();
						repartirCartasMultiplayers(1);
						 // Slides the invite button out to x = 820 in base units once the game starts.
						 btn_invitaamigos.registerEntityModifier( new MoveModifier(0.5f,btn_invitaamigos.getX(), 820*resourcesManager.activity.multiplicador,btn_invitaamigos.getY(),btn_invitaamigos.getY()));
						 gameHUD.unregisterTouchArea(btn_invitaamigos);
					}
				}));
			}
		}
	}
	
	/**
	 * Cargamos las configuraciones enviadas por el host del juego en un hashtable.
	 * @param properties configuraciones del host.
	 */
	public synchronized void cargaConfiguracionesServidor(Hashtable<String, Object> properties)
	{
		this.usuario_host = (String) properties.get("usuario_creador");
		this.turno = Integer.parseInt((String) properties.get("turno"));
		this.random_seed = Long.parseLong(String.valueOf(properties.get("seed")));
		this.rand = new Random(this.random_seed);
		if(((String) properties.get("diseno_cartas")).compareTo("-1")==0)
		{
			// This draw comes from the shared generator before any shuffle. Both sides read the
			// same "diseno_cartas" value, so both take it or both skip it, and their shuffles stay
			// aligned. nextInt(10) gives a design from 0 to 9.
			this.diseno_carta = this.rand.nextInt(10);
		}
		else
		{
			this.diseno_carta = Integer.parseInt((String) properties.get("diseno_cartas"));
		}
		if(((String) properties.get("caida_limpia")).compareTo("S")==0){this.caida_y_limpia = true;}
		else{this.caida_y_limpia = false;}
		if(((String) properties.get("carton_30")).compareTo("S")==0){this.carton_30 = true;}
		else{this.carton_30 = false;}
		if(((String) properties.get("cuatro_cuarenta")).compareTo("S")==0){this.cuatro_cuarenta = true;}
		else{this.cuatro_cuarenta = false;}
		if(((String) properties.get("caida_ronda_10")).compareTo("S")==0){this.caida_ronda_10 = true;}
		else{this.caida_ronda_10 = false;}
		if(((String) properties.get("carton_14")).compareTo("S")==0){this.carton_14= true;}
		else{this.carton_14= false;}	
	}
	
	/**
	 * Realiza el movimiento en la pantalla del oponente.
	 * @param sender usuario que produjo el evento.
	 * @param accion acción del evento.
	 * @param objeto objeto de proceso del evento.
	 */
	public void muestraJugadaOponente(String sender,String accion,String objeto)
	{
		final String[] datosUsuario = sender.split(":");
		if(accion.compareTo("mueve_carta")==0)
		{
			int[] valores = leeValoresCarta(objeto);
			if(valores==null){return;}
			int pos = valores[0];
			int fil = valores[1];
			int col = valores[2];
			CartasMultiplayer carta_a_mover = null;
			for(int i = 0;i<this.cartas.size();i++)
			{
				// fila and columna together identify exactly one of the 40 cards.
				if(this.cartas.get(i).columna==col && this.cartas.get(i).fila==fil)
				{
					cartas.get(i).posCarta = pos;
					carta_a_mover = cartas.get(i);
					break;
				}
			}
			// A slot is claimed only when the card was found. With no card or no free slot, the
			// move is dropped.
			Posicion posic = (carta_a_mover!=null) ? this.getPosicionLibre() : null;
			if(carta_a_mover!=null && posic!=null)
			{
				this.alzarCarta();
				final CartasMultiplayer carta_jugando = carta_a_mover;
				carta_a_mover.registerEntityModifier(new MoveModifier(0.3f,carta_a_mover.getX(), posic.x,carta_a_mover.getY(), posic.y)
		   		{
		   			@Override
		   			protected void onModifierFinished(IEntity pItem)
		   			{
	   					carta_jugando.setCurrentTileIndex(carta_jugando.columna+carta_jugando.fila*10);
	   					jugarPJ(carta_jugando, userMap.get(datosUsuario[0]));
		   			}
		   		});
			}
		}
		else if(accion.compareTo("listo")==0)
		{
			this.alert.muestraAlerta(this.activity.getResources().getString(R.string.sms_empiezas));
			this.conTouch();
		}
		else if(accion.compareTo("selecciona_carta")==0)
		{
			int[] valores = leeValoresCarta(objeto);
			if(valores!=null)
			{
				int pos = valores[0];
				int fil = valores[1];
				int col = valores[2];
				for(int i = 0;i<this.cartas.size();i++)
				{
					if(this.cartas.get(i).columna==col && this.cartas.get(i).fila==fil)
					{
						this.cartas.get(i).setAlpha(0.5f);
						cartas.get(i).posCarta = pos;
						break;
					}
				}
			}
			// Replying locks local input, because sendUpdateEvent calls sinTouch. The reply also
			// tells the sender to reopen its own input.
			this.sendUpdateEvent("finaliza_seleccion", "",null);
		}
		else if(accion.compareTo("descelecciona_carta")==0)
		{
			int[] valores = leeValoresCarta(objeto);
			if(valores!=null)
			{
				int pos = valores[0];
				int fil = valores[1];
				int col = valores[2];
				for(int i = 0;i<this.cartas.size();i++)
				{
					if(this.cartas.get(i).columna==col && this.cartas.get(i).fila==fil)
					{
						this.cartas.get(i).setAlpha(1f);
						cartas.get(i).posCarta = pos;
						break;
					}
				}
			}
			this.sendUpdateEvent("finaliza_seleccion", "",null);
		}
		else if(accion.compareTo("finaliza_seleccion")==0)
		{
			this.conTouch();
		}
	}

	/**
	 * Lee la posición, fila y columna de una carta con el formato "pos;fila;columna".
	 * @param objeto texto recibido del oponente.
	 * @return arreglo con los tres valores, o null si el formato no es válido.
	 */
	private int[] leeValoresCarta(String objeto)
	{
		if(objeto==null){return null;}
		String[] valores = objeto.split(";");
		if(valores.length<3){return null;}
		try
		{
			// Fields after the third are ignored. For example, "3;2;7" gives posCarta 3, fila 2
			// and columna 7.
			return new int[]{Integer.parseInt(valores[0]),Integer.parseInt(valores[1]),Integer.parseInt(valores[2])};
		}
		catch(NumberFormatException e)
		{
			return null;
		}
	}

	
	/**
	 * Método de jugada, que realiza todas las validaciones correspondiente a las jugadas posibles en el
	 * juego.
	 * @param carta carta a ser jugada.
	 * @param user usuario que juega la carta.
	 * @param regalo si la jugada es un regalo.
	 */
	public void realizaJugada(final CartasMultiplayer carta,final User user,final boolean regalo)
	{
		final ArrayList<CartasMultiplayer> paraCarton = new ArrayList<CartasMultiplayer>();
		int TipoMesa = 3;
		CartasMultiplayer tipoJuego = this.consultaCartaPorTipoOrdenado(7);
		if(tipoJuego!=null)
		{
			TipoMesa = 7;
		}
		boolean realizoJugada = false, puedeLlevarSiguientes=false;
		CartasMultiplayer carta_llevada;
		final int tipomesa = TipoMesa;
		int tipoJugada = 0;
		if(this.existeTipoCarta(TipoMesa))
		{
			carta_llevada = this.consultaCartaParaLlevar(TipoMesa, carta);
			boolean caida=false;
			if(carta_llevada!=null&&carta_llevada.columna!=carta.columna){caida=true;}
			// Sums are tried only for columns 0 to 6. A sum found here clears carta_llevada, so it
			// takes precedence over the plain pairing found just above.
			if(carta.columna < 7 && !caida && this.existeTipoCarta(TipoMesa))
			{
				CartasMultiplayer[] sumadores = this.consultaCartaParaSumar(TipoMesa, carta);
				if(sumadores[0]!=null)
				{
					this.unregisterTouchArea(sumadores[0]);
					this.unregisterTouchArea(sumadores[1]);
					this.unregisterTouchArea(carta);
					puedeLlevarSiguientes=true;
					paraCarton.add(sumadores[0]);
					paraCarton.add(sumadores[1]);
					// Cartón counts per play: a sum adds 3, a pair adds 2, and each card of a
					// following run adds 1.
					user.addToCarton(3);
					paraCarton.add(carta);
					carta_llevada = null;
					user.cantidad_caidas  = 0;
					realizoJugada = true;
				}
			}
			if(carta_llevada!=null)
			{
				if(carta_llevada.equals(this.ultimaCartasMultiplayerJugada))
				{
					// Taking the very card the previous move placed is a caída (type 3, worth 2
					// points). Consecutive caídas are counted only when cuatro_cuarenta is on, and
					// finalizaTurno ends the game when the count reaches four.
					tipoJugada =3;
					// Raises the caída to type 5, scored 10 in agregaCartaACarton. This needs
					// caida_ronda_10 on and a taken card in the same column as carta_ronda but
					// with a different posCarta.
					if(this.carta_ronda!=null&& this.caida_ronda_10 && carta_llevada.posCarta!=this.carta_ronda.posCarta && carta_llevada.columna==this.carta_ronda.columna){tipoJugada=5;}
					if(this.cuatro_cuarenta)
					{
						user.cantidad_caidas++;
					}
				}
				else {user.cantidad_caidas=0;}
				paraCarton.add(carta_llevada);
				paraCarton.add(carta);
				this.unregisterTouchArea(carta_llevada);
				this.unregisterTouchArea(carta);
				puedeLlevarSiguientes=true;
				user.addToCarton(2);
				realizoJugada = true;
			}
			if(puedeLlevarSiguientes)
			{
				if(this.existeTipoCarta(TipoMesa))
				{
					ArrayList<CartasMultiplayer> consecutivas = this.consultaCartasSucesivas(TipoMesa, carta);
					if(!consecutivas.isEmpty())
					{
						Iterator<CartasMultiplayer> i = consecutivas.iterator();
						while(i.hasNext()) 
						{
							CartasMultiplayer consecutiva = i.next();
							paraCarton.add(consecutiva);
							this.unregisterTouchArea(consecutiva);
							user.addToCarton(1);
						}
					}
				}
			}
			if(TipoMesa==7)
			{
				Iterator<CartasMultiplayer> i = this.cartas.iterator();
				while(i.hasNext()) 
				{
					CartasMultiplayer cartaenmesa = i.next();
					if(cartaenmesa.posCarta ==TipoMesa)
					{
						cartaenmesa.cartaEnMesa();
					}
				}
			}
			// A turn that takes nothing also breaks the caída streak.
			if(!realizoJugada){user.cantidad_caidas = 0;}
		}
		// The played card stays marked 8 while the searches above run, so it never counts in its
		// own sum or run. Only here does it join the table as type 3. Moving this line above the
		// searches would let the card match itself.
		if(carta.posCarta==8){carta.posCarta =3;}
		final int tipojugada = tipoJugada;
		resourcesManager.activity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run(){ 
            	ultimaCartasMultiplayerJugada = carta;
				if(regalo && paraCarton.isEmpty())
				{
					if(user.name.compareTo(mi_nombre)==0)
					{
						finalizaTurno(userMap.get(su_nombre),false);						
					}
					else
					{
						finalizaTurno(userMap.get(mi_nombre),false);
					}
				}
				// On a type-7 table with nothing taken, the same card is offered to the other
				// player as a gift (regalo = true).
				else if(tipomesa==7 && paraCarton.isEmpty())
				{
					if(user.name.compareTo(mi_nombre)==0)
					{
						realizaJugada(carta, userMap.get(su_nombre),true);
					}
					else
					{
						realizaJugada(carta, userMap.get(mi_nombre),true);
					}
				}
				else if(paraCarton.isEmpty())
				{
					finalizaTurno(user,regalo);
				}
				else
				{
					muestraJugada(paraCarton,tipojugada,user,regalo);
				} 
            }
        });
	}
	
	/**
	 * Anima las cartas para enviarlas al carton.
	 * @param cartas lista de las cartas a enviar.
	 * @param tipoJugada tipo de jugada.
	 * @param usuario usuario dueño de las cartas.
	 * @param regalo si tiene o no regalo la jugada.
	 */
	public void muestraJugada(final ArrayList<CartasMultiplayer> cartas,final int tipoJugada,final User usuario,final boolean regalo)
	{
		 for(int i = cartas.size()-1;i>=0;i--)
		 {
			 // Cards of 90 units width at multiplicador 1 are laid out leftwards, half a width
			 // apart: x = 400, 355, 310 for three cards. The loop runs from the last card, so the
			 // first card is attached last and draws on top.
			 float posX = (400*resourcesManager.activity.multiplicador)- (cartas.get(0).getWidth()*i)/2;
			 float posY= (240*resourcesManager.activity.multiplicador)-(cartas.get(0).getHeight())/2;
			 CartasMultiplayer carta = cartas.get(i);
			 detachChild(carta);
			 gameHUD.attachChild(carta);
			 // liberaPosicion matches the card's current coordinates exactly, so it must run
			 // before setPosition moves the card. A card not sitting exactly on a slot frees
			 // nothing.
			 this.liberaPosicion(carta.getX(), carta.getY());
			 carta.setPosition(posX, posY);
			 carta.setScale(1.5f);
		 }
		registerUpdateHandler(new TimerHandler(1.2f, false, new ITimerCallback() 
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) 
			{
				agregaCartaACarton(cartas,usuario.numeroJugador,0,tipoJugada,usuario,regalo);
			}
		}));
		
	}
	
	/**
	 * Finaliza el turno del jugador.
	 * @param usuario usuario al que se le finaliza el turno.
	 * @param regalo si el turno tiene o no regalo.
	 */
	public void finalizaTurno(User usuario,boolean regalo)
	{
		// Four caídas end the game when cuatro_cuarenta is on. Otherwise the hand continues only
		// once both players' hands are empty.
		if(usuario.cantidad_caidas>=4 && this.cuatro_cuarenta){this.finalizaJuego(usuario.numeroJugador,this.activity.getResources().getString(R.string.sms_concuatrocaidas));}
		else if(!this.existeTipoCarta(this.userMap.get(this.usuario_host).numeroJugador)&&!this.existeTipoCarta(this.userMap.get(this.usuario_cliente).numeroJugador))
		{
			this.ultimaCartasMultiplayerJugada = null;
			// With no undealt (type 0) cards left, the hand is over: table cards are removed and
			// cartones counted. Otherwise the next ten cards are dealt.
			if(!this.existeTipoCarta(0))
			{
				 ArrayList<CartasMultiplayer> deMesa = this.subArregloTipoCarta(3);
				for(int i=0;i<deMesa.size();i++)
				{
					this.detachChild(deMesa.get(i));
				}
				ArrayList<CartasMultiplayer> cartasCartonPJ = new ArrayList<CartasMultiplayer>();
				ArrayList<CartasMultiplayer> cartasCartonPC = new ArrayList<CartasMultiplayer>();
				if(this.mi_nombre.compareTo(this.usuario_host)==0)
				{
					cartasCartonPC.addAll(this.subArregloTipoCarta(6));
					cartasCartonPJ.addAll(this.subArregloTipoCarta(5));
				}
				else
				{
					cartasCartonPC.addAll(this.subArregloTipoCarta(5));
					cartasCartonPJ.addAll(this.subArregloTipoCarta(6));
				}
				// Both cartones animate at the same time. The larger pile gets finaliza = true so
				// that reiniciaCartas runs after the longer animation ends. On a tie, the local
				// player's pile finalizes.
				if(cartasCartonPJ.size()<cartasCartonPC.size())
				{
					this.contarCarton(cartasCartonPC,0,true);
					this.contarCarton(cartasCartonPJ,0,false);
				}
				else{this.contarCarton(cartasCartonPC,0,false);this.contarCarton(cartasCartonPJ,0,true);}
			}
			else
			{
				this.sinTouch();
				this.repartirCartasMultiplayers(1);
			}
		}
		if(regalo)
		{
			this.alert.muestraAlerta(this.activity.getResources().getString(R.string.sms_noregales));
			if(usuario.name.compareTo(mi_nombre)==0) 
			{
				if(regalo)
				{
					this.alert.muestraAlerta(this.activity.getResources().getString(R.string.sms_teregalaron));
					if(this.ultimaCartasMultiplayerJugada!=null){this.conTouch();}
				}
				else {this.alert.muestraAlerta(this.activity.getResources().getString(R.string.sms_noregales));}
			}
		}
		// After a deal's last card (ultimaCartasMultiplayerJugada cleared above), input stays
		// closed until the next deal's "listo" opens it.
		else if(usuario.name.compareTo(su_nombre)==0 && this.ultimaCartasMultiplayerJugada!=null)
		{
			this.conTouch();
		}
	}
	
	/**
	 * Agrega las cartas al cartón, luego ejecuta todas las validaciones correspondientes al tipo de jugada
	 * @param cartas cartas recogidas.
	 * @param tipo número del jugador en la escena.
	 * @param pos posición de las cartas en la escena.
	 * @param tipoJugada tipo de jugada.
	 * @param jugador usuario al que se le agregarán las cartas.
	 * @param regalo si el usuario con regalo o no.
	 */
	public void agregaCartaACarton(final ArrayList<CartasMultiplayer> cartas, final int tipo,final int pos,final int tipoJugada,final User jugador,final boolean regalo)
	{
		// Each card moves face down into its owner's cartón, and the next one starts when this
		// path ends. tipo 1 goes to the bottom-right corner as type 5, and any other value goes to
		// the top-left as type 6.
		if(pos<cartas.size())
		{
			CartasMultiplayer carta = cartas.get(pos);
			carta.setScale(1f);
			carta.setCurrentTileIndex(diseno_carta+40);
			detachChild(carta);
			this.gameHUD.unregisterTouchArea(carta);
			if(tipo==1)
			{
				moverACarton(790* resourcesManager.activity.multiplicador-carta.getWidth(), 470*resourcesManager.activity.multiplicador-carta.getHeight(), carta,jugador,cartas,tipo,pos,tipoJugada, regalo);
				carta.posCarta = 5;
			}
			else
			{
				moverACarton(10,10, carta, jugador,cartas,tipo,pos,tipoJugada, regalo);
				carta.posCarta = 6;
			}
		}
		else
		{
			// Scoring runs once the last card has arrived.
			registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback() 
			{
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) 
				{
					if(tipoJugada>0)
					{
						if(tipoJugada==3) {jugador.addToScore(2);} 
						else if(tipoJugada==5) {jugador.addToScore(10);}
						if(caida_y_limpia)
						{
							// With caida_y_limpia on, a caída that also empties the table gets 2
							// more points, 4 in total, and alert 4. This applies only under 38
							// points.
							if(!existeTipoCarta(3) && jugador.puntos<38)
							{
								if(tipoJugada==3)
								{
									jugador.addToScore(2);
									muestraAlerta(4, jugador.puntos, jugador.cantidad_caidas,jugador.numeroJugador);
								}
								else{muestraAlerta(tipoJugada, jugador.puntos, jugador.cantidad_caidas,jugador.numeroJugador);}
							}
							else{muestraAlerta(tipoJugada, jugador.puntos, jugador.cantidad_caidas,jugador.numeroJugador);}
						}
						else{muestraAlerta(tipoJugada, jugador.puntos, jugador.cantidad_caidas,jugador.numeroJugador);}
					}
					else if(!existeTipoCarta(3) && jugador.puntos<38)
					{
						jugador.addToScore(2);
						muestraAlerta(1, jugador.puntos, jugador.cantidad_caidas,jugador.numeroJugador);
					}
					finalizaTurno(jugador,regalo);
				}
			}));
		}
	}
	
	/**
	 * Anima el conteo de las cartas del cartón y actualiza la cuenta de cada jugador
	 * @param cartas cartas recogidas
	 * @param pos posicion de las cartas en la escena
	 * @param finaliza si al terminar se reinician las cartas
	 */
	private void contarCarton(final ArrayList<CartasMultiplayer> cartas,final int pos,final boolean finaliza)
	{
		// One card is counted per step, and each animation finishing starts the next card.
		if(pos<cartas.size())
		{
			this.alzarCarta();
			final CartasMultiplayer carta = cartas.get(pos);
			float x,y;
			// Jitter of up to 2 units either way, so the pile looks stacked.
			final float variante=(float)(Math.random()*4)-2;
			if(carta.posCarta==5)
			{
				x = 550* resourcesManager.activity.multiplicador+variante;
				y = 250*resourcesManager.activity.multiplicador+variante;
			}
			else
			{
				x = 168*resourcesManager.activity.multiplicador+variante;
				y = 118*resourcesManager.activity.multiplicador+variante;
			}
			PathModifier.Path path = new PathModifier.Path(2).to(carta.getX(), carta.getY()).to(x,y);
			carta.registerEntityModifier(new PathModifier(0.3f, path, null, new PathModifier.IPathModifierListener()
	        {
				@Override
	            public void onPathStarted(PathModifier pPathModifier, IEntity pEntity) {}
				@Override
	            public void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}
				@Override
	            public void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}
				@Override
	            public void onPathFinished(PathModifier pPathModifier, IEntity pEntity)
	            {
					// The next card starts moving before this card's count update fires 0.1 s
					// later.
					contarCarton(cartas,pos+1,finaliza);
					carta.setRotation(((float)Math.random()*20)-10);
					carta.registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback() 
					{
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) 
						{
							if(carta.posCarta==5)
							{
								// Type 5 piles count toward the host's user and any other type
								// toward the client's.
								userMap.get(usuario_host).cuentaCarton(pos+1);
							}
							else
							{
								userMap.get(usuario_cliente).cuentaCarton(pos+1);
							}
						}
					}));

				}
			}));
		}
		else if(finaliza)
		{
			this.registerUpdateHandler(new TimerHandler(1f, false, new ITimerCallback() 
			{
				@Override
				public void onTimePassed(TimerHandler arg0) 
				{
					reiniciaCartas();
				}
			}));
		}
	}
	
	/**
	 * Anima el movimiento de las cartas al cartón del jugador correspondiente.
	 * @param x2
	 * @param y2
	 * @param carta
	 * @param jugador
	 * @param cartas
	 * @param tipo
	 * @param pos
	 * @param tipoJugada
	 * @param regalo
	 */
	public void moverACarton(final float x2,final float y2,final CartasMultiplayer carta,final User jugador,final ArrayList<CartasMultiplayer> cartas,final int tipo,final int pos,final int tipoJugada,final boolean regalo)
	{
		PathModifier.Path path = new PathModifier.Path(2).to(carta.getX(), carta.getY()).to(x2,y2);
		carta.setRotation(0);
		carta.registerEntityModifier(new PathModifier(0.3f, path, null, new PathModifier.IPathModifierListener()
        {
			@Override
            public void onPathStarted(PathModifier pPathModifier, IEntity pEntity) {}
			@Override
            public void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}
			@Override
            public void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}
			@Override
            public void onPathFinished(PathModifier pPathModifier, IEntity pEntity)
            {
				carta.setPosition(x2, y2);
				agregaCartaACarton(cartas,tipo,pos+1,tipoJugada,jugador,regalo);
			}
		}));
	}
	
	/**
	 * Pinta en la pantalla la alerta de las cartas jugadas
	 * @param tipoAlerta numero que identifica la alerta
	 * @param puntos puntaje obtenido
	 * @param num_caidas numero de caidas o de cartas del mismo tipo a evaluar 
	 * @param tipoJugador numero del jugador que jugo la carta
	 */
	public void muestraAlerta(int tipoAlerta,int puntos,int num_caidas,final int tipoJugador)
	{
		registerUpdateHandler(new TimerHandler(1f, false, new ITimerCallback() 
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) 
			{
			}
		}));
		this.alert.muestraAlerta(tipoAlerta,puntos,num_caidas);
		this.musicaJugada(tipoJugador);
	}
	
	
	/**
	 * Reproduce la musica respectiva a la jugada
	 * @param jugador jugada realizada para reproducir la musica
	 */
	public void musicaJugada(final int jugador)
	{
		this.resourcesManager.activity.runOnUiThread(new Runnable() 
        {
            @Override
			public void run(){
        		if(jugador==1)
        		{
        			resourcesManager.music_win.play();
        		}
        		else
        		{
        			resourcesManager.music_lose.play();
        		}
            }
        });
	}
	
	/**
	 * Sin toques en la pantalla
	 */
	public void sinTouch()
	{
		this.puedeJugar = false;
	}
	
	/**
	 * Con toques en la pantalla
	 */
	public void conTouch()
	{
		this.puedeJugar = true;
	}
	
	/**
	 * Muestra la foto del oponente, si existe, y vuelve a colocar los nombres
	 * de ambos jugadores al frente del HUD
	 * @param foto_perfil_amigo_fb
	 */
	public void eligeJugador(TextureRegion foto_perfil_amigo_fb)
	{
		if(foto_perfil_amigo_fb!=null)
		{
			final Sprite foto_perfil = new Sprite(693*this.resourcesManager.activity.multiplicador, 78*this.resourcesManager.activity.multiplicador, 70*this.resourcesManager.activity.multiplicador,70*this.resourcesManager.activity.multiplicador, foto_perfil_amigo_fb, vbom);
			gameHUD.attachChild(foto_perfil);
		}
		// Reattaching the names puts them above the opponent's photo.
		this.gameHUD.detachChild(this.nombreOponente);
		this.gameHUD.attachChild(this.nombreOponente);
		this.gameHUD.detachChild(this.nombreYo);
		this.gameHUD.attachChild(this.nombreYo);
	}
	
	@Override
	public void reiniciaHud() 
	{
	}
	
	/**
	 * Despliega el mensaje al usuario y le pregunta si desea o no salir del juego
	 * @param mensaje pregunta para aceptación de salida
	 */
	public void ventanaSalir(String mensaje)
	{
		 AlertDialog.Builder builder = new AlertDialog.Builder(resourcesManager.activity);
		 builder.setMessage(mensaje).setPositiveButton(this.activity.getResources().getString(R.string.cmd_si), dialogClickListener).setNegativeButton(this.activity.getResources().getString(R.string.cmd_no), dialogClickListener).show();
	}
	
	/**
	 * Procesa el abandono, la salida o la desconexión de uno de los usuarios
	 * @param nombre nombre que se desconecto del juego
	 */
	public void usuarioSeDesconecto(String nombre)
	{
		// Empty or unknown names are ignored.
		if( nombre.length() > 0 && this.userMap.get(nombre)!= null)
		{
			this.userMap.remove(nombre);
			resourcesManager.activity.gameToast(nombre+this.activity.getResources().getString(R.string.sms_sedesconecto));
			// If the host leaves, the room is deleted. If the client leaves, the host writes a new
			// seed and reloads the scene to wait for a new opponent.
			if(nombre.compareTo(this.usuario_host)==0)
			{
				this.theClient.deleteRoom(this.roomId);
				SceneManager.getInstance().loadMenuScene(this.engine);
			}
			else
			{
				Hashtable<String,Object> table =  new Hashtable<String, Object>();
				table.put("seed", System.nanoTime());
				this.theClient.updateRoomProperties(this.resourcesManager.activity.room_name, table, null);
				SceneManager.getInstance().loadMultiplayerGameScene(this.engine);
			}
		}
	}
	
	/**
	 * Inicia la conexión entre dos personas conectadas a la misma room
	 * @param room_Id identificador de la room
	 */
	private void init(String room_Id)
	{ 
	    if(theClient != null) 
	    {
	        theClient.addRoomRequestListener(eventHandler);
	        theClient.addNotificationListener(eventHandler);
	        Debug.i(getClass().toString(),"Multiplayer init room id: " + room_Id);
	        theClient.subscribeRoom(room_Id);
	        theClient.getLiveRoomInfo(room_Id);
	        this.roomId = room_Id;
	        dialogClickListener = new DialogInterface.OnClickListener() 
	    	{
	    	    @Override
	    	    public void onClick(DialogInterface dialog, int which)
	    	    {
	    	        switch (which)
	    	        {
	    		        case DialogInterface.BUTTON_POSITIVE:
	    					if(theClient!=null)
	    					{
	    						// The local player is removed from userMap only when an online_id
	    						// is configured.
	    						if(resourcesManager.activity.consultaConfiguraciones("online_id").length()>0&&userMap.get(mi_nombre)!= null)
		    					{
		    						userMap.remove(mi_nombre);
		    					}
	    						theClient.leaveRoom(roomId);
	    						theClient.unsubscribeRoom(roomId);
	    						theClient.removeRoomRequestListener(eventHandler);
	    						theClient.removeNotificationListener(eventHandler);
	    						
	    						// The room is deleted only when nobody is left in userMap.
	    						if(userMap.isEmpty())
	    						{
	    							theClient.deleteRoom(roomId);
	    						}
	    					}
	    					Debug.e("Sale de la rom:", ""+roomId);
	    					SceneManager.getInstance().loadMenuScene(engine);
	    		            break;
	
	    		        default:
	    		            break;
	    	       }
	    	   }
	    	};
	    }
	    else{Debug.e(getClass().toString(),"Room Id is: ERROR");}
	} 
}
