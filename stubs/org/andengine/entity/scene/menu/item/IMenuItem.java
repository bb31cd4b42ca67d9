/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IMenuItem extends IEntity, ITouchArea {
	int getID();

	float getWidth();

	float getHeight();

	void onSelected();

	void onUnselected();
}
