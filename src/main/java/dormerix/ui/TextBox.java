/*
 * Wraps text to the box width less 8 pixels and draws as many whole lines as fit in the box
 * height, either centred on the box or 4 pixels in from the left.
 */
package dormerix.ui;

import dormerix.core.Engine;
import dormerix.core.TextRenderer;

import java.util.Vector;

/**
 * Wrapped text in a box, centred line by line.
 */
public final class TextBox
{
	private boolean centered;
	private int x, y, w, h;
	private Vector lines = new Vector();

	public TextBox( boolean centered, int x, int y, int w, int h )
	{
		this.centered = centered;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void setText( String text )
	{
		// Replaces any earlier text; "+" in the text starts a new line.
		lines = TextRenderer.wrapText( text, "+", w - 8, 1 );
	}

	public void draw()
	{
		int lineHeight = Engine.formatter.getLineHeight();

		// A line is drawn only if its bottom fits: with h 50 and lines of 20, rows at 20 and 40
		// fit and the third is dropped.
		for( int i = 0; i < lines.size() && ( i + 1 ) * lineHeight <= h; i++ )
			TextRenderer.drawText( (String) lines.elementAt( i ), centered ? x + w / 2 : x + 4, y + i * lineHeight, centered ? 17 : 20, 1 );
	}
}
