/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Changes an entity over time, on the entity's updates. */
public interface IEntityModifier {
	void onUpdate(float secondsElapsed, IEntity item);

	boolean isFinished();

	/** Told when a modifier starts and finishes; nothing in this project listens. */
	interface IEntityModifierListener {
	}
}
