package dormerix.ui;

import dormerix.graphics.Bitmap;
import dormerix.graphics.Draw;

/**
 * An image button; drawn with its second image while pressed, not drawn while disabled.
 */
public final class Button extends MenuItem
{
	private Bitmap up;
	private Bitmap down;
	// the screen told when the button is pressed and released
	Screen owner = null;
	// the arrow key that presses it: -1 left, 1 right, 0 none
	int direction = 0;

	public Button( int x, int y, Bitmap up, Bitmap down, int id )
	{
		// The hit box is the up image's size.
		super( x, y, up.width(), up.height(), id, null );
		this.up = up;
		this.down = down;
	}

	public void setOwner( Screen owner )
	{
		this.owner = owner;
	}

	public void setDirection( int direction )
	{
		this.direction = direction;
	}

	public void draw()
	{
		// A disabled button is not drawn, and contains() never hits it.
		if( enabled )
			Draw.drawImage( pressed && down != null ? down : up, x, y, 0 );
	}
}
