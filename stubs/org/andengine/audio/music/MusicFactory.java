/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(final String path) {
		assetBasePath = path;
	}

	/** Opens the sound file under the base path; a missing file throws IOException. */
	public static Music createMusicFromAsset(final MusicManager musicManager, final Context context, final String assetPath) throws IOException {
		context.getAssets().open(assetBasePath + assetPath).close();
		return new Music();
	}
}
