/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Changes an entity over time, on the entity's updates. */
public interface IEntityModifier {
	void onUpdate(float secondsElapsed, IEntity item);

	boolean isFinished();

	interface IEntityModifierListener {
		void onModifierFinished(IEntityModifier modifier, IEntity item);
	}
}
