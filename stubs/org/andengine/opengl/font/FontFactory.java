/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;

public class FontFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(final String path) {
		assetBasePath = path;
	}

	/** Opens the font file under the base path; a missing file fails with a RuntimeException. */
	public static Font createStrokeFromAsset(final FontManager fontManager, final ITexture texture, final AssetManager assetManager,
			final String assetPath, final float size, final boolean antiAlias, final int color, final float strokeWidth, final int strokeColor) {
		try {
			assetManager.open(assetBasePath + assetPath).close();
		} catch (final IOException e) {
			throw new RuntimeException("Font asset not found: " + assetBasePath + assetPath, e);
		}
		return new Font(size);
	}
}
