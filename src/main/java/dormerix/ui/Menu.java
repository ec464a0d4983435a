/*
 * Keeps text entries whose ids run from 1000 upward in the order they were added, stacks them
 * centred in a box and tracks the selected one. scroll() moves the selection with wrap-around, a
 * press on an entry selects it, and render() only fills the selected row.
 */
package dormerix.ui;

import dormerix.core.Engine;
import dormerix.graphics.Draw;
import dormerix.system.Assets;

/**
 * A list of text entries (ids 1000 + index) in a box; up and down move the selection.
 */
public class Menu extends Screen
{
	public int selectedIndex = 0;

	private int entries = 0;
	private int boxX = Assets.menuLeft;
	private int boxY = Assets.menuTop;
	private int boxW = Assets.menuWidth;
	private int boxH = Assets.menuHeight;

	public void addItem( String text )
	{
		// The id is taken before entries grows, so the first entry gets 1000; its y of 0 is
		// replaced by layoutItems.
		addItem( new MenuItem( boxX, 0, boxW, Engine.formatter.getLineHeight() + 4, 1000 + entries++, text ) );
		layoutItems();
	}

	/** Centres the entries in the box, one under the other. */
	public void layoutItems()
	{
		int lineHeight = Engine.formatter.getLineHeight() + 4;
		// Example: box top 64, height 216, five rows of 20 give 64 + (216 - 100) / 2 = 122; too
		// many rows start above boxY.
		int y = boxY + ( boxH - entries * lineHeight ) / 2;

		for( int i = 0; i < entries; i++ )
		{
			MenuItem item = findItem( 1000 + i );
			item.x = boxX;
			item.y = y + i * lineHeight;
			item.w = boxW;
		}
	}

	public void clearItems()
	{
		// Removes only entry ids, so buttons and titles stay; selectedIndex is kept as it was.
		for( int i = 0; i < entries; i++ )
			items.removeElement( findItem( 1000 + i ) );
		entries = 0;
	}

	public void setLayout( int x, int y, int w, int h )
	{
		boxX = x;
		boxY = y;
		boxW = w;
		boxH = h;
		layoutItems();
	}

	public void render()
	{
		MenuItem item = findItem( 1000 + selectedIndex );

		if( item != null )
		{
			Draw.setColor( 0x203060 );
			Draw.fillRect( item.x, item.y, item.w, item.h );
		}
	}

	public void scroll( int direction )
	{
		// Adding entries keeps the sum non-negative: with six entries, (0 - 1 + 6) % 6 = 5.
		if( entries > 0 )
			selectedIndex = ( selectedIndex + direction + entries ) % entries;
	}

	public boolean handleButton( int id, boolean pressed )
	{
		// The press selects the entry at once; the release goes on to Screen, which acts only on
		// the confirm and cancel ids.
		if( pressed && id >= 1000 )
			selectedIndex = id - 1000;
		return super.handleButton( id, pressed );
	}
}
