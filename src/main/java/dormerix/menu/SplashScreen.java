/*
 * Splash shown at start-up. Each render paints the splash image, a loading line and, for free
 * trials, a banner. The second render calls Engine.finishLoading. advance adds up delta, and once
 * the total passes 3000 it clears the screen, resets and clears the session, and sets up the demo
 * limits from application properties.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.core.TextRenderer;
import dormerix.ui.Screen;
import dormerix.graphics.Bitmap;
import dormerix.graphics.Draw;
import dormerix.graphics.ImageLoader;
import dormerix.system.AppConfig;
import dormerix.system.Application;
import dormerix.system.OptionsScreen;

public final class SplashScreen extends Screen 
{
	private Bitmap splashImage = null;
	private int elapsed = 0;
	private int frameCount = 0;
	
	public SplashScreen() 
	{
		// load the splash image
		splashImage = ImageLoader.load( "/splash.png" );
		elapsed = 0;		
	}
	
	
	public final void onPause()
	{
	}


	public final void render() 
	{		
		// clear background
		Draw.setColor( 0 );
		Draw.fillRect( 0, 0, Engine.screenWidth, Engine.screenHeight );

		// Drawing is skipped when the load left splashImage null.
		if( splashImage != null ) 
		{
			Draw.drawImage( splashImage, Engine.screenWidth / 2, Engine.screenHeight / 2, 3 );
		}
		
		int y = Engine.formatter.getLineHeight();
		// draw loading text
		TextRenderer.drawText( Engine.texts.get( OptionsScreen.languageIndex, "ID_GAME_LOADING" ), 
							   Engine.screenWidth / 2, Engine.screenHeight - y, 
							   17, 0 );
		
		Engine.updateTimer();
		
		if( Engine.freeTrial )
		{
			Draw.setColor( 0xFFFFFFFF );
			
			// The white strip is one line height tall, starting at mid-screen, behind the trial
			// text.
			Draw.fillRect( 0, Engine.screenHeight/2, Engine.screenWidth, y );
			
			TextRenderer.drawText( Engine.texts.get( OptionsScreen.languageIndex, "ID_FREE_TRIAL" ),
					               Engine.screenWidth / 2, Engine.screenHeight / 2, 17, 0 );
		}
		
		frameCount++;
		
		// Testing for equality makes finishLoading run only once, on the second render, after one
		// full splash frame has been drawn.
		if( frameCount == 2 ) 
			Engine.finishLoading();
	}



	public final void advance( int delta ) 
	{
		elapsed += delta;
	
		if( elapsed > 3000 )
		{
			Screen.show( null );
			
	        Engine.resetSession();
	        Engine.clearSession();
	        
	        // Midi is stopped only when the AppConfig is not marked as a trial version.
	        boolean trial = ((AppConfig) Application.game).trialVersion;
	        
	        if( !trial ) Engine.sound.stopMidi();
	        	    
		    if( Engine.freeTrial ) 
		    {
		    	// -1 means the limit has not been set yet. A configured DemoTimeLimit is
		    	// multiplied by 1000, so 90 becomes 90000. A limit that is already set only turns
		    	// the flag on.
		    	if( Engine.demoTimeLimit == -1 )
		    	{
		    		Engine.demoTimeLimit = Application.getInstance().getIntProperty( "DemoTimeLimit", -1 );
		    		
		    		if( Engine.demoTimeLimit != -1 ) 
		    		{
		    			Engine.demoTimeLimited = true;
		    			Engine.demoTimeLimit = Engine.demoTimeLimit * 1000;
		    		}
		    	}
		    	else
		    	{
		    		Engine.demoTimeLimited = true;
		    	}
		    	
		    	// The game limit follows the same rule but is not scaled.
		    	if( Engine.demoGameLimit == -1 )
		    	{
		    		Engine.demoGameLimit = Application.getInstance().getIntProperty( "DemoGameLimit", -1 );
		    		if( Engine.demoGameLimit != -1 ) Engine.demoGameLimited = true;
		    	}
		    	else
		    	{
		    		Engine.demoGameLimited = true;
		    	}
		    }
		}
	}
	
	
}
