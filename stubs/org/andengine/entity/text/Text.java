/* Stand-in for the AndEngine game engine (no rendering): just what this project calls. */
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

/**
 * A line of text in a font. It holds at most the characters given, or as many as the text it was
 * made with; a longer setText throws.
 */
public class Text extends RectangularShape {
	private final IFont font;
	private final int charactersMaximum;
	private CharSequence text;

	public Text(final float x, final float y, final IFont font, final CharSequence text, final VertexBufferObjectManager vbom) {
		this(x, y, font, text, new TextOptions(HorizontalAlign.LEFT), vbom);
	}

	public Text(final float x, final float y, final IFont font, final CharSequence text, final TextOptions textOptions, final VertexBufferObjectManager vbom) {
		this(x, y, font, text, text.length(), textOptions, vbom);
	}

	public Text(final float x, final float y, final IFont font, final CharSequence text, final int charactersMaximum, final TextOptions textOptions, final VertexBufferObjectManager vbom) {
		super(x, y, 0, 0);
		this.font = font;
		this.charactersMaximum = charactersMaximum;
		setText(text);
	}

	public CharSequence getText() { return text; }

	public void setText(final CharSequence text) {
		if (text.length() > charactersMaximum) {
			throw new IllegalArgumentException("Text '" + text + "' is longer than the " + charactersMaximum + " characters this Text holds");
		}
		this.text = text;
		setSize(font.measureText(text), font.getLineHeight());
	}
}
