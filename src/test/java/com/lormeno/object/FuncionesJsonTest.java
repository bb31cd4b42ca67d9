/*
 * Exercises FuncionesJson's add-user, query-user and add-points calls by pointing the JVM-wide
 * http.proxyHost and http.proxyPort properties at a ServidorCuarenta opened for each test. setUp
 * saves the previous proxy properties before overwriting them, and tearDown stops the server and
 * puts them back, so later tests in the same JVM see the old settings. The tests check the JSON
 * replies for success and for unknown users, and that each call returns null when the proxy port
 * has no listener.
 */
package com.lormeno.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lormeno.servidor.ServidorCuarenta;

// Prueba FuncionesJson contra el sustituto en memoria del servidor, alcanzado como proxy HTTP
public class FuncionesJsonTest {

	private ServidorCuarenta servidor;
	private String hostAnterior;
	private String puertoAnterior;
	private FuncionesJson funciones;

	@Before
	public void setUp() throws Exception {
		// Port 0 is passed in, and the port actually used is read back with getPuerto for the
		// proxy setting.
		servidor = new ServidorCuarenta(0);
		// The old values are saved before being overwritten so tearDown can restore them; null
		// means the property was unset.
		hostAnterior = System.getProperty("http.proxyHost");
		puertoAnterior = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.getPuerto()));
		funciones = new FuncionesJson();
	}

	@After
	public void tearDown() {
		servidor.detener();
		restaurar("http.proxyHost", hostAnterior);
		restaurar("http.proxyPort", puertoAnterior);
	}

	/**
	 * System.setProperty rejects a null value, so an unset property is cleared instead.
	 */
	private static void restaurar(String clave, String valor) {
		if (valor == null)
			System.clearProperty(clave);
		else
			System.setProperty(clave, valor);
	}

	@Test
	public void agregaConsultaYSumaPuntos() throws Exception {
		JSONObject json = funciones.agregaUsuario("1001", "lormeno", "Luis", "Ormeño", "M", "01/02/1990", "luis@example.com");
		assertEquals(1, json.getInt("success"));
		JSONObject usuario = json.getJSONObject("usuario");
		assertEquals("1001", usuario.getString("facebook_id"));
		assertEquals("lormeno", usuario.getString("usuario"));
		assertEquals("Luis", usuario.getString("nombres"));
		assertEquals("Ormeño", usuario.getString("apellidos"));
		assertEquals("M", usuario.getString("sexo"));
		assertEquals("01/02/1990", usuario.getString("fecha_nacimiento"));
		assertEquals("luis@example.com", usuario.getString("email"));
		assertEquals(0, usuario.getInt("puntos"));

		json = funciones.consultarUsuario("1001");
		assertEquals(1, json.getInt("success"));
		assertEquals("lormeno", json.getJSONObject("usuario").getString("usuario"));
		assertEquals(0, json.getJSONObject("usuario").getInt("puntos"));

		// Points accumulate on the stored user: 0+5 gives 5, then 5+7 gives 12, and the fresh
		// query that follows still reads 12.
		assertEquals(5, funciones.agregarPuntos("1001", 5).getJSONObject("usuario").getInt("puntos"));
		assertEquals(12, funciones.agregarPuntos("1001", 7).getJSONObject("usuario").getInt("puntos"));
		assertEquals(12, funciones.consultarUsuario("1001").getJSONObject("usuario").getInt("puntos"));
	}

	@Test
	public void erroresDevuelvenErrorONull() throws Exception {
		JSONObject json = funciones.consultarUsuario("9999");
		assertEquals(0, json.getInt("success"));
		assertEquals("usuario no existe", json.getString("error"));
		json = funciones.agregarPuntos("9999", 3);
		assertEquals(0, json.getInt("success"));
		assertEquals("usuario no existe", json.getString("error"));

		// Sin servidor escuchando: el proxy apunta a un puerto cerrado
		ServerSocket socket = new ServerSocket(0);
		// The socket is bound and then closed only to obtain a port number that nothing listens
		// on.
		int cerrado = socket.getLocalPort();
		socket.close();
		System.setProperty("http.proxyPort", String.valueOf(cerrado));
		// A failed connection gives null rather than a JSON object with success 0.
		assertNull(funciones.agregaUsuario("1002", "u", "n", "a", "F", "01/01/2000", "u@example.com"));
		assertNull(funciones.consultarUsuario("1002"));
		assertNull(funciones.agregarPuntos("1002", 1));
	}
}
