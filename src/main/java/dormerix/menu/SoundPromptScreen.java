/*
 * Startup prompt that sets the sound option from the player's answer and moves on to SplashScreen2
 * either way. The prompt text is wrapped once in the constructor and drawn centred, starting from
 * mid-screen.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.core.TextRenderer;
import dormerix.ui.Screen;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;
import java.util.Vector;

/**
 * Asks the user whether to enable sound.
 */
public final class SoundPromptScreen extends DefaultScreen 
{
	private Vector messageLines = new Vector();
	
	
	public SoundPromptScreen()
	{
		hasFrame = true;
		setButtons( Assets.dialogLeftUp, Assets.dialogLeftDown, Assets.dialogRightUp, Assets.dialogRightDown );
		
		// The text is split at "+" markers and wrapped to the screen width. The result replaces
		// the empty Vector set in the field initialiser.
		messageLines = TextRenderer.wrapText( Engine.texts.get( OptionsScreen.languageIndex, "SPLASH_ENABLESOUND" ), "+", Engine.screenWidth, 0 );
	}
	
	
	public final void render() 
	{
		int y = Engine.formatter.getLineHeight();
		
		for( int i = 0; i < messageLines.size(); i++ )
			TextRenderer.drawText( (String) messageLines.elementAt(i), width >> 1, ( Engine.screenHeight / 2 ) + i * y, 3, 0 );
	}

	
	public final boolean onConfirm()
	{
		OptionsScreen.soundOn = true;
		Engine.sound.enableSound();
		
		showNextScreen();
		return true;
	}

	
	public final boolean onCancel() 
	{
		OptionsScreen.soundOn = false;
		Engine.sound.disableSound();

		showNextScreen();
		return true;
	}

	
	/**
	 * The back key goes to handleBack, while onBack counts as a yes and turns sound on.
	 */
	public final boolean onBackKey() 
	{
		return handleBack();
	}

	
	public final boolean onBack() 
	{
		return onConfirm();
	}

	
	private static void showNextScreen() {
		Screen.show( new SplashScreen2() );
	}
}
