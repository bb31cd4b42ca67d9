/*
 * End-of-match overlay scene that shows the final score, a win or lose banner, a replay/return
 * menu and, in multiplayer, a Facebook share icon. The constructors build the visuals, and
 * display() fills in the results and attaches the window to the game scene that created it. In
 * multiplayer, display() registers the window with WarpClient. Replay then sends a chat message,
 * and every peer reacts in onChatReceived by loading a new multiplayer game. Return leaves the
 * room, and onLeaveRoomDone loads the menu. In single-player both buttons call SceneManager
 * directly.
 */
package com.lormeno.extras;

import com.lormeno.R;
import com.lormeno.base.BaseScene;
import com.lormeno.manager.ResourcesManager;
import com.lormeno.manager.SceneManager;
import com.lormeno.multiplayer.MultiplayerGameScene;
import com.lormeno.object.Facebook;
import com.lormeno.object.TextSpriteMenuItem;
import com.lormeno.scene.GameScene;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;

import java.util.Hashtable;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

public class LevelCompleteWindow extends BaseScene implements
		MenuScene.IOnMenuItemClickListener, RoomRequestListener,
		NotifyListener {
	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------
	private final int MENU_REGRESAR = 0;
	/**
	 * The menu item IDs are matched in the switch in onMenuItemClicked.
	 */
	private final int MENU_VOLVER_A_JUGAR = 1;
	private Text resultado, mensaje, ganador;
	private MenuScene menuChildScene;
	private GameScene juego;
	private MultiplayerGameScene juegomp;
	/**
	 * Set only in display's multiplayer branch; it stays null until then and is passed to the
	 * Facebook post.
	 */
	private String enemigo_id;
	private Sprite facebook_icon_comparte;
	private Facebook facebook;
	/**
	 * Empty until display builds the share text, so tapping the share icon earlier posts an empty
	 * message.
	 */
	private String mensaje_compartir;
	/**
	 * Assigned only in display when multiplayer is true, so single-player code must not touch it.
	 */
	private WarpClient theClient;
	/**
	 * Defaults to true; only the GameScene constructor clears it, and that choice decides which
	 * scene display attaches to and which menu actions run.
	 */
	private boolean multiplayer = true;

	/**
	 * The BaseScene constructor has already filled resourcesManager, vbom and camera before this
	 * body runs, so they can be used here.
	 */
	public LevelCompleteWindow(MultiplayerGameScene juego) {

		facebook = new Facebook(resourcesManager.activity);
		mensaje_compartir = "";
		juegomp = juego;
		createBackground();
		createMenuChildScene();
		// AndEngine sizes a Text's character buffer from its initial string, so these strings
		// reserve room for the later setText calls in display.
		resultado = new Text(0, 0,
				juego.resourcesManager.font_5, "38 - 38", juego.vbom);
		mensaje = new Text(0, 0,
				juego.resourcesManager.font_6,
				"                                            ", juego.vbom);
		// Coordinates are scaled by activity.multiplicador; the share icon added next uses
		// unscaled coordinates.
		resultado.setPosition(
				310 * resourcesManager.activity.multiplicador, 
				200 * resourcesManager.activity.multiplicador);
		mensaje.setPosition(
				310 * resourcesManager.activity.multiplicador,
				290 * resourcesManager.activity.multiplicador);
		agregaComparteFacebook();
		resultado.setRotation(-14);
		mensaje.setRotation(-14);
		attachChild(resultado);
		attachChild(mensaje);

	}
	public LevelCompleteWindow(GameScene juego) {

		facebook = new Facebook(resourcesManager.activity);
		mensaje_compartir = "";
		this.juego = juego;
		multiplayer = false;
		createBackground();
		createMenuChildScene();
		resultado = new Text(0, 0,
				juego.resourcesManager.font_5, "38 - 38", juego.vbom);
		mensaje = new Text(0, 0,
				juego.resourcesManager.font_6,
				"                                            ", juego.vbom);
		resultado.setPosition(
				310 * resourcesManager.activity.multiplicador, 
				200 * resourcesManager.activity.multiplicador);
		mensaje.setPosition(
				310 * resourcesManager.activity.multiplicador,
				290 * resourcesManager.activity.multiplicador);
		resultado.setRotation(-14);
		mensaje.setRotation(-14);
		attachChild(resultado);
		attachChild(mensaje);

	}

	/**
	 * Ganador == 1 means the player won; any other value is shown as a loss. For example, a player
	 * score of 20 against 38 displays "20 - 38", while the share text puts the winner first as "38
	 * - 20". The oponente argument is not read.
	 */
	public void display(int Ganador, int puntajeJugador, int puntajeMaquina,
			String mensaje, String oponente,
			String oponente_id) {

		// Listener registration errors are only printed, so the window still shows, but theClient
		// may stay null.
		try {
			if (multiplayer) {
			    
				enemigo_id = oponente_id;
				theClient = WarpClient.getInstance();
				theClient.addRoomRequestListener(this);
				theClient.addNotificationListener(this);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Ganador == 1) {// Ganador jugador
			ganador = new Text(0, resourcesManager.activity.multiplicador * 56,
					ResourcesManager.getInstance().font_ganaste, activity
							.getResources().getString(R.string.sms_ganaste),
					vbom);
			mensaje_compartir=activity
					.getResources()
					.getString(R.string.sms_ganadoa)+" " + puntajeJugador + " - "
					+ puntajeMaquina + ", " + mensaje;
		} else {
			ganador = new Text(0, resourcesManager.activity.multiplicador * 56,
					ResourcesManager.getInstance().font_ganaste, activity
							.getResources().getString(R.string.sms_perdiste),
					vbom);
			mensaje_compartir=activity
					.getResources()
					.getString(R.string.sms_perdidocontra)+" " + puntajeMaquina + " - "
					+ puntajeJugador + ", " + mensaje;
		}
		ganador.setScale(0.7f);
		attachChild(ganador);
		// This builds a fresh menu child scene that replaces the one made in the constructor.
		createMenuChildScene();
		if(camera.getHUD()!=null)
		camera.getHUD().setVisible(false);
		// Clearing the chase entity and hiding the HUD keeps the camera still and the overlay
		// unobstructed.
		camera.setChaseEntity(null);
		resultado.setText(puntajeJugador + " - " + puntajeMaquina);
		this.mensaje.setText(mensaje);
		// Attaching to the originating scene is what makes the window visible; nothing else adds
		// it to the scene graph.
		if (multiplayer) {
			juegomp.attachChild(this);
		} else {
			juego.attachChild(this);
		}
		
	}

	private void createMenuChildScene() {

		// The menu is placed as this scene's child scene, so it draws on top and receives menu
		// touches; its background is disabled so the results stay visible behind it.
		menuChildScene = new MenuScene(camera);
		menuChildScene.setPosition(-180 * resourcesManager.activity.multiplicador,
				90 * resourcesManager.activity.multiplicador);
		final IMenuItem againMenuItem = new ScaleMenuItemDecorator(
				new TextSpriteMenuItem(MENU_VOLVER_A_JUGAR, activity
						.getResources().getString(R.string.btn_volverajugar),
						resourcesManager.font_botones,
						resourcesManager.fondo_btn, vbom), 1f, 1f);
		final IMenuItem returnMenuItem = new ScaleMenuItemDecorator(
				new TextSpriteMenuItem(MENU_REGRESAR, activity.getResources()
						.getString(R.string.btn_regresar),
						resourcesManager.font_botones,
						resourcesManager.fondo_btn, vbom), 1f, 1f);
		returnMenuItem.setRotation(-15);
		returnMenuItem.setPosition(200, 0);
		menuChildScene.addMenuItem(againMenuItem);
		menuChildScene.addMenuItem(returnMenuItem);
		menuChildScene.buildAnimations();
		menuChildScene.setBackgroundEnabled(false);
		menuChildScene.setOnMenuItemClickListener(this);
		setChildScene(menuChildScene);
	}

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem,
			float pMenuItemLocalX, float pMenuItemLocalY) {
		try {
			// The whole handler is wrapped so that any failure, including a null theClient on
			// multiplayer replay, is printed and reported as unhandled by returning false.
			resourcesManager.music_carta.play();
			switch (pMenuItem.getID()) {
			case MENU_REGRESAR:
				// In multiplayer, the menu is not loaded here; it waits for onLeaveRoomDone after
				// the server confirms the leave. The room name is cleared right after the request
				// is sent.
				if (multiplayer) {
					try {
						if (theClient != null) {
							theClient.leaveRoom(resourcesManager.activity.room_name);
							resourcesManager.activity.room_name = "";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					SceneManager.getInstance()
							.loadMenuScene(engine);
				}

				return true;
			case MENU_VOLVER_A_JUGAR:

				// Sending the chat does not change scenes by itself. This client, like every other
				// one in the room, switches only when the message comes back through
				// onChatReceived.
				if (multiplayer) {
					/* cerrar y volver a abrir el started game scenes multiplayer */
					theClient.sendChat("volver_a_jugar");

				} else {
					SceneManager.getInstance().loadGameScene(engine);
				}
				return true;
			default:
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void createBackground() {
		// The background sprite turns on GL dithering after the default pre-draw state setup, on
		// every draw.
		attachChild(new Sprite(0, 0,
				resourcesManager.game_end_background_region, vbom) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		});
	}

	/**
	 * Left empty because BaseScene calls it before this class's constructors run; the window is
	 * built in the constructors instead.
	 */
	@Override
	public void createScene() {

	}

	@Override
	public void onBackKeyPressed() {
		SceneManager.getInstance()
				.loadMenuScene(engine);
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return null;
	}

	@Override
	public void disposeScene() {

	}

	private void comparteFacebook() {
		facebook.publicarEnMuro(resourcesManager.activity, mensaje_compartir,
				enemigo_id);
	}

	private void agregaComparteFacebook() {
		// The icon only fires on ACTION_UP, but it returns true for every action, so all touches
		// on it are consumed.
		facebook_icon_comparte = new Sprite(455,
				400,
				resourcesManager.comparteFb_region, vbom) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					comparteFacebook();
				}
				return true;
			}

		};
		attachChild(facebook_icon_comparte);
		// Registering the touch area is required for onAreaTouched to be called at all.
		registerTouchArea(facebook_icon_comparte);
	}

	@Override
	public void onChatReceived(ChatEvent arg0) {
		String tu_nombre = resourcesManager.activity
				.consultaConfiguraciones("player");
		// The sender's name is the text before the first ':'. For example, "p1:abc" yields "p1",
		// which is compared with the locally stored "player" setting.
		String su_nombre = arg0.getSender().split(":")[0];
		// Only the client that sent the chat writes a new seed, taken from System.nanoTime, into
		// the room properties. This happens for any chat from that client, not only the replay
		// message.
		if (su_nombre.equals(tu_nombre)) {// numero determinado para inicializar
			// la mano random
			Hashtable<String, Object> properties = new Hashtable<String, Object>();
			properties.put("seed", System.nanoTime());
			theClient.updateRoomProperties(resourcesManager.activity.room_name,
					properties, null);
		}
		// Every peer, including the sender, loads a new multiplayer game scene and then
		// unregisters, so this window stops receiving room events.
		if (arg0.getMessage().compareTo("volver_a_jugar") == 0) {// arranco de nuevo multiplayer
			// game scene
			SceneManager.getInstance().loadMultiplayerGameScene(engine);
			theClient.removeRoomRequestListener(this);
			theClient.removeNotificationListener(this);
		}
	}

	/**
	 * The remaining listener callbacks do nothing; this window reacts only to chat messages and to
	 * the leave-room result.
	 */
	@Override
	public void onMoveCompleted(MoveEvent arg0) {

	}

	@Override
	public void onPrivateChatReceived(String arg0, String arg1) {

	}

	@Override
	public void onRoomCreated(RoomData arg0) {

	}

	@Override
	public void onRoomDestroyed(RoomData arg0) {

	}

	@Override
	public void onUpdatePeersReceived(UpdateEvent arg0) {

	}

	@Override
	public void onUserChangeRoomProperty(RoomData arg0, String arg1,
			Hashtable<String, Object> arg2,
			Hashtable<String, String> arg3) {

	}

	@Override
	public void onUserJoinedLobby(LobbyData arg0, String arg1) {

	}

	@Override
	public void onUserJoinedRoom(RoomData arg0, String arg1) {

	}

	@Override
	public void onUserLeftLobby(LobbyData arg0, String arg1) {

	}

	@Override
	public void onUserLeftRoom(RoomData arg0, String arg1) {

	}

	@Override
	public void onUserPaused(String arg0, boolean arg1, String arg2) {

	}

	@Override
	public void onUserResumed(String arg0, boolean arg1, String arg2) {

	}

	@Override
	public void onGetLiveRoomInfoDone(LiveRoomInfoEvent arg0) {

	}

	@Override
	public void onJoinRoomDone(RoomEvent arg0) {

	}

	/**
	 * This only fires after leaveRoom from the return button. Removing both listeners stops the
	 * old window from reacting to later room traffic.
	 */
	@Override
	public void onLeaveRoomDone(RoomEvent arg0) {
		SceneManager.getInstance()
				.loadMenuScene(engine);
		theClient.removeRoomRequestListener(this);
		theClient.removeNotificationListener(this);
	}

	@Override
	public void onLockPropertiesDone(byte arg0) {

	}

	@Override
	public void onSetCustomRoomDataDone(LiveRoomInfoEvent arg0) {

	}

	@Override
	public void onSubscribeRoomDone(RoomEvent arg0) {

	}

	@Override
	public void onUnSubscribeRoomDone(RoomEvent arg0) {

	}

	@Override
	public void onUnlockPropertiesDone(byte arg0) {

	}

	@Override
	public void onUpdatePropertyDone(LiveRoomInfoEvent arg0) {

	}

	/**
	 * There is no HUD to reset here; display hides the camera HUD instead.
	 */
	@Override
	public void reiniciaHud() {
		
	}

}
