/*
 * Builds the main menu and drives online matchmaking. Online play needs a Facebook login; it
 * creates the WarpClient once, connects as "player:online_id", and on success asks for rooms
 * holding exactly one user. The received rooms go to the Facebook helper, and agregaUsuarioALista
 * shows rooms on the board. Touching a listed room, or creating one, stores the room id in the
 * activity, joins it and switches to the online game scene. One Facebook button at a time is
 * attached and touchable, and disposeScene removes the AppWarp listeners.
 */
package com.lormeno.scene;

import com.lormeno.R;
import com.lormeno.base.BaseScene;
import com.lormeno.manager.SceneManager;
import com.lormeno.object.Facebook;
import com.lormeno.object.TextSprite;
import com.lormeno.object.TextSpriteMenuItem;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.util.Hashtable;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.debug.Debug;

/**
 * Menu principal: jugar contra la maquina, jugar en linea en las salas de AppWarp y el boton de
 * Facebook. En linea se listan las salas que esperan un jugador y se puede crear una.
 */
public class MainMenuScene extends BaseScene implements MenuScene.IOnMenuItemClickListener,
		ConnectionRequestListener, ZoneRequestListener {
	/**
	 * Ids compared with getID in onMenuItemClicked.
	 */
	private static final int MENU_JUGAR = 0;
	private static final int MENU_EN_LINEA = 1;
	/* Salas que se muestran: 0 a 4 de amigos, 5 a 9 publicas */
	private static final int MAXIMO_SALAS = 10;
	/* Configuraciones que el creador de la sala comparte con el otro jugador */
	private static final String[][] PROPIEDADES_SALA = {{"caida_limpia", "caida_y_limpia"},
		{"carton_30", "carton_30"}, {"cuatro_cuarenta", "cuatro_cuarenta"},
		{"caida_ronda_10", "caida_ronda_10"}, {"carton_14", "carton_14"}};

	// createScene corre desde el constructor de BaseScene, antes de los inicializadores de los
	// campos, asi que ningun campo se inicializa en su declaracion.
	private Facebook facebook;
	/**
	 * Login and logout share one position, and cambiaBotonFacebook keeps one of them attached.
	 * letrero stays null until rooms first arrive, and muestraLetrero uses that to build the board
	 * only once.
	 */
	private Sprite botonLogin, botonLogout, letrero;
	/**
	 * Holds one Text per slot, 0 to 9; a slot already in use is replaced.
	 */
	private Text[] salas;
	/**
	 * Created on the first online attempt and kept for the life of the scene.
	 */
	private WarpClient theClient;

	@Override
	public void createScene() {
		facebook = new Facebook(resourcesManager.activity);
		attachChild(new Sprite(0, 0, resourcesManager.menu_background_region, vbom));
		createMenuChildScene();
		// Placed 10 design units from the top-left corner, scaled by multiplicador.
		botonLogin = new Sprite(10 * resourcesManager.activity.multiplicador, 10 * resourcesManager.activity.multiplicador, resourcesManager.facebook_login, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Acts only on release, while returning true consumes every touch on the
					// button.
					facebook.facebookLogin(MainMenuScene.this);
				}
				return true;
			}
		};
		botonLogout = new Sprite(botonLogin.getX(), botonLogin.getY(), resourcesManager.facebook_logout, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					facebook.facebookLogout();
					// Clearing useFacebook makes conectaEnLinea refuse online play until the next
					// login.
					resourcesManager.activity.useFacebook = false;
					muestraFacebookLogin();
				}
				return true;
			}
		};
		// Up to here neither button is attached or registered for touch.
		facebook.validaLoginFacebook(resourcesManager.activity, this);
	}

	private void createMenuChildScene() {
		MenuScene menu = new MenuScene(camera);
		// El menu va a la izquierda; a la derecha se muestran las salas en linea
		menu.setPosition(-200 * resourcesManager.activity.multiplicador, 0);
		menu.addMenuItem(new ScaleMenuItemDecorator(new TextSpriteMenuItem(MENU_JUGAR, activity.getResources().getString(R.string.btn_jugarmaquina),
				resourcesManager.font_botones, resourcesManager.btn_fondo_menu_azul, vbom), 1.2f, 1f));
		menu.addMenuItem(new ScaleMenuItemDecorator(new TextSpriteMenuItem(MENU_EN_LINEA, activity.getResources().getString(R.string.btn_jugarenlinea),
				resourcesManager.font_botones, resourcesManager.btn_fondo_menu_azul, vbom), 1.2f, 1f));
		menu.buildAnimations();
		// With its background disabled, the menu scene leaves the background sprite behind it
		// visible.
		menu.setBackgroundEnabled(false);
		menu.setOnMenuItemClickListener(this);
		setChildScene(menu);
	}

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		// The card sound plays for any item, including unknown ids.
		resourcesManager.music_carta.play();
		switch (pMenuItem.getID()) {
		case MENU_JUGAR:
			// loadGameScene disposes this scene first, which removes the AppWarp listeners.
			SceneManager.getInstance().loadGameScene(engine);
			return true;
		case MENU_EN_LINEA:
			conectaEnLinea();
			return true;
		default:
			return false;
		}
	}

	/** Se conecta como "nombre:id" de Facebook; al conectarse pide las salas que esperan jugador. */
	private void conectaEnLinea() {
		if (!resourcesManager.activity.useFacebook) {
			resourcesManager.activity.gameToast(activity.getResources().getString(R.string.sms_necesitafacebook));
			return;
		}
		// initialize runs only while theClient is null. If it throws, theClient stays null and the
		// next tap tries again.
		if (theClient == null) {
			try {
				WarpClient.initialize(APPWARP_API_KEY, APPWARP_SECRET_KEY);
				theClient = WarpClient.getInstance();
			} catch (Exception e) {
				Debug.e(e);
				return;
			}
			theClient.addConnectionRequestListener(this);
			theClient.addZoneRequestListener(this);
		}
		// The user name is "player:online_id", for example "jugador:42". EventHandler splits on
		// ':' to get the name back.
		theClient.connectWithUserName(resourcesManager.activity.consultaConfiguraciones("player") + ":"
				+ resourcesManager.activity.consultaConfiguraciones("online_id"));
	}

	@Override
	public void onConnectDone(ConnectEvent evento) {
		if (evento.getResult() == WarpResponseResultCode.SUCCESS) {
			// Asks for rooms holding from 1 to 1 users, that is rooms waiting for a second player.
			theClient.getRoomInRange(1, 1);
		} else {
			resourcesManager.activity.gameToast(activity.getResources().getString(R.string.fb_conexion));
		}
	}

	@Override
	public void onGetMatchedRoomsDone(MatchedRoomsEvent evento) {
		// Builds the board on the first result; later results reuse it.
		muestraLetrero();
		String id = resourcesManager.activity.consultaConfiguraciones("online_id");
		// The same room list and the player's id go to both the friends lookup and the public
		// lookup.
		facebook.consultaAmigosMultiplayer(evento.getRoomsData(), id, this);
		facebook.consultaPublicoMultiplayer(evento.getRoomsData(), id, this);
	}

	/** El letrero de las salas, con el boton para crear una. */
	private void muestraLetrero() {
		if (letrero != null) {
			return;
		}
		float m = resourcesManager.activity.multiplicador;
		// Placed at 430,50 design units, for example 645,75 pixels when multiplicador is 1.5.
		letrero = new Sprite(430 * m, 50 * m, resourcesManager.fondo_multiplayer, vbom);
		salas = new Text[MAXIMO_SALAS];
		TextSprite crearSala = new TextSprite(80 * m, 312 * m, activity.getResources().getString(R.string.btn_crearsala),
				resourcesManager.font_btnmultiplayer, resourcesManager.fondo_btn, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					creaSala();
				}
				return true;
			}
		};
		letrero.attachChild(crearSala);
		// The button is a child of letrero, but its touch area is registered on this scene.
		registerTouchArea(crearSala);
		attachChild(letrero);
	}

	/**
	 * Crea una sala de dos jugadores llamada "nombre-id-true|false" (true si la foto vino de
	 * Facebook) con las configuraciones del creador.
	 */
	private void creaSala() {
		String jugador = resourcesManager.activity.consultaConfiguraciones("player");
		Hashtable<String, Object> propiedades = new Hashtable<String, Object>();
		// Properties are the creator's name, a random starting turn "1" or "2", and a nanoTime
		// seed. They also carry the card design, with "A" sent as "-1", and the rule settings
		// renamed through PROPIEDADES_SALA.
		propiedades.put("usuario_creador", jugador);
		propiedades.put("turno", Math.random() < 0.5 ? "1" : "2");
		propiedades.put("seed", System.nanoTime());
		String diseno = resourcesManager.activity.consultaConfiguraciones("carta_diseno");
		propiedades.put("diseno_cartas", diseno.equals("A") ? "-1" : diseno);
		for (String[] propiedad : PROPIEDADES_SALA) {
			propiedades.put(propiedad[0], resourcesManager.activity.consultaConfiguraciones(propiedad[1]));
		}
		// Reference comparison: true whenever foto_perfil_fb is not that same default object.
		boolean fotoFacebook = resourcesManager.activity.foto_perfil_fb != resourcesManager.fotoPerfilCuarenta;
		// For player "jugador", id 42 and a downloaded photo, the name is "jugador-42-true". The
		// room holds at most 2 users.
		theClient.createRoom(jugador + "-" + resourcesManager.activity.consultaConfiguraciones("online_id") + "-" + fotoFacebook,
				jugador, 2, propiedades);
	}

	@Override
	public void onCreateRoomDone(RoomEvent evento) {
		// On failure nothing happens and the player stays on the menu.
		if (evento.getResult() == WarpResponseResultCode.SUCCESS) {
			entraASala(evento.getData().getId());
		}
	}

	private void entraASala(String roomId) {
		// Stored before joining, so the online game scene can read the room id.
		resourcesManager.activity.room_name = roomId;
		theClient.joinRoom(roomId);
		// The scene switch happens right after the join is requested, without waiting for its
		// result.
		SceneManager.getInstance().loadMultiplayerGameScene(engine);
	}

	/** Muestra en la posicion pos (0 a 9) la sala que espera al jugador nombre. */
	public void agregaUsuarioALista(int pos, final String roomId, String nombre, TextureRegion foto) {
		float m = resourcesManager.activity.multiplicador;
		// A used slot is detached and unregistered before it is replaced, so repeated results do
		// not stack texts in the same place.
		if (salas[pos] != null) {
			letrero.detachChild(salas[pos]);
			unregisterTouchArea(salas[pos]);
		}
		// Rows start at y 10 and are 29 design units apart, so slot 5 sits at y 155 before
		// scaling.
		salas[pos] = new Text(50 * m, (10 + pos * 29) * m, resourcesManager.font_btnmultiplayer, nombre, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// roomId is final, so each anonymous Text keeps its own room.
					entraASala(roomId);
				}
				return true;
			}
		};
		letrero.attachChild(salas[pos]);
		registerTouchArea(salas[pos]);
		if (foto != null) {
			agregaFotoEnLista(salas[pos], foto);
		}
	}

	/**
	 * Public rooms use the same layout; only the slot given by the caller differs.
	 */
	public void agregaUsuarioAListaPublica(int pos, String roomId, String nombre, TextureRegion foto) {
		agregaUsuarioALista(pos, roomId, nombre, foto);
	}

	/** Pone la foto a la izquierda del texto de una sala. */
	public void agregaFotoEnLista(Text texto, TextureRegion foto) {
		// A 24-unit square placed at the text's y, with its right edge 6 pixels left of the text;
		// that gap is not scaled.
		float lado = 24 * resourcesManager.activity.multiplicador;
		texto.getParent().attachChild(new Sprite(texto.getX() - lado - 6, texto.getY(), lado, lado, foto, vbom));
	}

	public void muestraFacebookLogin() {
		cambiaBotonFacebook(botonLogin, botonLogout);
	}

	public void muestraFacebookLogout() {
		cambiaBotonFacebook(botonLogout, botonLogin);
	}

	private void cambiaBotonFacebook(Sprite mostrar, Sprite ocultar) {
		// The hidden button is also unregistered, so it takes no touches.
		detachChild(ocultar);
		unregisterTouchArea(ocultar);
		// An AndEngine entity cannot be attached while it already has a parent, so the shown
		// button is attached and registered only once.
		if (!mostrar.hasParent()) {
			attachChild(mostrar);
			registerTouchArea(mostrar);
		}
	}

	@Override
	public void onBackKeyPressed() {
		// Back on the menu ends the activity.
		activity.finish();
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_MENU;
	}

	@Override
	public void disposeScene() {
		// theClient is null when online play was never tried.
		if (theClient != null) {
			theClient.removeConnectionRequestListener(this);
			theClient.removeZoneRequestListener(this);
		}
	}

	@Override
	public void reiniciaHud() {
	}
}
