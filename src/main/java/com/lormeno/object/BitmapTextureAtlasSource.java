package com.lormeno.object;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/**
 * Fuente de textura hecha de un Bitmap ya cargado, como la foto de perfil de un amigo.
 */
public class BitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
	private final Bitmap bitmap;

	public BitmapTextureAtlasSource(final Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public int getTextureWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getTextureHeight() {
		return bitmap.getHeight();
	}
}
