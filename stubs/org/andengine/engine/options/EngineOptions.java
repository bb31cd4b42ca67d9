/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
	private final Camera camera;

	public EngineOptions(final boolean fullscreen, final ScreenOrientation screenOrientation, final IResolutionPolicy resolutionPolicy, final Camera camera) {
		this.camera = camera;
	}

	public Camera getCamera() { return camera; }
}
