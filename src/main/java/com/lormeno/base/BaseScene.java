/*
 * Abstract base for the game's scenes: the constructor copies the engine, activity, vertex buffer
 * manager and camera from the ResourcesManager singleton into public fields, then asks the
 * subclass to build itself.
 */
package com.lormeno.base;

import android.app.Activity;

import com.lormeno.manager.ResourcesManager;
import com.lormeno.manager.SceneManager;
import com.lormeno.object.Constantes;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseScene extends Scene implements Constantes {
	public ResourcesManager resourcesManager;
	public Engine engine;
	public Activity activity;
	public VertexBufferObjectManager vbom;
	public BoundCamera camera;

	public BaseScene() {
		this.resourcesManager = ResourcesManager.getInstance();
		this.engine = resourcesManager.engine;
		this.activity = resourcesManager.activity;
		this.vbom = resourcesManager.vbom;
		this.camera = resourcesManager.camera;
		// This runs inside the superclass constructor, before any subclass field initializer or
		// constructor body, so overrides can rely only on the fields set above.
		createScene();
	}

	public abstract void createScene();

	public abstract void onBackKeyPressed();

	public abstract SceneManager.SceneType getSceneType();

	public abstract void disposeScene();
	public abstract void reiniciaHud();

}
