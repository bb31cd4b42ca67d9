/* Stand-in for the AppWarp multiplayer client (com.shephertz.app42): just what this project calls. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomData {
	private final String id, owner, name;
	private final int maxUsers;

	public RoomData(final String id, final String owner, final String name, final int maxUsers) {
		this.id = id;
		this.owner = owner;
		this.name = name;
		this.maxUsers = maxUsers;
	}

	public String getId() { return id; }
	public String getRoomOwner() { return owner; }
	public String getName() { return name; }
	public int getMaxUsers() { return maxUsers; }
}
