/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.engine;

import java.util.ArrayList;

import org.andengine.audio.music.MusicManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Holds the scene and the camera; each update runs the engine's update handlers, the scene and the
 * camera's HUD. Touches in camera coordinates go to the HUD first, then to the scene.
 */
public class Engine {
	private final Camera camera;
	private final VertexBufferObjectManager vertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager textureManager = new TextureManager();
	private final FontManager fontManager = new FontManager();
	private final MusicManager musicManager = new MusicManager();
	private final ArrayList<IUpdateHandler> updateHandlers = new ArrayList<IUpdateHandler>();
	private Scene scene;

	public Engine(final EngineOptions engineOptions) {
		this.camera = engineOptions.getCamera();
	}

	public Camera getCamera() { return camera; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return vertexBufferObjectManager; }
	public TextureManager getTextureManager() { return textureManager; }
	public FontManager getFontManager() { return fontManager; }
	public MusicManager getMusicManager() { return musicManager; }
	public void setScene(final Scene scene) { this.scene = scene; }
	public void registerUpdateHandler(final IUpdateHandler handler) { updateHandlers.add(handler); }
	public void unregisterUpdateHandler(final IUpdateHandler handler) { updateHandlers.remove(handler); }

	public void onUpdate(final float secondsElapsed) {
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(updateHandlers)) {
			handler.onUpdate(secondsElapsed);
		}
		if (scene != null) {
			scene.onUpdate(secondsElapsed);
		}
		camera.onUpdate(secondsElapsed);
	}

	/** A touch at x, y of the camera's view (0 to its width and height): the HUD stays on the view. */
	public boolean onTouch(final float x, final float y, final int action, final int pointerID) {
		if (camera.getHUD() != null && camera.getHUD().onSceneTouchEvent(new TouchEvent(x, y, action, pointerID))) {
			return true;
		}
		return scene != null && scene.onSceneTouchEvent(new TouchEvent(camera.getXMin() + x, camera.getYMin() + y, action, pointerID));
	}
}
