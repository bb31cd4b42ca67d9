/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.texture.region;

/** A part of a texture. */
public class TextureRegion implements ITextureRegion {
	private final float width, height;

	public TextureRegion(final float width, final float height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public float getWidth() { return width; }

	@Override
	public float getHeight() { return height; }
}
