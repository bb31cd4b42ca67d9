/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Moves an entity in a straight line. */
public class MoveModifier extends EntityModifier {
	private final float fromX, toX, fromY, toY;

	public MoveModifier(final float duration, final float fromX, final float toX, final float fromY, final float toY) {
		super(duration);
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
	}

	@Override
	protected void onProgress(final IEntity item, final float progress) {
		item.setPosition(progress < 1 ? fromX + (toX - fromX) * progress : toX, progress < 1 ? fromY + (toY - fromY) * progress : toY);
	}
}
