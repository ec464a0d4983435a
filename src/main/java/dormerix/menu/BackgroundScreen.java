/*
 * Screen base whose paused state paints a row of tile images along the top and flushes the
 * display; it draws nothing per frame.
 */
package dormerix.menu;

import dormerix.core.Display;
import dormerix.core.Engine;
import dormerix.ui.Screen;
import dormerix.graphics.Draw;
import dormerix.system.Assets;

public class BackgroundScreen extends Screen
{
	/**
	 * Draws the tiled background.
	 */
	public void onPause()
	{
		int w = Assets.tileImage.width();
				
		for( int i = 0; i < Engine.screenWidth; i++ )
		{
			Draw.drawImage( Assets.tileImage, i * w, 0, 17 );    
		}
			
		Display.flush();
	}


	public void render() {}

}
