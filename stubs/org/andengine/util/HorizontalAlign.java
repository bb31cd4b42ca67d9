/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
