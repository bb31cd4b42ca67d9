/* Stand-in for the AppWarp multiplayer client (com.shephertz.app42): just what this project calls. */
package com.shephertz.app42.gaming.multiplayer.client.events;

/** Only a type in listener methods here: the stand-in sends none. */
public class LobbyData {
}
