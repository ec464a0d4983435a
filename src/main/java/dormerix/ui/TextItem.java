package dormerix.ui;

import dormerix.core.Engine;

/**
 * The title at the top of a screen.
 */
public final class TextItem extends MenuItem
{
	public TextItem( String text )
	{
		super( 0, 2, Engine.screenWidth, Engine.formatter.getLineHeight(), -1, text );
	}

	/**
	 * A title never takes a tap, even while enabled.
	 */
	public boolean contains( int px, int py )
	{
		return false;
	}
}
