/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity;

public interface IEntity {
	float getX();

	float getY();

	void setPosition(float x, float y);

	void setRotation(float rotation);
}
