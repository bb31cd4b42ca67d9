/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.modifier;

import java.util.ArrayList;

import org.andengine.entity.IEntity;

/** Moves an entity along the points of a path at an even speed, telling its listener. */
public class PathModifier extends EntityModifier {
	public static class Path {
		private final ArrayList<float[]> points;

		public Path(final int capacity) {
			points = new ArrayList<float[]>(capacity);
		}

		public Path to(final float x, final float y) {
			points.add(new float[] { x, y });
			return this;
		}

		private float length(final int segment) {
			final float[] a = points.get(segment), b = points.get(segment + 1);
			return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
		}
	}

	public interface IPathModifierListener {
		void onPathStarted(PathModifier pathModifier, IEntity entity);

		void onPathWaypointStarted(PathModifier pathModifier, IEntity entity, int waypointIndex);

		void onPathWaypointFinished(PathModifier pathModifier, IEntity entity, int waypointIndex);

		void onPathFinished(PathModifier pathModifier, IEntity entity);
	}

	private final Path path;
	private final IPathModifierListener pathListener;
	private float total;
	private int segment;

	/**
	 * The IEntityModifierListener argument is dropped and never told anything, unlike AndEngine's
	 * PathModifier, which reports the modifier's start and finish to it.
	 */
	public PathModifier(final float duration, final Path path, final IEntityModifierListener listener, final IPathModifierListener pathListener) {
		super(duration);
		this.path = path;
		this.pathListener = pathListener;
		for (int i = 0; i < path.points.size() - 1; i++) {
			total += path.length(i);
		}
	}

	@Override
	protected void onModifierStarted(final IEntity item) {
		// The path listener is called with no null check, unlike AndEngine, which skips a null
		// path listener.
		pathListener.onPathStarted(this, item);
		pathListener.onPathWaypointStarted(this, item, 0);
	}

	@Override
	protected void onProgress(final IEntity item, final float progress) {
		float distance = total * progress;
		for (int i = 0; i < segment; i++) {
			distance -= path.length(i);
		}
		while (segment < path.points.size() - 2 && distance >= path.length(segment)) {
			distance -= path.length(segment);
			pathListener.onPathWaypointFinished(this, item, segment);
			segment++;
			pathListener.onPathWaypointStarted(this, item, segment);
		}
		final float[] a = path.points.get(segment), b = path.points.get(Math.min(segment + 1, path.points.size() - 1));
		final float length = path.length(segment), t = length > 0 ? Math.min(distance / length, 1) : 1;
		item.setPosition(a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t);
	}

	@Override
	protected void onModifierFinished(final IEntity item) {
		pathListener.onPathWaypointFinished(this, item, segment);
		pathListener.onPathFinished(this, item);
	}
}
