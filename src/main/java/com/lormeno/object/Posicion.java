/*
 * Holds an x,y position together with a boolean estado flag.
 */
package com.lormeno.object;

public class Posicion{
	public float x;
	public float y;
	
	public boolean estado;
	
	public Posicion(final float x, final float y, final boolean estado){
		this.x = x;
		this.y = y;
		this.estado = estado;
	}
}
