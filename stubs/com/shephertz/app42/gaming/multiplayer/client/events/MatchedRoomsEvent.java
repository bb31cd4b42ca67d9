/* Stand-in for the AppWarp multiplayer client (com.shephertz.app42): just what this project calls. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class MatchedRoomsEvent {
	private final byte result;
	private final RoomData[] roomsData;

	public MatchedRoomsEvent(final byte result, final RoomData[] roomsData) {
		this.result = result;
		this.roomsData = roomsData;
	}

	public byte getResult() { return result; }
	public RoomData[] getRoomsData() { return roomsData; }
}
