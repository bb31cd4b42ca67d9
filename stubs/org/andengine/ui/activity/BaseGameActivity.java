/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.music.MusicManager;
import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

/**
 * Makes the engine from the game's options, creates its resources, scene and population in order,
 * and runs engine updates on the main looper while resumed. The content view hands its touches to
 * the engine in camera coordinates.
 */
public abstract class BaseGameActivity extends Activity implements IGameInterface {
	/**
	 * In this stub, engine updates are posted on the main looper about every 16 ms while the
	 * activity is resumed, each given the elapsed seconds; AndEngine instead runs them on the
	 * engine's own update thread.
	 */
	private static final long UPDATE_MILLIS = 16;

	protected Engine mEngine;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long lastUpdate;
	private final Runnable update = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			mEngine.onUpdate((now - lastUpdate) / 1000f);
			lastUpdate = now;
			handler.postDelayed(this, UPDATE_MILLIS);
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEngine = new Engine(onCreateEngineOptions());
		setContentView(new View(this) {
			@Override
			public boolean onTouchEvent(final MotionEvent event) {
				final float scaleX = getWidth() > 0 ? mEngine.getCamera().getWidth() / getWidth() : 1;
				final float scaleY = getHeight() > 0 ? mEngine.getCamera().getHeight() / getHeight() : 1;
				return mEngine.onTouch(event.getX() * scaleX, event.getY() * scaleY, event.getActionMasked(), event.getPointerId(event.getActionIndex()));
			}
		});
		onCreateResources(new OnCreateResourcesCallback() {
			@Override
			public void onCreateResourcesFinished() {
				onCreateScene(new OnCreateSceneCallback() {
					@Override
					public void onCreateSceneFinished(final Scene scene) {
						mEngine.setScene(scene);
						onPopulateScene(scene, new OnPopulateSceneCallback() {
							@Override
							public void onPopulateSceneFinished() {
							}
						});
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		lastUpdate = SystemClock.uptimeMillis();
		handler.postDelayed(update, UPDATE_MILLIS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(update);
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }
	public TextureManager getTextureManager() { return mEngine.getTextureManager(); }
	public FontManager getFontManager() { return mEngine.getFontManager(); }
	public MusicManager getMusicManager() { return mEngine.getMusicManager(); }
}
