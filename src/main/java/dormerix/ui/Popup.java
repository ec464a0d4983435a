package dormerix.ui;

import dormerix.core.Engine;
import dormerix.core.TextRenderer;
import dormerix.graphics.Draw;

import java.util.Vector;

/**
 * A box of wrapped text over the screen it was opened from; up and down scroll the text.
 */
public class Popup extends Screen
{
	protected int x, y, w, h;
	// fill the box before the text
	private boolean overwrite;
	private Screen parent;
	private Vector lines = new Vector();
	private int scroll = 0;

	public int scrollStart = 0;
	public int scrollEnd = 0;
	public int contentHeight = 0;

	public Popup( int x, int y, int w, int h, boolean overwrite )
	{
		this( x, y, w, h, overwrite, null );
	}

	public Popup( int x, int y, int w, int h, boolean overwrite, Screen parent )
	{
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.overwrite = overwrite;
		this.parent = parent;
		// The content is still empty here, so no scrolling is possible until addText.
		layout();
	}

	/** The text may scroll from its first line until its last one shows at the bottom of the box. */
	public void layout()
	{
		scroll = scrollStart = 0;
		// contentHeight 300 in a box 200 high gives scrollEnd 100. Shorter text gives 0.
		scrollEnd = Math.max( 0, contentHeight - h );
	}

	public void addText( String text )
	{
		addText( text, "+" );
	}

	public void addText( String text, String separator )
	{
		// Wrapped to a width 8 px narrower than the box.
		Vector more = TextRenderer.wrapText( text, separator, w - 8, 1 );

		for( int i = 0; i < more.size(); i++ )
			lines.addElement( more.elementAt( i ) );

		contentHeight = lines.size() * Engine.formatter.getLineHeight();
		// Every addText scrolls back to the top.
		layout();
	}

	public void render()
	{
		if( parent != null )
			parent.render();

		// With a parent the box is always filled, so the parent drawn underneath does not show
		// through.
		if( overwrite || parent != null )
		{
			Draw.setColor( 0x203060 );
			Draw.fillRect( x, y, w, h );
		}

		int lineHeight = Engine.formatter.getLineHeight();

		// The clip keeps scrolled lines inside the box, and is reset to the whole screen
		// afterwards.
		Draw.setClip( x, y, w, h );
		for( int i = 0; i < lines.size(); i++ )
			TextRenderer.drawText( (String) lines.elementAt( i ), x + w / 2, y + i * lineHeight - scroll, 17, 1 );
		Draw.setClip( 0, 0, Engine.screenWidth, Engine.screenHeight );
	}

	public void scroll( int direction )
	{
		// Moves one line per step, clamped to scrollStart..scrollEnd.
		scroll = Math.max( scrollStart, Math.min( scrollEnd, scroll + direction * Engine.formatter.getLineHeight() ) );
	}

	/** Back to the screen it was opened from. */
	public boolean onCancel()
	{
		if( parent == null )
			return false;

		Screen.show( parent );
		return true;
	}
}
