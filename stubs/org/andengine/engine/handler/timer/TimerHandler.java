/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

/** Calls its callback once the time has passed: once, or every period when it repeats. */
public class TimerHandler implements IUpdateHandler {
	private final float seconds;
	private final boolean autoReset;
	private final ITimerCallback callback;
	private float elapsed;
	private boolean triggered;

	public TimerHandler(final float seconds, final ITimerCallback callback) {
		this(seconds, false, callback);
	}

	public TimerHandler(final float seconds, final boolean autoReset, final ITimerCallback callback) {
		this.seconds = seconds;
		this.autoReset = autoReset;
		this.callback = callback;
	}

	@Override
	public void onUpdate(final float secondsElapsed) {
		if (triggered) {
			return;
		}
		elapsed += secondsElapsed;
		while (!triggered && elapsed >= seconds) {
			elapsed -= seconds;
			triggered = !autoReset;
			callback.onTimePassed(this);
		}
	}
}
