/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

/**
 * A node of the scene graph: position (top left), rotation (degrees, clockwise) and scale about
 * its centre, alpha, colour and visibility, children, entity modifiers and update handlers, all
 * advanced by onUpdate.
 */
public class Entity implements IEntity {
	private float x, y, rotation, scaleX = 1, scaleY = 1, alpha = 1;
	private Color color = Color.WHITE;
	private boolean visible = true;
	private Entity parent;
	private final ArrayList<Entity> children = new ArrayList<Entity>();
	private final ArrayList<IEntityModifier> modifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> updateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
	}

	public Entity(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() { return x; }
	public float getY() { return y; }

	public void setPosition(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	public void setRotation(final float rotation) { this.rotation = rotation; }

	public void setScale(final float scale) {
		scaleX = scale;
		scaleY = scale;
	}

	public float getAlpha() { return alpha; }
	public void setAlpha(final float alpha) { this.alpha = alpha; }
	public void setColor(final Color color) { this.color = color; }
	public boolean isVisible() { return visible; }
	public void setVisible(final boolean visible) { this.visible = visible; }
	public Entity getParent() { return parent; }
	public boolean hasParent() { return parent != null; }

	/** The point about which the entity scales and rotates, in its own coordinates. */
	protected float getCenterX() { return 0; }
	protected float getCenterY() { return 0; }

	public void attachChild(final IEntity child) {
		final Entity entity = (Entity) child;
		if (entity.parent != null) {
			throw new IllegalStateException("pEntity '" + entity.getClass().getName() + "' already has a parent!");
		}
		entity.parent = this;
		children.add(entity);
	}

	public boolean detachChild(final IEntity child) {
		if (child == null || !children.remove(child)) {
			return false;
		}
		((Entity) child).parent = null;
		return true;
	}

	public int getChildCount() { return children.size(); }
	public Entity getChildByIndex(final int index) { return children.get(index); }

	public void registerEntityModifier(final IEntityModifier modifier) { modifiers.add(modifier); }
	public void registerUpdateHandler(final IUpdateHandler handler) { updateHandlers.add(handler); }
	public boolean unregisterUpdateHandler(final IUpdateHandler handler) { return updateHandlers.remove(handler); }

	/** Runs the update handlers, then the modifiers, then the children's updates. */
	public void onUpdate(final float secondsElapsed) {
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(updateHandlers)) {
			handler.onUpdate(secondsElapsed);
		}
		for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(modifiers)) {
			modifier.onUpdate(secondsElapsed, this);
			if (modifier.isFinished()) {
				modifiers.remove(modifier);
			}
		}
		for (final Entity child : new ArrayList<Entity>(children)) {
			child.onUpdate(secondsElapsed);
		}
	}

	/** Maps a point of this entity's coordinates to its scene's (the root's) coordinates. */
	public float[] convertLocalToSceneCoordinates(final float localX, final float localY) {
		final double angle = Math.toRadians(rotation);
		final float dx = (localX - getCenterX()) * scaleX, dy = (localY - getCenterY()) * scaleY;
		final float px = x + getCenterX() + (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
		final float py = y + getCenterY() + (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
		return parent == null ? new float[] { px, py } : parent.convertLocalToSceneCoordinates(px, py);
	}

	/** The inverse of convertLocalToSceneCoordinates. */
	public float[] convertSceneToLocalCoordinates(final float sceneX, final float sceneY) {
		final float[] p = parent == null ? new float[] { sceneX, sceneY } : parent.convertSceneToLocalCoordinates(sceneX, sceneY);
		final double angle = Math.toRadians(-rotation);
		final float dx = p[0] - x - getCenterX(), dy = p[1] - y - getCenterY();
		return new float[] {
				getCenterX() + (float) (dx * Math.cos(angle) - dy * Math.sin(angle)) / scaleX,
				getCenterY() + (float) (dx * Math.sin(angle) + dy * Math.cos(angle)) / scaleY };
	}
}
