package com.lormeno;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.Session;
import com.lormeno.app.GameActivity;
import com.lormeno.manager.ResourcesManager;
import com.lormeno.manager.SceneManager;
import com.lormeno.object.Facebook;

import java.time.Duration;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Arranca GameActivity como Android y la maneja con toques (MotionEvent) y el paso del tiempo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class PruebaJuego {
	protected GameActivity activity;

	/** La sesion de Facebook es del proceso: cada prueba empieza sin sesion abierta. */
	@Before
	public void cierraSesionFacebook() {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
	}

	/** Al cerrar la prueba se deja la escena actual, como al salir del juego. */
	@After
	public void dejaLaEscena() {
		if (SceneManager.getInstance().getCurrentScene() != null) {
			SceneManager.getInstance().getCurrentScene().disposeScene();
		}
	}

	/** Arranca la actividad y deja correr el motor hasta que se muestra el menu principal. */
	protected void arranca() {
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		avanza(2.5);
	}

	/**
	 * Deja pasar el tiempo tarea por tarea del hilo principal. Tras cada una espera las consultas a
	 * Facebook que dejo en su hilo, para que no corran a la vez que el motor.
	 */
	protected void avanza(double segundos) {
		ShadowLooper principal = shadowOf(Looper.getMainLooper());
		long fin = SystemClock.uptimeMillis() + (long) (segundos * 1000);
		esperaAFacebook();
		while (!principal.isIdle() || principal.getNextScheduledTaskTime().toMillis() > 0 && principal.getNextScheduledTaskTime().toMillis() <= fin) {
			principal.runOneTask();
			esperaAFacebook();
		}
		principal.idleFor(Duration.ofMillis(Math.max(0, fin - SystemClock.uptimeMillis())));
	}

	private static void esperaAFacebook() {
		try {
			Facebook.CONSULTAS.submit(new Runnable() {
				@Override
				public void run() {
				}
			}).get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	protected <T> T escena() {
		return (T) SceneManager.getInstance().getCurrentScene();
	}

	/** Envia un toque a la vista del juego en el punto x, y de la camara. */
	protected void evento(int accion, float x, float y) {
		View vista = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Camera camara = ResourcesManager.getInstance().camera;
		float escalaX = vista.getWidth() > 0 ? vista.getWidth() / camara.getWidth() : 1;
		float escalaY = vista.getHeight() > 0 ? vista.getHeight() / camara.getHeight() : 1;
		long ahora = SystemClock.uptimeMillis();
		MotionEvent evento = MotionEvent.obtain(ahora, ahora, accion, x * escalaX, y * escalaY, 0);
		vista.dispatchTouchEvent(evento);
		evento.recycle();
	}

	protected void toca(float x, float y) {
		evento(MotionEvent.ACTION_DOWN, x, y);
		evento(MotionEvent.ACTION_UP, x, y);
	}

	/** Toca el centro de una entidad, en su escena (el HUD o la escena del motor). */
	protected void toca(RectangularShape entidad) {
		float[] centro = entidad.convertLocalToSceneCoordinates(entidad.getWidth() / 2, entidad.getHeight() / 2);
		toca(centro[0], centro[1]);
	}

	/** Arrastra desde el centro de una entidad hasta el punto x, y. */
	protected void arrastra(RectangularShape entidad, float x, float y) {
		float[] centro = entidad.convertLocalToSceneCoordinates(entidad.getWidth() / 2, entidad.getHeight() / 2);
		evento(MotionEvent.ACTION_DOWN, centro[0], centro[1]);
		evento(MotionEvent.ACTION_MOVE, x, y);
		evento(MotionEvent.ACTION_UP, x, y);
	}

	protected void teclaAtras() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Pulsa un boton (DialogInterface.BUTTON_...) del ultimo dialogo mostrado. */
	protected void respondeDialogo(int boton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
		avanza(0.1);
	}

	protected String ultimoToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** El texto del hijo i de una entidad. */
	protected static String texto(Entity entidad, int i) {
		return ((Text) entidad.getChildByIndex(i)).getText().toString();
	}

	/** El hijo de la escena que muestra esta region, o null. */
	protected static Sprite muestra(Entity escena, ITextureRegion region) {
		for (int i = 0; i < escena.getChildCount(); i++) {
			if (escena.getChildByIndex(i) instanceof Sprite && ((Sprite) escena.getChildByIndex(i)).getTextureRegion() == region) {
				return (Sprite) escena.getChildByIndex(i);
			}
		}
		return null;
	}

	/** Toca el boton de Facebook del menu y responde el dialogo con el nombre (o lo cancela con null). */
	protected void entraComo(String nombre) {
		toca(muestra(escena(), ResourcesManager.getInstance().facebook_login));
		if (nombre == null) {
			respondeDialogo(DialogInterface.BUTTON_NEGATIVE);
		} else {
			((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.edit)).setText(nombre);
			respondeDialogo(DialogInterface.BUTTON_POSITIVE);
		}
	}
}
