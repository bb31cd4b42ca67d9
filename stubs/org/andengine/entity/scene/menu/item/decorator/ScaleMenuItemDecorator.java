/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.scene.menu.item.decorator;

import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.shape.RectangularShape;

/** Holds a menu item as its child and scales to the selected or unselected scale. */
public class ScaleMenuItemDecorator extends RectangularShape implements IMenuItem {
	private final IMenuItem menuItem;
	private final float selectedScale, unselectedScale;

	public ScaleMenuItemDecorator(final IMenuItem menuItem, final float selectedScale, final float unselectedScale) {
		super(0, 0, menuItem.getWidth(), menuItem.getHeight());
		this.menuItem = menuItem;
		this.selectedScale = selectedScale;
		this.unselectedScale = unselectedScale;
		attachChild(menuItem);
		setScale(unselectedScale);
	}

	@Override
	public int getID() { return menuItem.getID(); }

	@Override
	public void onSelected() {
		setScale(selectedScale);
		menuItem.onSelected();
	}

	@Override
	public void onUnselected() {
		setScale(unselectedScale);
		menuItem.onUnselected();
	}
}
