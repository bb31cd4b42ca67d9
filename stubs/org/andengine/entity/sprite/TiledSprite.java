/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A sprite showing one tile of a tiled region. */
public class TiledSprite extends Sprite {
	private int currentTileIndex;

	public TiledSprite(final float x, final float y, final float width, final float height, final ITiledTextureRegion tiledTextureRegion, final VertexBufferObjectManager vbom) {
		super(x, y, width, height, tiledTextureRegion, vbom);
	}

	public int getCurrentTileIndex() { return currentTileIndex; }

	public void setCurrentTileIndex(final int tileIndex) { currentTileIndex = tileIndex; }
}
