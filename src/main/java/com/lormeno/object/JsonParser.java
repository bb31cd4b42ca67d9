/*
 * Sends a form-encoded POST and parses the whole reply as one JSON object. The call blocks the
 * calling thread for up to the two timeouts, and every failure ends in a null result.
 */
package com.lormeno.object;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * No state is kept, so each call is independent.
	 */
	public JsonParser() {
	}

	// Envia los parametros por POST a la url y devuelve la respuesta como JSON (null si falla)
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		HttpURLConnection conexion = null;
		try {
			// Parametros codificados como formulario
			StringBuilder cuerpo = new StringBuilder();
			// For name a with value "x y" and name b with value null, the body is a=x+y&b=,
			// because null values become empty.
			for (NameValuePair par : params) {
				if (cuerpo.length() > 0)
					cuerpo.append('&');
				cuerpo.append(URLEncoder.encode(par.getName(), "UTF-8"));
				cuerpo.append('=');
				cuerpo.append(URLEncoder.encode(par.getValue() == null ? "" : par.getValue(), "UTF-8"));
			}
			byte[] datos = cuerpo.toString().getBytes("UTF-8");

			conexion = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each wait at most 5 seconds before throwing, which returns
			// null.
			conexion.setConnectTimeout(5000);
			conexion.setReadTimeout(5000);
			conexion.setRequestMethod("POST");
			conexion.setDoOutput(true);
			conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conexion.getOutputStream();
			os.write(datos);
			os.close();

			// Lee la respuesta
			BufferedReader reader = new BufferedReader(new InputStreamReader(conexion.getInputStream(), "UTF-8"));
			StringBuilder respuesta = new StringBuilder();
			String linea;
			// Lines are joined with a newline, which JSON treats as whitespace, so the parse is
			// unaffected.
			while ((linea = reader.readLine()) != null)
				respuesta.append(linea).append('\n');
			reader.close();

			// A reply that is valid JSON but not an object, such as an array, also returns null
			// through the catch.
			return new JSONObject(respuesta.toString());
		} catch (Exception e) {
			// Sin conexion o respuesta que no es JSON
			return null;
		} finally {
			// Runs on every path, including the returns inside try and catch.
			if (conexion != null)
				conexion.disconnect();
		}
	}
}
