/*
 * Stand-in for the AppWarp multiplayer client (com.shephertz.app42): just what this project calls,
 * with the game server it talks to kept in this process. Rooms have an id, a name, an owner, a
 * maximum of users, properties (kept as strings, as they come from the wire) and joined users.
 * Every answer and notification reaches the listeners after the request returns, on the main
 * looper.
 */
package com.shephertz.app42.gaming.multiplayer.client;

import android.os.Handler;
import android.os.Looper;

import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class WarpClient {
	private static class Room {
		final RoomData data;
		final Hashtable<String, Object> properties = new Hashtable<String, Object>();
		final List<String> joinedUsers = new ArrayList<String>();
		final LinkedHashSet<WarpClient> subscribers = new LinkedHashSet<WarpClient>();

		Room(final RoomData data) {
			this.data = data;
		}
	}

	/**
	 * Rooms live in this static map, shared by every client in the same process, whereas AppWarp
	 * keeps them on its remote server and reaches them over the network.
	 */
	private static final Map<String, Room> ROOMS = new LinkedHashMap<String, Room>();
	private static int lastRoomId;
	private static WarpClient instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<ConnectionRequestListener> connectionListeners = new ArrayList<ConnectionRequestListener>();
	private final List<ZoneRequestListener> zoneListeners = new ArrayList<ZoneRequestListener>();
	private final List<RoomRequestListener> roomListeners = new ArrayList<RoomRequestListener>();
	private final List<NotifyListener> notifyListeners = new ArrayList<NotifyListener>();
	private String userName;
	private String joinedRoomId;

	/**
	 * The API key and secret key are ignored in this stub, unlike AppWarp, which uses them to
	 * authenticate its requests to the server.
	 */
	public static void initialize(final String apiKey, final String secretKey) {
		if (instance == null) {
			instance = new WarpClient();
		}
	}

	public static WarpClient getInstance() throws Exception {
		if (instance == null) {
			throw new Exception("WarpClient is not initialized: call initialize(apiKey, secretKey) first");
		}
		return instance;
	}

	/** A client of its own, as on another device. */
	public WarpClient() {
	}

	public void addConnectionRequestListener(final ConnectionRequestListener listener) { connectionListeners.add(listener); }
	public void removeConnectionRequestListener(final ConnectionRequestListener listener) { connectionListeners.remove(listener); }
	public void addZoneRequestListener(final ZoneRequestListener listener) { zoneListeners.add(listener); }
	public void removeZoneRequestListener(final ZoneRequestListener listener) { zoneListeners.remove(listener); }
	public void addRoomRequestListener(final RoomRequestListener listener) { roomListeners.add(listener); }
	public void removeRoomRequestListener(final RoomRequestListener listener) { roomListeners.remove(listener); }
	public void addNotificationListener(final NotifyListener listener) { notifyListeners.add(listener); }
	public void removeNotificationListener(final NotifyListener listener) { notifyListeners.remove(listener); }

	/** Calls each listener later on the main looper, over a copy of the list taken then. */
	private <L> void deliver(final List<L> listeners, final Consumer<L> call) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (final L listener : new ArrayList<L>(listeners)) {
					call.accept(listener);
				}
			}
		});
	}

	private void notifyOthers(final Room room, final Consumer<NotifyListener> call) {
		for (final WarpClient subscriber : new ArrayList<WarpClient>(room.subscribers)) {
			if (subscriber != this) {
				subscriber.deliver(subscriber.notifyListeners, call);
			}
		}
	}

	private static Hashtable<String, Object> asStrings(final Hashtable<String, Object> properties) {
		final Hashtable<String, Object> strings = new Hashtable<String, Object>();
		for (final Map.Entry<String, Object> property : properties.entrySet()) {
			strings.put(property.getKey(), String.valueOf(property.getValue()));
		}
		return strings;
	}

	private static byte result(final Room room) {
		return room != null ? WarpResponseResultCode.SUCCESS : WarpResponseResultCode.RESOURCE_NOT_FOUND;
	}

	private static RoomData data(final Room room) {
		return room != null ? room.data : null;
	}

	/**
	 * Connecting always succeeds here without any network call, unlike AppWarp, which contacts its
	 * server and can report a failed result to onConnectDone.
	 */
	public void connectWithUserName(final String userName) {
		this.userName = userName;
		deliver(connectionListeners, l -> l.onConnectDone(new ConnectEvent(WarpResponseResultCode.SUCCESS)));
	}

	public void createRoom(final String name, final String owner, final int maxUsers, final Hashtable<String, Object> properties) {
		final Room room = new Room(new RoomData(String.valueOf(++lastRoomId), owner, name, maxUsers));
		room.properties.putAll(asStrings(properties));
		ROOMS.put(room.data.getId(), room);
		deliver(zoneListeners, l -> l.onCreateRoomDone(new RoomEvent(room.data, WarpResponseResultCode.SUCCESS)));
	}

	/** The rooms whose number of joined users lies between the two. */
	public void getRoomInRange(final int minUsers, final int maxUsers) {
		final ArrayList<RoomData> rooms = new ArrayList<RoomData>();
		for (final Room room : ROOMS.values()) {
			if (room.joinedUsers.size() >= minUsers && room.joinedUsers.size() <= maxUsers) {
				rooms.add(room.data);
			}
		}
		final RoomData[] found = rooms.toArray(new RoomData[0]);
		deliver(zoneListeners, l -> l.onGetMatchedRoomsDone(new MatchedRoomsEvent(WarpResponseResultCode.SUCCESS, found)));
	}

	public void joinRoom(final String roomId) {
		final Room room = ROOMS.get(roomId);
		if (room == null || room.joinedUsers.size() >= room.data.getMaxUsers()) {
			deliver(roomListeners, l -> l.onJoinRoomDone(new RoomEvent(data(room), WarpResponseResultCode.RESOURCE_NOT_FOUND)));
			return;
		}
		room.joinedUsers.add(userName);
		joinedRoomId = roomId;
		final String user = userName;
		deliver(roomListeners, l -> l.onJoinRoomDone(new RoomEvent(room.data, WarpResponseResultCode.SUCCESS)));
		notifyOthers(room, l -> l.onUserJoinedRoom(room.data, user));
	}

	public void leaveRoom(final String roomId) {
		final Room room = ROOMS.get(roomId);
		if (room != null && room.joinedUsers.remove(userName)) {
			final String user = userName;
			notifyOthers(room, l -> l.onUserLeftRoom(room.data, user));
		}
		joinedRoomId = null;
		deliver(roomListeners, l -> l.onLeaveRoomDone(new RoomEvent(data(room), result(room))));
	}

	public void subscribeRoom(final String roomId) {
		final Room room = ROOMS.get(roomId);
		if (room != null) {
			room.subscribers.add(this);
		}
		deliver(roomListeners, l -> l.onSubscribeRoomDone(new RoomEvent(data(room), result(room))));
	}

	public void unsubscribeRoom(final String roomId) {
		final Room room = ROOMS.get(roomId);
		if (room != null) {
			room.subscribers.remove(this);
		}
		deliver(roomListeners, l -> l.onUnSubscribeRoomDone(new RoomEvent(data(room), result(room))));
	}

	/** Answers the room's users and properties as they are when the answer arrives. */
	public void getLiveRoomInfo(final String roomId) {
		deliver(roomListeners, l -> l.onGetLiveRoomInfoDone(liveRoomInfo(ROOMS.get(roomId))));
	}

	private static LiveRoomInfoEvent liveRoomInfo(final Room room) {
		if (room == null) {
			return new LiveRoomInfoEvent(null, WarpResponseResultCode.RESOURCE_NOT_FOUND, null, null);
		}
		return new LiveRoomInfoEvent(room.data, WarpResponseResultCode.SUCCESS, room.joinedUsers.toArray(new String[0]), asStrings(room.properties));
	}

	public void updateRoomProperties(final String roomId, final Hashtable<String, Object> properties, final List<String> removeProperties) {
		final Room room = ROOMS.get(roomId);
		if (room != null) {
			room.properties.putAll(asStrings(properties));
			if (removeProperties != null) {
				room.properties.keySet().removeAll(removeProperties);
			}
			final String user = userName;
			final Hashtable<String, Object> changed = asStrings(properties);
			notifyOthers(room, l -> l.onUserChangeRoomProperty(room.data, user, changed, new Hashtable<String, String>()));
		}
		deliver(roomListeners, l -> l.onUpdatePropertyDone(liveRoomInfo(room)));
	}

	/**
	 * No answer reaches the caller's zone listeners in this stub, unlike AppWarp, which reports
	 * the outcome through onDeleteRoomDone.
	 */
	public void deleteRoom(final String roomId) {
		final Room room = ROOMS.remove(roomId);
		if (room != null) {
			notifyOthers(room, l -> l.onRoomDestroyed(room.data));
		}
	}

	/** The message reaches every subscriber of the room the user joined, the sender included. */
	public void sendChat(final String message) {
		// Outside a room the message is dropped silently, and no send result is ever reported in
		// this stub, unlike AppWarp, which answers through onSendChatDone of a chat request
		// listener.
		final Room room = ROOMS.get(joinedRoomId);
		if (room == null) {
			return;
		}
		final ChatEvent chat = new ChatEvent(userName, message);
		for (final WarpClient subscriber : new ArrayList<WarpClient>(room.subscribers)) {
			subscriber.deliver(subscriber.notifyListeners, l -> l.onChatReceived(chat));
		}
	}
}
