/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.util.debug;

import android.util.Log;

public class Debug {
	private static final String TAG = "AndEngine";

	public static void e(final Throwable throwable) {
		Log.e(TAG, throwable.toString(), throwable);
	}

	public static void e(final String tag, final String message) {
		Log.e(tag, message);
	}

	public static void i(final String tag, final String message) {
		Log.i(tag, message);
	}
}
