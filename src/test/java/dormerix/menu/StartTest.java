package dormerix.menu;

import dormerix.core.Engine;
import dormerix.core.Play;
import dormerix.system.OptionsScreen;
import dormerix.ui.Screen;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest
{
	@Test
	public void startGoesFromTheSplashThroughLanguageAndSoundToTheMainMenu()
	{
		Play.toMainMenu( true );

		assertTrue( OptionsScreen.soundOn );
		assertTrue( Engine.sound.isSoundEnabled() );
		assertEquals( 3, Engine.currentScreen );
		assertEquals( 6, Engine.texts.count() );
	}
}
