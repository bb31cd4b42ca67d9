/* Stand-in for the AppWarp multiplayer client (com.shephertz.app42): just what this project calls. */
package com.shephertz.app42.gaming.multiplayer.client.events;

import java.util.Hashtable;

public class LiveRoomInfoEvent {
	private final RoomData data;
	private final byte result;
	private final String[] joinedUsers;
	private final Hashtable<String, Object> properties;

	public LiveRoomInfoEvent(final RoomData data, final byte result, final String[] joinedUsers, final Hashtable<String, Object> properties) {
		this.data = data;
		this.result = result;
		this.joinedUsers = joinedUsers;
		this.properties = properties;
	}

	public RoomData getData() { return data; }
	public byte getResult() { return result; }
	public String[] getJoinedUsers() { return joinedUsers; }
	public Hashtable<String, Object> getProperties() { return properties; }
}
