/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.util;

/** Nothing is drawn, so no GL state is kept. */
public class GLState {
	public void enableDither() {
	}
}
