/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

/**
 * A scene of menu items. Touching an item selects it; lifting the finger on the selected item
 * clicks it.
 */
public class MenuScene extends Scene {
	public interface IOnMenuItemClickListener {
		boolean onMenuItemClicked(MenuScene menuScene, IMenuItem menuItem, float menuItemLocalX, float menuItemLocalY);
	}

	private final Camera camera;
	private final ArrayList<IMenuItem> menuItems = new ArrayList<IMenuItem>();
	private IOnMenuItemClickListener listener;
	private IMenuItem selected;

	public MenuScene(final Camera camera) {
		this.camera = camera;
	}

	public void addMenuItem(final IMenuItem menuItem) {
		menuItems.add(menuItem);
		attachChild(menuItem);
		registerTouchArea(menuItem);
	}

	public void setOnMenuItemClickListener(final IOnMenuItemClickListener listener) {
		this.listener = listener;
	}

	/** Stacks the items one under the other, the stack centred on the camera. */
	public void buildAnimations() {
		float height = 0;
		for (final IMenuItem item : menuItems) {
			height += item.getHeight();
		}
		float y = (camera.getHeight() - height) / 2;
		for (final IMenuItem item : menuItems) {
			item.setPosition((camera.getWidth() - item.getWidth()) / 2, y);
			y += item.getHeight();
		}
	}

	@Override
	protected boolean onAreaTouchEvent(final TouchEvent touchEvent, final ITouchArea area) {
		final IMenuItem item = (IMenuItem) area;
		switch (touchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
		case TouchEvent.ACTION_MOVE:
			if (selected != item) {
				select(item);
			}
			return true;
		case TouchEvent.ACTION_UP:
			final boolean click = selected == item;
			select(null);
			if (click && listener != null) {
				final float[] local = item.convertSceneToLocalCoordinates(touchEvent.getX(), touchEvent.getY());
				return listener.onMenuItemClicked(this, item, local[0], local[1]);
			}
			return true;
		default:
			select(null);
			return true;
		}
	}

	private void select(final IMenuItem item) {
		if (selected != null) {
			selected.onUnselected();
		}
		selected = item;
		if (item != null) {
			item.onSelected();
		}
	}
}
