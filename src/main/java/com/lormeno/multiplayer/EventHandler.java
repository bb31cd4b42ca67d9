/*
 * Receives AppWarp room and notification callbacks for the online game and forwards the relevant
 * ones to MultiplayerGameScene. User names have the form "name:id", and the part before the colon
 * is compared with the local player setting. That comparison tells the local player from the
 * opponent and filters out the player's own chat. The live room info sets the room configuration
 * and the joined players; later joins, leaves and chat moves update the scene. Every other
 * callback body is empty.
 */
package com.lormeno.multiplayer;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pasa a la escena en linea los eventos de su sala: la configuracion y los jugadores, el jugador
 * que llega o se va, y las jugadas del oponente, que llegan como chat {"accion","objeto"}.
 */
public class EventHandler implements RoomRequestListener, NotifyListener {
	/**
	 * The scene that receives every forwarded event; through its resourcesManager it also gives
	 * access to the activity's settings.
	 */
	private MultiplayerGameScene escena;

	public EventHandler(MultiplayerGameScene escena) {
		this.escena = escena;
	}

	/**
	 * Read from the settings on each call, so a changed player name is picked up.
	 */
	private String miNombre() {
		return escena.resourcesManager.activity.consultaConfiguraciones("player");
	}

	@Override
	public void onGetLiveRoomInfoDone(LiveRoomInfoEvent evento) {
		// Server settings are applied before any player is added.
		escena.cargaConfiguracionesServidor(evento.getProperties());
		String creador = (String) evento.getProperties().get("usuario_creador");
		for (String usuario : evento.getJoinedUsers()) {
			// For "jugador:42" the name is "jugador". Number 1 goes to the user named in
			// usuario_creador and 2 to the other, and the first argument marks the local player.
			String nombre = usuario.split(":")[0];
			escena.addMorePlayer(nombre.equals(miNombre()), usuario, nombre.equals(creador) ? 1 : 2);
		}
	}

	@Override
	public void onUserJoinedRoom(RoomData datos, String usuario) {
		// A later joiner is added as a remote player with number 2, and the full "name:id" is
		// passed.
		escena.addMorePlayer(false, usuario, 2);
	}

	@Override
	public void onChatReceived(ChatEvent evento) {
		// Messages whose sender name matches the local player are ignored, so only the opponent's
		// moves reach the scene.
		if (evento.getSender().split(":")[0].equals(miNombre())) {
			return;
		}
		try {
			// A message that is not JSON, or that lacks "accion" or "objeto", throws JSONException
			// and is dropped. The full sender string, id included, is passed on.
			JSONObject jugada = new JSONObject(evento.getMessage());
			escena.muestraJugadaOponente(evento.getSender(), jugada.getString("accion"), jugada.getString("objeto"));
		} catch (JSONException e) {
			// No es una jugada, como "volver_a_jugar"
		}
	}

	@Override
	public void onUserLeftRoom(RoomData datos, String usuario) {
		// Only the name part is passed here, unlike onUserJoinedRoom, which passes the whole
		// "name:id".
		escena.usuarioSeDesconecto(usuario.split(":")[0]);
	}

	/**
	 * This callback and all those below are required by the two listener interfaces and have no
	 * effect.
	 */
	@Override
	public void onJoinRoomDone(RoomEvent evento) {
	}

	@Override
	public void onLeaveRoomDone(RoomEvent evento) {
	}

	@Override
	public void onSubscribeRoomDone(RoomEvent evento) {
	}

	@Override
	public void onUnSubscribeRoomDone(RoomEvent evento) {
	}

	@Override
	public void onUpdatePropertyDone(LiveRoomInfoEvent evento) {
	}

	@Override
	public void onSetCustomRoomDataDone(LiveRoomInfoEvent evento) {
	}

	@Override
	public void onLockPropertiesDone(byte resultado) {
	}

	@Override
	public void onUnlockPropertiesDone(byte resultado) {
	}

	@Override
	public void onMoveCompleted(MoveEvent evento) {
	}

	@Override
	public void onPrivateChatReceived(String remitente, String mensaje) {
	}

	@Override
	public void onRoomCreated(RoomData datos) {
	}

	@Override
	public void onRoomDestroyed(RoomData datos) {
	}

	@Override
	public void onUpdatePeersReceived(UpdateEvent evento) {
	}

	@Override
	public void onUserChangeRoomProperty(RoomData datos, String usuario, Hashtable<String, Object> propiedades, Hashtable<String, String> bloqueos) {
	}

	@Override
	public void onUserJoinedLobby(LobbyData datos, String usuario) {
	}

	@Override
	public void onUserLeftLobby(LobbyData datos, String usuario) {
	}

	@Override
	public void onUserPaused(String locid, boolean esLobby, String usuario) {
	}

	@Override
	public void onUserResumed(String locid, boolean esLobby, String usuario) {
	}
}
