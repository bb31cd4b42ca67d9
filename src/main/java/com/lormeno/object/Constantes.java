package com.lormeno.object;

/**
 * Constantes compartidas por las escenas.
 */
public interface Constantes {
	/* Claves de la aplicacion en el servidor multijugador AppWarp */
	String APPWARP_API_KEY = "cuarenta-api-key";
	String APPWARP_SECRET_KEY = "cuarenta-secret-key";
}
