/* Stand-in for the AppWarp multiplayer client (com.shephertz.app42): just what this project calls. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ConnectEvent {
	private final byte result;

	public ConnectEvent(final byte result) {
		this.result = result;
	}

	public byte getResult() { return result; }
}
