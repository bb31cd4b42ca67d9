package com.lormeno.object;

import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

/**
 * Menu item with a centred label. The id is what the menu reports on selection. The label is
 * centred once, using the text given here, and cannot be replaced later.
 */
public class TextSpriteMenuItem extends SpriteMenuItem{
	
	private Text texto;

	/**
	 * @param id El id
	 * @param pTextureRegion La region de la textura del sprite
	 */
	public TextSpriteMenuItem(final int id, final String texto, final IFont fuente, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pSpriteVertexBufferObject) {
		/* Construye el sprite */
		super(id, pTextureRegion, pSpriteVertexBufferObject);
		
		/* Crea el texto sobre la textura */
		this.texto = new Text(0, 0,	fuente, texto,
				new TextOptions(HorizontalAlign.CENTER),pSpriteVertexBufferObject);
		
		/* Posiciona el texto centrado sobre el sprite */
		this.texto.setPosition(getWidth()/2-this.texto.getWidth()/2, getHeight()/2-this.texto.getHeight()/2);
		
		/* Se adjunta el texto como una entidad hija del item de menu */
		attachChild(this.texto);
	}
}
