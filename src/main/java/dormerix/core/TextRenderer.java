package dormerix.core;

import dormerix.graphics.Draw;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Draws and wraps the game's texts; Engine.formatter measures them.
 */
public final class TextRenderer
{
	/**
	 * Index 0 is bold medium, 1 plain medium and 2 plain small; any other index uses 0.
	 */
	private static final Font[] fonts =
	{
		Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM ),
		Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM ),
		Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL )
	};

	public String format( String text )
	{
		return text;
	}

	public int getLineHeight()
	{
		// Always the bold medium font's height, whatever font the text is drawn in.
		return fonts[ 0 ].getHeight();
	}

	/** Draws the text, white with a dark shadow; the anchor is MIDP's (3 = centre). */
	public static void drawText( String text, int x, int y, int anchor, int font )
	{
		Font f = fonts[ font < fonts.length ? font : 0 ];

		// In MIDP bits, for example, anchor 3 (HCENTER|VCENTER) moves y up half a line and becomes
		// 17 (HCENTER|TOP).
		if( ( anchor & 2 ) != 0 )
		{
			// VCENTER is not allowed for text: move to the top
			y -= f.getHeight() / 2;
			anchor = ( anchor & ~2 ) | 16;
		}
		// No vertical bit means TOP, and no horizontal bit means LEFT, so drawString gets a full
		// anchor.
		if( ( anchor & ( 16 | 32 | 64 ) ) == 0 )
			anchor |= 16;
		if( ( anchor & ( 1 | 4 | 8 ) ) == 0 )
			anchor |= 4;

		Draw.setFont( f );
		Draw.setColor( 0x202040 );
		// The shadow goes one pixel down and to the right, under the white text.
		Draw.drawString( text, x + 1, y + 1, anchor );
		Draw.setColor( 0xFFFFFF );
		Draw.drawString( text, x, y, anchor );
	}

	/** Draws a time in milliseconds as m:ss.cc. */
	public static void drawNumber( long millis, int x, int y, int anchor, int font )
	{
		// For example, 83456 ms draws "1:23.45"; minutes do not wrap, so an hour shows as
		// 60:00.00.
		long hundredths = millis / 10 % 100;
		long seconds = millis / 1000 % 60;

		drawText( millis / 60000 + ":" + ( seconds < 10 ? "0" : "" ) + seconds + "." + ( hundredths < 10 ? "0" : "" ) + hundredths, x, y, anchor, font );
	}

	/** Breaks the text into lines no wider than width, at the separator, at '\u00ff' and between words. */
	public static Vector wrapText( String text, String separator, int width, int font )
	{
		Font f = fonts[ font < fonts.length ? font : 0 ];
		Vector lines = new Vector();
		String line = "";
		int i = 0;

		// The pass at i == length means empty text, or text ending in a separator, still gives a
		// last line.
		while( i <= text.length() )
		{
			int end = i;
			while( end < text.length() && text.charAt( end ) != ' ' && text.charAt( end ) != '\u00ff' && !text.startsWith( separator, end ) )
				end++;

			String word = text.substring( i, end );
			String joined = line.length() == 0 ? word : line + " " + word;

			// A single word wider than width keeps a line of its own and is not broken.
			if( line.length() > 0 && f.stringWidth( joined ) > width )
			{
				lines.addElement( line );
				joined = word;
			}
			line = joined;

			if( end >= text.length() || text.charAt( end ) != ' ' )
			{
				lines.addElement( line );
				line = "";
			}

			i = end + ( end < text.length() && text.charAt( end ) != '\u00ff' && text.charAt( end ) != ' ' ? separator.length() : 1 );
		}

		return lines;
	}
}
