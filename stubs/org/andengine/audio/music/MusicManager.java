/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.audio.music;

/** Music needs no managing here: nothing is played. */
public class MusicManager {
}
