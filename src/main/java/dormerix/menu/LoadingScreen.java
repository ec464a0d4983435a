/*
 * Initialises images and checks sound mixing once it is constructed. It then fills a bar by one
 * percent on each advance call. On the render where progress reaches 100, it clears the game text,
 * sets screen state 4, marks itself done and sends sound command 2.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.core.TextRenderer;
import dormerix.graphics.Draw;
import dormerix.graphics.ImageLoader;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class LoadingScreen extends DefaultScreen 
{
	private int backgroundColor = 0xFF000000;
	private int barHeight = 30;
	private int barColor = 0xFF09B3D9;
	private int textSize = 22;
	private int progress = 0;
	private int spare = 0;
	
	public LoadingScreen() 
	{
		// initialize assets ( images )
		ImageLoader.init();
		
		// init sound
		Engine.sound.checkMixingSupport();


		progress = 0;
	}
	
	
	public final void onLeave()
	{
	}


	public final void render() 
	{		
		// The band sits half a dialog button height plus barHeight above the bottom edge. With
		// barHeight 30 and textSize 22, black 4-pixel strips are drawn above and below a 22-pixel
		// fill.
		int y = Engine.screenHeight - ( Assets.dialogLeftUp.height() >> 1 ) - barHeight;
		
		Draw.setColor( backgroundColor );
		Draw.fillRect( 0, y, Engine.screenWidth, (barHeight - textSize) >> 1 );
		Draw.fillRect( 0, y + barHeight - ( ( barHeight - textSize ) >> 1 ), Engine.screenWidth, (barHeight - textSize) >> 1 );

		// draw progress bar
		Draw.setColor( barColor );
		y += (barHeight - textSize) >> 1;
		// The fill width scales with progress, so 50 on a 240-wide screen gives 120.
		Draw.fillRect( 0, y, progress * Engine.screenWidth / 100, textSize );

		TextRenderer.drawText( Engine.texts.get( OptionsScreen.languageIndex, "ID_LOADING" ), ( Engine.screenWidth >> 1 ), y + ( textSize >> 1 ), 3, 0 );
		
		if( progress >= 100 ) 
		{
			Engine.currentGame.setText( "" );			
			Engine.currentScreen = 4;

			done = true;
			
			Engine.sound.handleCommand( 2 );
		}
	}



	public final void advance( int delta ) 
	{
		// delta is ignored, so the bar takes 100 calls to fill.
		progress++;

	}
}
