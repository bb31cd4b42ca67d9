/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.engine.options.resolutionpolicy;

/** The camera is stretched over the whole view. */
public class FillResolutionPolicy implements IResolutionPolicy {
}
