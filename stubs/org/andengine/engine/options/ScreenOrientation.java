/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED
}
