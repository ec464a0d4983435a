/*
 * Static drawing helpers over the single Graphics passed to init(), which has to run before any
 * other call here. setColor keeps only the low 24 bits and drops alpha.
 */
package dormerix.graphics;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws into the back buffer; anchors are MIDP's.
 */
public final class Draw
{
	private static Graphics g;

	public static void init( Graphics graphics )
	{
		g = graphics;
	}

	public static void setColor( int argb )
	{
		g.setColor( argb & 0xFFFFFF );
	}

	public static void fillRect( int x, int y, int w, int h )
	{
		g.fillRect( x, y, w, h );
	}

	public static void drawLine( int x1, int y1, int x2, int y2 )
	{
		g.drawLine( x1, y1, x2, y2 );
	}

	public static void setClip( int x, int y, int w, int h )
	{
		g.setClip( x, y, w, h );
	}

	public static void setFont( Font font )
	{
		g.setFont( font );
	}

	public static void drawString( String text, int x, int y, int anchor )
	{
		g.drawString( text, x, y, anchor );
	}

	public static void drawImage( Bitmap bitmap, int x, int y, int anchor )
	{
		// A null bitmap draws nothing; ImageLoader.load returns null for a missing file.
		if( bitmap == null )
			return;

		// Draws the current frame's slice of the strip. For example, frame 2 of a 96-pixel-wide
		// bitmap with 3 frames is 32 wide and starts at x 64. Anchor 0 means top-left.
		g.drawRegion( bitmap.image, bitmap.frame * bitmap.width(), 0, bitmap.width(), bitmap.height(), 0, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor );
	}

	/** Draws a part of the image with its top left corner at x, y. */
	public static void drawRegion( Bitmap bitmap, int sx, int sy, int w, int h, int x, int y )
	{
		if( bitmap != null )
			g.drawRegion( bitmap.image, sx, sy, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT );
	}
}
