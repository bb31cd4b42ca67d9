/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;

/** The visible part of the scene, with the HUD it carries. */
public class Camera {
	private float xMin, yMin;
	private final float width, height;
	private HUD hud;
	private IEntity chaseEntity;

	public Camera(final float x, final float y, final float width, final float height) {
		this.xMin = x;
		this.yMin = y;
		this.width = width;
		this.height = height;
	}

	public float getXMin() { return xMin; }
	public float getYMin() { return yMin; }
	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public HUD getHUD() { return hud; }
	public void setHUD(final HUD hud) { this.hud = hud; }
	public void setChaseEntity(final IEntity chaseEntity) { this.chaseEntity = chaseEntity; }

	public void setCenter(final float centerX, final float centerY) {
		xMin = centerX - width / 2;
		yMin = centerY - height / 2;
	}

	public void onUpdate(final float secondsElapsed) {
		if (chaseEntity != null) {
			setCenter(chaseEntity.getX(), chaseEntity.getY());
		}
		if (hud != null) {
			hud.onUpdate(secondsElapsed);
		}
	}
}
