/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.opengl.vbo;

/** Holds no buffers: nothing is rendered. */
public class VertexBufferObjectManager {
}
