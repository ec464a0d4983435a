package dormerix.menu;

import dormerix.engine.Display;
import dormerix.engine.Engine;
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
		int w = Assets.tileImage.getWidth();
				
		for( int i = 0; i < Engine.screenWidth; i++ )
		{
			Draw.drawImage( Assets.tileImage, i * w, 0, 17 );    
		}
			
		Display.flush();
	}


	public void render() {}

}
