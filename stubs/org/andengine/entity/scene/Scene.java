/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.scene;

import android.util.SparseArray;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

/**
 * The root of what the engine shows. A touch goes first to the area bound to its pointer (when
 * binding is on), then to the child scene, then to the scene's own touch areas, front to back
 * (the last registered first) unless back to front is asked.
 */
public class Scene extends Entity {
	private final ArrayList<ITouchArea> touchAreas = new ArrayList<ITouchArea>();
	private final SparseArray<ITouchArea> bindings = new SparseArray<ITouchArea>();
	private boolean bindingOnDown, bindingOnMove, backToFront;
	private Scene childScene;

	public void registerTouchArea(final ITouchArea touchArea) { touchAreas.add(touchArea); }
	public boolean unregisterTouchArea(final ITouchArea touchArea) { return touchAreas.remove(touchArea); }
	public void setTouchAreaBindingOnActionDownEnabled(final boolean enabled) { bindingOnDown = enabled; }
	public void setTouchAreaBindingOnActionMoveEnabled(final boolean enabled) { bindingOnMove = enabled; }
	public void setOnAreaTouchTraversalBackToFront() { backToFront = true; }
	public Scene getChildScene() { return childScene; }
	public void setChildScene(final Scene childScene) { this.childScene = childScene; }

	/** No background is drawn here. */
	public void setBackgroundEnabled(final boolean enabled) {
	}

	@Override
	public void onUpdate(final float secondsElapsed) {
		super.onUpdate(secondsElapsed);
		if (childScene != null) {
			childScene.onUpdate(secondsElapsed);
		}
	}

	public boolean onSceneTouchEvent(final TouchEvent touchEvent) {
		final int action = touchEvent.getAction();
		final ITouchArea bound = bindings.get(touchEvent.getPointerID());
		if (bound != null && !touchEvent.isActionDown()) {
			if (action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL) {
				bindings.remove(touchEvent.getPointerID());
			}
			if (onAreaTouchEvent(touchEvent, bound)) {
				return true;
			}
		}
		if (childScene != null && childScene.onSceneTouchEvent(touchEvent)) {
			return true;
		}
		final ArrayList<ITouchArea> areas = new ArrayList<ITouchArea>(touchAreas);
		for (int i = 0; i < areas.size(); i++) {
			final ITouchArea area = areas.get(backToFront ? i : areas.size() - 1 - i);
			if (area.contains(touchEvent.getX(), touchEvent.getY()) && onAreaTouchEvent(touchEvent, area)) {
				if ((bindingOnDown && touchEvent.isActionDown()) || (bindingOnMove && touchEvent.isActionMove())) {
					bindings.put(touchEvent.getPointerID(), area);
				}
				return true;
			}
		}
		return false;
	}

	protected boolean onAreaTouchEvent(final TouchEvent touchEvent, final ITouchArea area) {
		final float[] local = area.convertSceneToLocalCoordinates(touchEvent.getX(), touchEvent.getY());
		return area.onAreaTouched(touchEvent, local[0], local[1]);
	}
}
