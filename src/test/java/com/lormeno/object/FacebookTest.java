package com.lormeno.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lormeno.PruebaJuego;
import com.lormeno.manager.ResourcesManager;
import com.lormeno.scene.GameScene;
import com.lormeno.scene.MainMenuScene;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;

import java.util.concurrent.CountDownLatch;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Facebook desde el menu: entrar y salir, el amigo como oponente, invitaciones y publicaciones. */
public class FacebookTest extends PruebaJuego {
	private CountDownLatch respuesta;

	@Test
	public void entrarYSalirDesdeElMenu() {
		arranca();
		ResourcesManager recursos = ResourcesManager.getInstance();
		entraComo(null);
		assertEquals("Operación cancelada", ultimoToast());
		assertTrue(muestra(escena(), recursos.facebook_login) != null);
		assertFalse(activity.useFacebook);

		entraComo("Ana");
		assertTrue(muestra(escena(), recursos.facebook_logout) != null);
		assertTrue(muestra(escena(), recursos.facebook_login) == null);
		assertEquals("Ana", activity.consultaConfiguraciones("player"));
		assertTrue(activity.consultaConfiguraciones("online_id").matches("\\d+"));
		assertTrue(activity.useFacebook);
		// La foto de Graph no se puede traer aqui: queda la foto por defecto
		assertSame(recursos.fotoPerfilCuarenta, activity.foto_perfil_fb);

		toca(muestra(escena(), recursos.facebook_logout));
		assertEquals("Hasta pronto, Ana", ultimoToast());
		assertEquals("Jugador", activity.consultaConfiguraciones("player"));
		assertTrue(muestra(escena(), recursos.facebook_login) != null);
	}

	@Test
	public void conFacebookElOponenteEsUnAmigoYSeReparteUnaVez() {
		GameScene juego = juegaConFacebook();
		// Mientras llega el amigo se muestra la imagen de cargando y no se reparte
		ITextureRegion cargando = ResourcesManager.getInstance().load_region;
		assertTrue(muestra(juego.gameHUD, cargando) != null);
		assertEquals(0, juego.posActualCarta);
		respuesta.countDown();
		avanza(6);
		assertTrue(muestra(juego.gameHUD, cargando) == null);
		assertTrue(muestra(juego.gameHUD, activity.foto_perfil_fb) != null);
		assertTrue(muestraElNombre(juego, "Máquina"));
		assertEquals(10, juego.posActualCarta);
		int repartidas = 0;
		for (Carta carta : juego.cartas) {
			repartidas += carta.estadoCarta != 0 ? 1 : 0;
		}
		assertEquals(10, repartidas);
	}

	@Test
	public void unAmigoDeNombreLargoSeMuestraComoOponente() {
		GameScene juego = juegaConFacebook();
		// La respuesta de Facebook con un amigo, que el doble de Facebook no tiene
		juego.eligeJugador("Maximiliano José", (TextureRegion) activity.foto_perfil_fb);
		assertTrue(muestraElNombre(juego, "Maximiliano José"));
	}

	/** Ana entra con Facebook y abre un juego contra la maquina; la respuesta de Facebook queda retenida. */
	private GameScene juegaConFacebook() {
		arranca();
		entraComo("Ana");
		retieneConsultas();
		toca((RectangularShape) ((MainMenuScene) escena()).getChildScene().getChildByIndex(0));
		return escena();
	}

	private boolean muestraElNombre(GameScene juego, String nombre) {
		boolean muestra = false;
		for (int i = 0; i < juego.gameHUD.getChildCount(); i++) {
			muestra |= juego.gameHUD.getChildByIndex(i) instanceof Text && texto(juego.gameHUD, i).equals(nombre);
		}
		return muestra;
	}

	/** Ocupa el hilo de las consultas a Facebook: las respuestas esperan hasta que se suelta. */
	private void retieneConsultas() {
		CountDownLatch suelta = new CountDownLatch(1);
		Facebook.CONSULTAS.execute(() -> {
			try {
				suelta.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		respuesta = suelta;
	}

	/** Aunque la prueba falle, las consultas retenidas siguen, o las pruebas siguientes esperarian. */
	@After
	public void sueltaConsultas() {
		if (respuesta != null) {
			respuesta.countDown();
			avanza(0.1);
		}
	}

	@Test
	public void dialogosYConsultasConYSinSesion() {
		arranca();
		Facebook facebook = new Facebook(activity);
		String[] esperado = {"No se pudo conectar con Facebook", "Enviado"};
		for (int conSesion = 0; conSesion < 2; conSesion++) {
			ShadowToast.reset();
			facebook.facebookRequestDialog();
			avanza(0.1);
			assertEquals(esperado[conSesion], ultimoToast());
			ShadowToast.reset();
			facebook.publicarEnMuro(activity, "Gané 40 - 20", "123");
			avanza(0.1);
			assertEquals(esperado[conSesion], ultimoToast());
			ShadowToast.reset();
			facebook.postOpenGraph("gana", activity);
			assertEquals(esperado[conSesion], ultimoToast());
			if (conSesion == 0) {
				entraComo("Ana");
			}
		}
		// Las fotos de Graph no se pueden traer: cada consulta termina sin lanzar nada
		String id = activity.consultaConfiguraciones("online_id");
		Text texto = new Text(0, 0, ResourcesManager.getInstance().font_basica, "Jugador", activity.getVertexBufferObjectManager());
		facebook.consultaDatosRoom(id, texto, (MainMenuScene) escena());
		avanza(0.1);
		assertEquals("Jugador", texto.getText().toString());
		facebook.consultaFotoAmigo(null, id);
		RoomData[] salas = {new RoomData("1", "Ana", "Ana-" + id + "-true", 2)};
		facebook.consultaAmigosMultiplayer(salas, id, (MainMenuScene) escena());
		facebook.consultaPublicoMultiplayer(salas, id, (MainMenuScene) escena());
		avanza(0.1);
	}
}
