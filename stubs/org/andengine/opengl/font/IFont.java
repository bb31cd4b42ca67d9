/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.font;

public interface IFont {
	float getLineHeight();

	float measureText(CharSequence text);
}
