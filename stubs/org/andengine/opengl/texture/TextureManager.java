/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.texture;

/** Textures need no managing here: nothing is sent to a GPU. */
public class TextureManager {
}
