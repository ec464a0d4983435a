package dormerix.ui;

import dormerix.core.TextRenderer;

/**
 * Something on a screen that can be pressed: a menu entry (ids 1000 and up), a button or a title.
 */
public class MenuItem
{
	public int x, y, w, h;
	public int id;
	public String text;
	public boolean enabled = true;
	public boolean pressed = false;

	/**
	 * Ids from 1000 up are Menu entries, 1 and 2 are the soft-key buttons, and -1 is a title.
	 */
	public MenuItem( int x, int y, int w, int h, int id, String text )
	{
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.id = id;
		this.text = text;
	}

	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}

	public void setPressed( boolean pressed )
	{
		this.pressed = pressed;
	}

	public boolean contains( int px, int py )
	{
		// Half-open bounds: x + w lies outside, so adjoining items never both hit. Disabled items
		// contain nothing.
		return enabled && px >= x && px < x + w && py >= y && py < y + h;
	}

	public void draw()
	{
		TextRenderer.drawText( text, x + w / 2, y + h / 2, 3, 0 );
	}
}
