/*
 * Menu base that paints the tiled background while paused. It turns released list-item buttons
 * into an onItemSelected index that subclasses handle.
 */
package dormerix.menu;

import dormerix.core.Display;
import dormerix.core.Engine;
import dormerix.ui.Menu;
import dormerix.graphics.Draw;
import dormerix.system.Assets;

/**
 *  Base class for the game's menu screens.
 */
public class BaseMenu extends Menu 
{
	
	/**
	 * Draws the tiled background.
	 */
	public final void onPause()
	{
		int w = Assets.tileImage.width();
		
		for( int i = 0; i < Engine.screenWidth; i++ )
		{
			Draw.drawImage( Assets.tileImage, i * w, 0, 17 );
		}
		
		Display.flush();
	}
	
	
	public boolean handleButton( int id, boolean pressed )
	{
		if( pressed )
			return super.handleButton( id, pressed );
		
		// List-item buttons use ids from 1000 upwards, so id 1002 selects item 2. Presses and
		// lower ids go to Menu.
		if( id >= 1000 ) 
		{
			onItemSelected( id - 1000 );
			return true;
		}
		
		return super.handleButton( id, pressed );
	}
	
	
	public void onItemSelected( int index )
	{
	}
	
}
