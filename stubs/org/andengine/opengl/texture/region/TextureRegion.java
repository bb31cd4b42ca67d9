/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/** A part of a texture. */
public class TextureRegion implements ITextureRegion {
	private final ITexture texture;
	private final float width, height;

	public TextureRegion(final ITexture texture, final float width, final float height) {
		this.texture = texture;
		this.width = width;
		this.height = height;
	}

	public ITexture getTexture() { return texture; }

	@Override
	public float getWidth() { return width; }

	@Override
	public float getHeight() { return height; }
}
