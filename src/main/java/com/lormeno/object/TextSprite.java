/*
 * Draws a text label centred over a sprite's texture: the constructor builds the Text and attaches
 * it as a child, so the label moves and draws with the sprite.
 */
package com.lormeno.object;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class TextSprite extends Sprite {	
	private Text texto;

	public TextSprite(float pX, float pY, String texto, IFont fuente, ITextureRegion pTextureRegion, VertexBufferObjectManager pSpriteVertexBufferObject) {
		
		super(pX, pY, pTextureRegion, pSpriteVertexBufferObject);
		/* Texto centrado sobre el sprite */
		this.texto = new Text(0, 0, fuente, texto, new TextOptions(HorizontalAlign.CENTER),pSpriteVertexBufferObject);		
		// Child coordinates are relative to the sprite, e.g. 60x20 text on a 100x40 sprite sits at
		// (20,10).
		this.texto.setPosition(getWidth()/2-this.texto.getWidth()/2, getHeight()/2-this.texto.getHeight()/2);
		
		/* Se adjunta el texto */
		attachChild(this.texto);
	}
}
