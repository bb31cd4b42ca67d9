/* Stand-in for the AppWarp multiplayer client (com.shephertz.app42): just what this project calls. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ChatEvent {
	private final String sender, message;

	public ChatEvent(final String sender, final String message) {
		this.sender = sender;
		this.message = message;
	}

	public String getSender() { return sender; }
	public String getMessage() { return message; }
}
