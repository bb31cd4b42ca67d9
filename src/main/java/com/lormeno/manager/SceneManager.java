package com.lormeno.manager;

import com.lormeno.base.BaseScene;
import com.lormeno.extras.LevelCompleteWindow;
import com.lormeno.multiplayer.MultiplayerGameScene;
import com.lormeno.scene.GameScene;
import com.lormeno.scene.MainMenuScene;

import org.andengine.engine.Engine;

/**
 * Lleva la escena actual. Cada cambio libera primero la escena anterior, porque al liberarse una
 * escena de juego quita el HUD de la camara que la siguiente pone.
 */
public class SceneManager {
	private static final SceneManager INSTANCE = new SceneManager();

	public enum SceneType {
		SCENE_MENU, SCENE_GAME
	}

	private BaseScene currentScene;

	public static SceneManager getInstance() {
		return INSTANCE;
	}

	public BaseScene getCurrentScene() {
		return currentScene;
	}

	private void disposeCurrentScene() {
		if (currentScene != null) {
			currentScene.disposeScene();
		}
	}

	private void setScene(Engine engine, BaseScene scene) {
		currentScene = scene;
		engine.setScene(scene);
	}

	public void loadMenuScene(Engine engine) {
		disposeCurrentScene();
		ResourcesManager.getInstance().loadMenuTextures();
		setScene(engine, new MainMenuScene());
	}

	public void loadGameScene(Engine engine) {
		disposeCurrentScene();
		ResourcesManager.getInstance().loadGameResources();
		setScene(engine, new GameScene());
	}

	public void loadMultiplayerGameScene(Engine engine) {
		disposeCurrentScene();
		ResourcesManager.getInstance().loadGameResources();
		setScene(engine, new MultiplayerGameScene());
	}

	/** La ventana de resultado pasa a ser la escena del motor, para que su menu reciba los toques. */
	public void loadFinishScene(Engine engine, LevelCompleteWindow ventana) {
		disposeCurrentScene();
		setScene(engine, ventana);
	}
}
