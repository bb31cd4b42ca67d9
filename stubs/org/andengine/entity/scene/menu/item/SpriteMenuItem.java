/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteMenuItem extends Sprite implements IMenuItem {
	private final int id;

	public SpriteMenuItem(final int id, final ITextureRegion textureRegion, final VertexBufferObjectManager vbom) {
		super(0, 0, textureRegion, vbom);
		this.id = id;
	}

	@Override
	public int getID() { return id; }

	@Override
	public void onSelected() {
	}

	@Override
	public void onUnselected() {
	}
}
