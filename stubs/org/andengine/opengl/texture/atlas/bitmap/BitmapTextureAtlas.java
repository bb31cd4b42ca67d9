/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/** A texture of a fixed size holding images; loading would send it to the GPU, there is none. */
public class BitmapTextureAtlas implements ITexture {
	private final int width, height;
	protected final List<IBitmapTextureAtlasSource> sources = new ArrayList<IBitmapTextureAtlasSource>();

	public BitmapTextureAtlas(final TextureManager textureManager, final int width, final int height) {
		this(textureManager, width, height, TextureOptions.BILINEAR);
	}

	public BitmapTextureAtlas(final TextureManager textureManager, final int width, final int height, final TextureOptions options) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int getWidth() { return width; }

	@Override
	public int getHeight() { return height; }

	/** Places an image at x, y; it must lie inside the atlas. */
	public void addTextureAtlasSource(final IBitmapTextureAtlasSource source, final int x, final int y) {
		if (x < 0 || y < 0 || x + source.getTextureWidth() > width || y + source.getTextureHeight() > height) {
			throw new IllegalArgumentException("The source does not fit the texture atlas at " + x + "," + y);
		}
		sources.add(source);
	}

	@Override
	public void load() {
	}

	@Override
	public void unload() {
	}
}
