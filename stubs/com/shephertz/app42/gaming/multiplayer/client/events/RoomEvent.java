/* Stand-in for the AppWarp multiplayer client (com.shephertz.app42): just what this project calls. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomEvent {
	private final RoomData data;
	private final byte result;

	public RoomEvent(final RoomData data, final byte result) {
		this.data = data;
		this.result = result;
	}

	public RoomData getData() { return data; }
	public byte getResult() { return result; }
}
