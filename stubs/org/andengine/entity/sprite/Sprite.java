/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.sprite;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A rectangle showing a texture region; without a size given it takes the region's. */
public class Sprite extends RectangularShape {
	private final ITextureRegion textureRegion;

	public Sprite(final float x, final float y, final ITextureRegion textureRegion, final VertexBufferObjectManager vbom) {
		this(x, y, textureRegion.getWidth(), textureRegion.getHeight(), textureRegion, vbom);
	}

	public Sprite(final float x, final float y, final float width, final float height, final ITextureRegion textureRegion, final VertexBufferObjectManager vbom) {
		super(x, y, width, height);
		this.textureRegion = textureRegion;
	}

	public ITextureRegion getTextureRegion() { return textureRegion; }
}
