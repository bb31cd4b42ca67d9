/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float secondsElapsed);
}
