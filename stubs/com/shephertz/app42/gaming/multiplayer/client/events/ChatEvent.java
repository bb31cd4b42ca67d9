/* Stand-in for the AppWarp multiplayer client (com.shephertz.app42): just what this project calls. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ChatEvent {
	private final String sender, message, locationId;

	public ChatEvent(final String sender, final String message, final String locationId) {
		this.sender = sender;
		this.message = message;
		this.locationId = locationId;
	}

	public String getSender() { return sender; }
	public String getMessage() { return message; }
	public String getLocationId() { return locationId; }
}
