/*
 * Runs the engine lifecycle in order. onCreateEngineOptions picks the scale step and the camera,
 * and onCreateResources prepares the shared ResourcesManager. onCreateScene shows the splash, and
 * onPopulateScene starts a two-second timer that swaps the splash for the main menu. Settings live
 * in a private SharedPreferences file: consultaConfiguraciones reads them, with defaults from
 * CONFIGURACIONES, and actualizaConfiguraciones writes them. The Facebook login fills player,
 * online_id, useFacebook and foto_perfil_fb, which the menu later reads to connect online and to
 * name rooms.
 */
package com.lormeno.app;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.lormeno.R;
import com.lormeno.manager.ResourcesManager;
import com.lormeno.manager.SceneManager;
import com.lormeno.object.BitmapTextureAtlasSource;
import com.lormeno.object.Facebook;
import com.lormeno.scene.MainMenuScene;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * La actividad del juego: arma el motor, muestra la presentacion y luego el menu principal, y
 * guarda las configuraciones del jugador.
 */
public class GameActivity extends BaseGameActivity {
	/* Pasos de escala del diseno de 800x480, del mayor al menor */
	private static final float[] MULTIPLICADORES = {2f, 1.5f, 1f, 0.75f};

	/* Configuraciones y sus valores por defecto */
	private static final String[][] CONFIGURACIONES = {
		{"player", "Jugador"}, {"online_id", ""}, {"dificultad", "M"}, {"carta_diseno", "A"},
		{"caida_y_limpia", "S"}, {"carton_30", "S"}, {"cuatro_cuarenta", "S"}, {"caida_ronda_10", "S"},
		{"carton_14", "S"}, {"musica", "2"}, {"volumen", "2"}};

