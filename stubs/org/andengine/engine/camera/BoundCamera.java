/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.engine.camera;

public class BoundCamera extends Camera {
	public BoundCamera(final float x, final float y, final float width, final float height) {
		super(x, y, width, height);
	}
}
