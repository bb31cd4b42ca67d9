/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	private final HorizontalAlign horizontalAlign;

	public TextOptions(final HorizontalAlign horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}

	public HorizontalAlign getHorizontalAlign() { return horizontalAlign; }
}
