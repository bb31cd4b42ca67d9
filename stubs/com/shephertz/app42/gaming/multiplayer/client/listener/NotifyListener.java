/* Stand-in for the AppWarp multiplayer client (com.shephertz.app42): just what this project calls. */
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;

import java.util.Hashtable;

public interface NotifyListener {
	void onRoomCreated(RoomData data);

	void onRoomDestroyed(RoomData data);

	void onUserLeftRoom(RoomData data, String userName);

	void onUserJoinedRoom(RoomData data, String userName);

	void onUserLeftLobby(LobbyData data, String userName);

	void onUserJoinedLobby(LobbyData data, String userName);

	void onChatReceived(ChatEvent event);

	void onPrivateChatReceived(String sender, String message);

	void onUpdatePeersReceived(UpdateEvent event);

	void onUserChangeRoomProperty(RoomData data, String userName, Hashtable<String, Object> properties, Hashtable<String, String> lockedProperties);

	void onMoveCompleted(MoveEvent event);

	void onUserPaused(String locationId, boolean isLobby, String userName);

	void onUserResumed(String locationId, boolean isLobby, String userName);
}
