/*
 * Client for the game's server script. Each method builds a list of name/value pairs whose "tag"
 * pair picks the server action. It sends the list to the single fixed URL through the shared
 * JsonParser and returns the parsed JSONObject unchanged.
 */
package com.lormeno.object;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FuncionesJson {
	

	// url to make request
    private static final String CUARENTA_URL = "http://game-host.example/ddroid_cuarenta/";
    
    /**
     * One parser per instance, reused by all three calls.
     */
    private JsonParser jsonParser = new JsonParser();
    
    // Registra un usuario en el servidor
    public JSONObject agregaUsuario(String facebook_id, String usuario, String nombres,
    		String apellidos, String sexo, String fecha_nacimiento, String email){
        
        // The "agregar" tag registers the user with the profile fields sent alongside it.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "agregar"));
        // The "" + prefix turns a null facebook_id into the text "null" rather than a null value.
        params.add(new BasicNameValuePair("facebook_id", "" + facebook_id));
        params.add(new BasicNameValuePair("usuario", usuario));
        params.add(new BasicNameValuePair("nombres", nombres));
        params.add(new BasicNameValuePair("apellidos", apellidos));
        params.add(new BasicNameValuePair("sexo", sexo));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("fecha_nacimiento", fecha_nacimiento));
         
        JSONObject json = jsonParser.getJSONFromUrl(CUARENTA_URL, params);
         
        return json;
    }
    
    /**
     * Looks a user up by Facebook id under the "consultar" tag.
     */
    public JSONObject consultarUsuario(String facebook_id){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "consultar"));
        params.add(new BasicNameValuePair("facebook_id", "" + facebook_id));
         
        JSONObject json = jsonParser.getJSONFromUrl(CUARENTA_URL, params);
         
        return json;
    }
    
    /**
     * Sends puntos under the "agrega_puntos" tag as decimal text, so 40 becomes "40".
     */
    public JSONObject agregarPuntos(String facebook_id, int puntos){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "agrega_puntos"));
        params.add(new BasicNameValuePair("facebook_id", "" + facebook_id));
        params.add(new BasicNameValuePair("puntos", "" + puntos));
         
        JSONObject json = jsonParser.getJSONFromUrl(CUARENTA_URL, params);
         
        return json;
    }

}
