/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.debug.Debug;

/**
 * Makes regions from image assets under a base path, sized from the image's bounds. A missing
 * image is logged and gives an empty region, as the engine does.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(final String path) {
		assetBasePath = path;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas atlas, final Context context, final String assetPath, final int x, final int y) {
		final IBitmapTextureAtlasSource source = source(context, assetPath);
		atlas.addTextureAtlasSource(source, x, y);
		return new TextureRegion(source.getTextureWidth(), source.getTextureHeight());
	}

	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas atlas, final Context context, final String assetPath) {
		return createTiledFromAsset(atlas, context, assetPath, 1, 1);
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas atlas, final Context context, final String assetPath, final int tileColumns, final int tileRows) {
		final IBitmapTextureAtlasSource source = source(context, assetPath);
		atlas.addTextureAtlasSource(source);
		return new TiledTextureRegion(source.getTextureWidth(), source.getTextureHeight(), tileColumns, tileRows);
	}

	private static IBitmapTextureAtlasSource source(final Context context, final String assetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the image's bounds are decoded and its pixels are never read, so each region
		// carries a size but no image, unlike AndEngine, which loads the bitmap when the texture
		// loads.
		options.inJustDecodeBounds = true;
		try {
			final InputStream in = context.getAssets().open(assetBasePath + assetPath);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (final IOException e) {
			Debug.e("AndEngine", "Failed loading Bitmap asset: " + assetBasePath + assetPath);
			options.outWidth = 0;
			options.outHeight = 0;
		}
		final int width = Math.max(options.outWidth, 0), height = Math.max(options.outHeight, 0);
		return new IBitmapTextureAtlasSource() {
			@Override
			public int getTextureWidth() { return width; }

			@Override
			public int getTextureHeight() { return height; }
		};
	}
}
