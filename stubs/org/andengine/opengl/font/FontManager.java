/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.font;

/** Fonts need no managing here: nothing is rendered. */
public class FontManager {
}
