/*
 * Checks GameActivity's startup and sound loading under Robolectric, using the PruebaJuego helpers
 * to run the main looper and send touches and keys. The tests follow the splash into the main
 * menu, start a game from the first menu option, and run a subclass whose assets lack the card
 * sound.
 */
package com.lormeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.lormeno.app.GameActivity;
import com.lormeno.manager.ResourcesManager;
import com.lormeno.object.Carta;
import com.lormeno.scene.GameScene;
import com.lormeno.scene.MainMenuScene;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ArranqueTest extends PruebaJuego {
	@Test
	public void muestraLaPresentacionYLuegoElMenu() {
		// Built here instead of with arranca(), which would already advance 2.5 seconds and pass
		// the splash.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertNotNull(ResourcesManager.getInstance().splash_region);
		avanza(1.5);
		assertNotNull(ResourcesManager.getInstance().splash_region);
		// 1.5 + 1 = 2.5 seconds in all: by now the menu has replaced the splash and its region has
		// been released.
		avanza(1);
		assertTrue(escena() instanceof MainMenuScene);
		assertNull(ResourcesManager.getInstance().splash_region);
		Scene opciones = ((MainMenuScene) escena()).getChildScene();
		StringBuilder ofrece = new StringBuilder("El menu principal ofrece:");
		for (int i = 0; i < opciones.getChildCount(); i++) {
			// Each option is a child of the menu's child scene; its first child holds the label
			// Text as its own first child.
			Entity item = opciones.getChildByIndex(i).getChildByIndex(0);
			ofrece.append("\n - ").append(((Text) item.getChildByIndex(0)).getText());
		}
		// Reports entrar when the facebook_login sprite is a direct child of the scene, salir
		// otherwise.
		ofrece.append("\n - Facebook: ").append(muestra(escena(), ResourcesManager.getInstance().facebook_login) != null ? "entrar" : "salir");
		System.out.println(ofrece);
		assertEquals(2, opciones.getChildCount());
		// Atras en el menu sale del juego
		teclaAtras();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void elMenuEmpiezaUnJuegoContraLaMaquina() {
		arranca();
		toca((RectangularShape) ((MainMenuScene) escena()).getChildScene().getChildByIndex(0));
		avanza(3);
		GameScene juego = escena();
		int jugador = 0, maquina = 0;
		for (Carta carta : juego.cartas) {
			// Counts cards with estadoCarta 1 and 2 separately; after three seconds of dealing,
			// each count must be five.
			jugador += carta.estadoCarta == 1 ? 1 : 0;
			maquina += carta.estadoCarta == 2 ? 1 : 0;
		}
		assertEquals(5, jugador);
		assertEquals(5, maquina);
	}

	/** Los recursos de la aplicacion sin el sonido de la carta. */
	public static class SinSonidoDeCarta extends GameActivity {
		private AssetManager assets;

		@Override
		public AssetManager getAssets() {
			try {
				// Built once and cached, so later calls reuse the same copy.
				if (assets == null) {
					File apk = File.createTempFile("sin_carta", ".ap_");
					apk.deleteOnExit();
					try (ZipFile original = new ZipFile("target/resources.ap_"); ZipOutputStream copia = new ZipOutputStream(new FileOutputStream(apk))) {
						for (Enumeration<? extends ZipEntry> e = original.entries(); e.hasMoreElements();) {
							ZipEntry entrada = e.nextElement();
							// Every entry of the packaged resources except assets/mfx/carta.mp3 is
							// copied into the temporary .ap_ file.
							if (!entrada.getName().equals("assets/mfx/carta.mp3")) {
								copia.putNextEntry(new ZipEntry(entrada.getName()));
								try (InputStream in = original.getInputStream(entrada)) {
									in.transferTo(copia);
								}
							}
						}
					}
					// AssetManager's constructor and addAssetPath are reached by reflection to
					// load assets from the copy.
					assets = AssetManager.class.getConstructor().newInstance();
					AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
				}
				return assets;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void unSonidoQueFaltaDejaSinCargarLosQueLeSiguen() {
		// El administrador de recursos es del proceso: se empieza como en un proceso nuevo
		ResourcesManager recursos = ResourcesManager.getInstance();
		// The ResourcesManager singleton outlives each activity, so sounds loaded by earlier tests
		// are cleared first.
		recursos.music_bg = recursos.music_barajar = recursos.music_carta = recursos.music_lose = recursos.music_win = null;
		GameActivity sinCarta = Robolectric.buildActivity(SinSonidoDeCarta.class).setup().get();
		assertNotNull(recursos.music_bg);
		assertNotNull(recursos.music_barajar);
		// Loading stops at the missing card sound: music_bg and music_barajar load, while carta
		// and the sounds after it stay null.
		assertNull(recursos.music_carta);
		assertNull(recursos.music_lose);
		assertNull(recursos.music_win);
		assertNull(sinCarta.bg_sound);
	}
}
