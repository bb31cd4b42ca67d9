/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.texture.atlas.bitmap.source;

/** An image that goes into a texture atlas. */
public interface IBitmapTextureAtlasSource {
	int getTextureWidth();

	int getTextureHeight();
}
