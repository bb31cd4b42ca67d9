/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.font;

/** A font of a given size; without glyph rendering, each character is measured at 0.6 of it. */
public class Font implements IFont {
	private final float size;

	public Font(final float size) {
		this.size = size;
	}

	@Override
	public float getLineHeight() { return size; }

	@Override
	public float measureText(final CharSequence text) { return text.length() * size * 0.6f; }

	/** Glyph textures would go to the GPU here; there is none. */
	public void load() {
	}
}
