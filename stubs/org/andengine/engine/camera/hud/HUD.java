/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

/** A scene that the camera shows over the engine's scene and that gets touches first. */
public class HUD extends Scene {
}