	/**
	 * Scale step chosen in onCreateEngineOptions, one of 2, 1.5, 1 or 0.75. Scenes multiply
	 * 800x480 design coordinates by it, so it must be set before any scene is built.
	 */
	public float multiplicador;
	/**
	 * For example "1200x720" when multiplicador is 1.5, since 800*1.5 is 1200 and 480*1.5 is 720.
	 */
	public String tipoAnchoPantalla;
	public Music bg_sound;
	/**
	 * Set to true only after the Graph "me" request returns a user. The logout button clears it,
	 * and the menu refuses online play while it is false.
	 */
	public boolean useFacebook;
	/**
	 * Holds either the downloaded picture or the shared resourcesManager.fotoPerfilCuarenta.
	 * MainMenuScene.creaSala compares it by reference against that default to tell which one it
	 * holds.
	 */
	public ITextureRegion foto_perfil_fb;
	/**
	 * Id of the room last entered, written by MainMenuScene.entraASala before joining.
	 */
	public String room_name = "";
	private BoundCamera camera;
	private ResourcesManager resourcesManager;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// El mayor paso en que el diseno cabe en la pantalla; 0.75 si ninguno cabe.
		DisplayMetrics pantalla = getResources().getDisplayMetrics();
		// The longer side is taken as width, so the check matches the landscape 800x480 design
		// whatever orientation the metrics report.
		int ancho = Math.max(pantalla.widthPixels, pantalla.heightPixels);
		int alto = Math.min(pantalla.widthPixels, pantalla.heightPixels);
		// On a 1280x720 screen, step 2 needs 1600x960 and fails, then 1.5 needs 1200x720 and fits,
		// so multiplicador ends at 1.5. The field is assigned before the test, which is why
		// falling through leaves the last step.
		for (float paso : MULTIPLICADORES) {
			multiplicador = paso;
			if (800 * paso <= ancho && 480 * paso <= alto) {
				break;
			}
		}
		// Carpeta de graficos de ese paso, por ejemplo "800x480"
		tipoAnchoPantalla = (int) (800 * multiplicador) + "x" + (int) (480 * multiplicador);
		// The camera covers exactly the scaled design, and FillResolutionPolicy stretches that
		// view over the whole screen.
		camera = new BoundCamera(0, 0, 800 * multiplicador, 480 * multiplicador);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), camera);
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback callback) {
		// Must run here, before onCreateScene, because loadSplashScreen and every later scene read
		// the engine, activity, camera and vbom from this singleton.
		ResourcesManager.prepareManager(mEngine, this, camera, getVertexBufferObjectManager());
		resourcesManager = ResourcesManager.getInstance();
		callback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback callback) {
		// The splash texture is loaded just before use and released in the timer once the menu is
		// shown.
		resourcesManager.loadSplashScreen();
		Scene splash = new Scene();
		splash.attachChild(new Sprite(0, 0, resourcesManager.splash_region, getVertexBufferObjectManager()));
		callback.onCreateSceneFinished(splash);
	}

	@Override
	public void onPopulateScene(Scene scene, OnPopulateSceneCallback callback) {
		// Tras la presentacion se carga el menu y se libera la presentacion
		mEngine.registerUpdateHandler(new TimerHandler(2f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler timerHandler) {
				// The timer is needed only once, so it is removed from the engine's update
				// handlers before the menu is loaded.
				mEngine.unregisterUpdateHandler(timerHandler);
				// Order matters: menu resources must exist before loadMenuScene builds
				// MainMenuScene, whose createScene reads them, and the splash is unloaded only
				// after the menu has replaced it as the engine scene.
				resourcesManager.loadMenuResources();
				SceneManager.getInstance().loadMenuScene(mEngine);
				resourcesManager.unloadSplashScreen();
			}
		}));
		callback.onPopulateSceneFinished();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// bg_sound stays null until some code assigns music, so pausing and resuming are skipped
		// until then.
		if (bg_sound != null) {
			bg_sound.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bg_sound != null) {
			bg_sound.play();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The splash is set without SceneManager, so during it getCurrentScene is null and Back
		// gets the default handling. Afterwards the current scene decides, and the key is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && SceneManager.getInstance().getCurrentScene() != null) {
			SceneManager.getInstance().getCurrentScene().onBackKeyPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private SharedPreferences configuraciones() {
		return getSharedPreferences("configuraciones", MODE_PRIVATE);
	}

	/**
	 * Linear search of CONFIGURACIONES for the default, and an unknown key defaults to an empty
	 * string. For example, "dificultad" returns "M" until another value is stored.
	 */
	public String consultaConfiguraciones(String clave) {
		String porDefecto = "";
		for (String[] configuracion : CONFIGURACIONES) {
			if (configuracion[0].equals(clave)) {
				porDefecto = configuracion[1];
			}
		}
		return configuraciones().getString(clave, porDefecto);
	}

	public void actualizaConfiguraciones(String clave, String valor) {
		// apply writes to disk asynchronously, but the in-memory preferences change at once, so a
		// following consultaConfiguraciones already sees the new value.
		configuraciones().edit().putString(clave, valor).apply();
	}

	public void gameToast(final String mensaje) {
		// A Toast must be created on the UI thread, so callers on engine or network threads go
		// through this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GameActivity.this, mensaje, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Abre la sesion de Facebook; al abrirse guarda el nombre y el id del usuario y su foto de
	 * perfil, o la foto por defecto si no se puede traer.
	 */
	public void fbLogin(final MainMenuScene escena) {
		// With allowLoginUI true the SDK may show its login screen. The callback receives the
		// session's state changes.
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					// La consulta y la foto van por la red, fuera del hilo de la interfaz
					Facebook.CONSULTAS.execute(new Runnable() {
						@Override
						public void run() {
							// executeAndWait blocks the worker until the Graph "me" request
							// completes.
							new Request(session, "me", null, HttpMethod.GET, new Request.Callback() {
								@Override
								public void onCompleted(Response response) {
									GraphObject usuario = response.getGraphObject();
									// A null graph object means no user came back; then nothing is
									// stored and useFacebook keeps its value.
									if (usuario != null) {
										String id = (String) usuario.getProperty("id");
										// first_name becomes the player setting, which
										// MainMenuScene joins with online_id to form the online
										// user name.
										actualizaConfiguraciones("player", (String) usuario.getProperty("first_name"));
										actualizaConfiguraciones("online_id", id);
										useFacebook = true;
										foto_perfil_fb = consultaFotoPerfil(id);
									}
								}
							}).executeAndWait();
						}
					});
				} else {
					// Any state that is not open shows the login button again, with a toast for a
					// cancelled login and a connection message otherwise.
					escena.muestraFacebookLogin();
					gameToast(getResources().getString(exception instanceof FacebookOperationCanceledException ? R.string.fb_cancela : R.string.fb_conexion));
				}
			}
		});
	}

	private ITextureRegion consultaFotoPerfil(String id) {
		try {
			// Asks the Graph API for the id's picture at 100x100 and decodes the response stream
			// into a Bitmap.
			Bitmap foto = BitmapFactory.decodeStream((InputStream) new URL("https://graph.facebook.com/" + id + "/picture?width=100&height=100").getContent());
			BitmapTextureAtlasSource fuente = new BitmapTextureAtlasSource(foto);
			// The atlas is two pixels larger than the picture on each axis, for example 102x102
			// for a 100x100 picture, and the region sits at 0,0.
			BitmapTextureAtlas atlas = new BitmapTextureAtlas(getTextureManager(), foto.getWidth() + 2, foto.getHeight() + 2);
			ITextureRegion region = TextureRegionFactory.createFromSource(atlas, fuente, 0, 0);
			// The atlas is handed to the texture manager before the region is returned, so the
			// region can be drawn.
			atlas.load();
			return region;
		} catch (IOException e) {
			// On a network error the shared default picture is returned, and creaSala later
			// detects it by identity.
			return resourcesManager.fotoPerfilCuarenta;
		}
	}

	public void fbCheck(MainMenuScene escena) {
		// Only the local active session is checked, with no request to the server.
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			escena.muestraFacebookLogout();
		} else {
			escena.muestraFacebookLogin();
		}
	}
}
