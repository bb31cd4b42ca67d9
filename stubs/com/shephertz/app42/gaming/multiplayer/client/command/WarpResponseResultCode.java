/* Stand-in for the AppWarp multiplayer client (com.shephertz.app42): just what this project calls. */
package com.shephertz.app42.gaming.multiplayer.client.command;

public class WarpResponseResultCode {
	public static final byte SUCCESS = 0;
	public static final byte RESOURCE_NOT_FOUND = 2;
}
