/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.engine.options.resolutionpolicy;

/** How the camera is fitted to the view. */
public interface IResolutionPolicy {
}
