/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** A modifier that runs for a duration: each update applies the progress from 0 to 1. */
public abstract class EntityModifier implements IEntityModifier {
	private final float duration;
	private float elapsed;
	private boolean started, finished;

	protected EntityModifier(final float duration) {
		this.duration = duration;
	}

	@Override
	public boolean isFinished() { return finished; }

	@Override
	public void onUpdate(final float secondsElapsed, final IEntity item) {
		if (finished) {
			return;
		}
		if (!started) {
			started = true;
			onModifierStarted(item);
		}
		elapsed = Math.min(elapsed + secondsElapsed, duration);
		onProgress(item, duration > 0 ? elapsed / duration : 1);
		if (elapsed >= duration) {
			finished = true;
			onModifierFinished(item);
		}
	}

	protected void onModifierStarted(final IEntity item) {
	}

	protected abstract void onProgress(IEntity item, float progress);

	protected void onModifierFinished(final IEntity item) {
	}
}
