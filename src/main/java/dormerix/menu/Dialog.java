/*
 * Popup base for the menu dialogs. It passes the geometry, the overwrite flag and an optional
 * parent screen through to Popup. While paused it paints the tiled background and flushes the
 * display.
 */
package dormerix.menu;

import dormerix.core.Display;
import dormerix.core.Engine;
import dormerix.ui.Popup;
import dormerix.ui.Screen;
import dormerix.graphics.Draw;
import dormerix.system.Assets;

public class Dialog extends Popup 
{
	public Dialog( int x, int y, int width, int height, boolean overwrite ) 
	{
		super( x, y, width, height, overwrite );
	}
	
	public Dialog( int x, int y, int width, int height, boolean overwrite, Screen parent ) 
	{
		super( x, y, width, height, overwrite, parent );
	}
	
	/**
	 * Draws the tiled background.
	 */
	public final void onPause() 
	{
	    int w = Assets.tileImage.width();
	    
	    for( int i = 0; i < Engine.screenWidth; i++ ) {
	        Draw.drawImage( Assets.tileImage, i * w, 0, 17 );    
	    }
	    
	    Display.flush();
	}
}
