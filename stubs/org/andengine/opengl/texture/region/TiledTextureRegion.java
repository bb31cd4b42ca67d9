/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	private final int tileCount;

	public TiledTextureRegion(final float width, final float height, final int tileColumns, final int tileRows) {
		super(width / tileColumns, height / tileRows);
		this.tileCount = tileColumns * tileRows;
	}

	@Override
	public int getTileCount() { return tileCount; }
}
