/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler timerHandler);
}
