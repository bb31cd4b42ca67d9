/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class TextureRegionFactory {
	public static TextureRegion createFromSource(final BitmapTextureAtlas atlas, final IBitmapTextureAtlasSource source, final int x, final int y) {
		atlas.addTextureAtlasSource(source, x, y);
		return new TextureRegion(source.getTextureWidth(), source.getTextureHeight());
	}
}
