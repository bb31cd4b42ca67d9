/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.shape;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

/** An entity with a size, scaled and rotated about its centre, that can be a touch area. */
public class RectangularShape extends Entity implements ITouchArea {
	private float width, height;

	public RectangularShape(final float x, final float y, final float width, final float height) {
		super(x, y);
		this.width = width;
		this.height = height;
	}

	public float getWidth() { return width; }
	public float getHeight() { return height; }

	protected void setSize(final float width, final float height) {
		this.width = width;
		this.height = height;
	}

	@Override
	protected float getCenterX() { return width / 2; }

	@Override
	protected float getCenterY() { return height / 2; }

	@Override
	public boolean contains(final float sceneX, final float sceneY) {
		final float[] local = convertSceneToLocalCoordinates(sceneX, sceneY);
		return local[0] >= 0 && local[0] <= width && local[1] >= 0 && local[1] <= height;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent sceneTouchEvent, final float touchAreaLocalX, final float touchAreaLocalY) {
		return false;
	}

	/** Called before drawing; nothing is drawn here. */
	protected void preDraw(final GLState glState, final Camera camera) {
	}
}
