/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.input.touch;

import android.view.MotionEvent;

/** A touch in scene coordinates. */
public class TouchEvent {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

	/**
	 * Fixed at construction in this stub, unlike AndEngine, whose touch events are pooled and
	 * reused through obtain and recycle.
	 */
	private final float x, y;
	private final int action, pointerID;

	public TouchEvent(final float x, final float y, final int action, final int pointerID) {
		this.x = x;
		this.y = y;
		this.action = action;
		this.pointerID = pointerID;
	}

	public float getX() { return x; }
	public float getY() { return y; }
	public int getAction() { return action; }
	public int getPointerID() { return pointerID; }
	public boolean isActionDown() { return action == ACTION_DOWN; }
	public boolean isActionMove() { return action == ACTION_MOVE; }
}
