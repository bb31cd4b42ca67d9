/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.texture.region;

/** A region cut into equal tiles; its size is a tile's. */
public interface ITiledTextureRegion extends ITextureRegion {
	int getTileCount();
}
