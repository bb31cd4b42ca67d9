/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/**
 * Places the images in rows, left to right, with the given border, spacing and padding, and
 * fails when they do not all fit the atlas.
 */
public class BlackPawnTextureAtlasBuilder<S extends IBitmapTextureAtlasSource, T extends ITexture> implements ITextureAtlasBuilder<S, T> {
	private final int border, spacing, padding;

	public BlackPawnTextureAtlasBuilder(final int border, final int spacing, final int padding) {
		this.border = border;
		this.spacing = spacing;
		this.padding = padding;
	}

	@Override
	public void build(final T textureAtlas, final List<S> sources) throws TextureAtlasBuilderException {
		int x = border, y = border, rowHeight = 0;
		for (final S source : sources) {
			final int w = source.getTextureWidth() + 2 * padding, h = source.getTextureHeight() + 2 * padding;
			if (x + w > textureAtlas.getWidth() - border) {
				x = border;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			if (x + w > textureAtlas.getWidth() - border || y + h > textureAtlas.getHeight() - border) {
				throw new TextureAtlasBuilderException("Could not place every source in the texture atlas");
			}
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
