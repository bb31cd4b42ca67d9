// Sustituto del API web del juego (el servidor detras de la URL de FuncionesJson), solo para pruebas.
// Guarda los usuarios y sus puntos en memoria.
package com.lormeno.servidor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServidorCuarenta {

	private static final String[] CAMPOS = { "facebook_id", "usuario", "nombres", "apellidos",
			"sexo", "email", "fecha_nacimiento" };

	private final HttpServer servidor;
	private final Map<String, JSONObject> usuarios = new HashMap<String, JSONObject>();

	// puerto 0 = cualquier puerto libre
	public ServidorCuarenta(int puerto) throws IOException {
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		servidor.createContext("/ddroid_cuarenta/", this::atender);
		servidor.start();
	}

	public int getPuerto() {
		return servidor.getAddress().getPort();
	}

	public void detener() {
		servidor.stop(0);
	}

	private void atender(HttpExchange ex) throws IOException {
		byte[] respuesta;
		try {
			respuesta = responder(leerFormulario(ex.getRequestBody())).toString().getBytes("UTF-8");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, respuesta.length);
		OutputStream os = ex.getResponseBody();
		os.write(respuesta);
		os.close();
	}

	private static Map<String, String> leerFormulario(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = in.read(b)) != -1)
			buf.write(b, 0, n);
		Map<String, String> campos = new HashMap<String, String>();
		for (String par : buf.toString("UTF-8").split("&")) {
			if (par.isEmpty())
				continue;
			int i = par.indexOf('=');
			String clave = i < 0 ? par : par.substring(0, i);
			String valor = i < 0 ? "" : par.substring(i + 1);
			campos.put(URLDecoder.decode(clave, "UTF-8"), URLDecoder.decode(valor, "UTF-8"));
		}
		return campos;
	}

	private synchronized JSONObject responder(Map<String, String> p) throws JSONException {
		String tag = p.get("tag");
		JSONObject usuario = usuarios.get(p.get("facebook_id"));
		if ("agregar".equals(tag)) {
			usuario = new JSONObject();
			for (String campo : CAMPOS)
				usuario.put(campo, p.containsKey(campo) ? p.get(campo) : "");
			usuario.put("puntos", 0);
			usuarios.put(usuario.getString("facebook_id"), usuario);
		} else if ("consultar".equals(tag) || "agrega_puntos".equals(tag)) {
			if (usuario == null)
				return error("usuario no existe");
			if ("agrega_puntos".equals(tag))
				usuario.put("puntos", usuario.getInt("puntos") + Integer.parseInt(p.get("puntos")));
		} else {
			return error("tag desconocido");
		}
		return new JSONObject().put("success", 1).put("usuario", usuario);
	}

	private static JSONObject error(String mensaje) throws JSONException {
		return new JSONObject().put("success", 0).put("error", mensaje);
	}
}
