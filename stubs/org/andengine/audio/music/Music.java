/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.audio.music;

/** A piece of music's state: playing or paused, looping, volume. No sound is played. */
public class Music {
	private boolean playing, looping;
	private float volume = 1;

	public void play() { playing = true; }
	public void pause() { playing = false; }
	public void setLooping(final boolean looping) { this.looping = looping; }
	public void setVolume(final float volume) { this.volume = volume; }
}
