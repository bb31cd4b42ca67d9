/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

/** Alignment only matters for lines of several texts; each Text here is one line. */
public class TextOptions {
	public TextOptions(final HorizontalAlign horizontalAlign) {
	}
}
