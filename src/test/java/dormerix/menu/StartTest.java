/*
 * Checks the start-up flow, the quit dialog and the race limit of a trial build. The methods run
 * in name order because b needs the main menu that a leaves. Test c then sets Engine.running back
 * to true after b has ended it.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.core.Game;
import dormerix.core.Play;
import dormerix.system.OptionsScreen;
import dormerix.ui.Screen;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class StartTest
{
	@Test
	public void a_startGoesFromTheSplashThroughLanguageAndSoundToTheMainMenu()
	{
		Play.toMainMenu( false );

		assertFalse( OptionsScreen.soundOn );
		assertFalse( Engine.sound.isSoundEnabled() );
		assertEquals( 3, Engine.currentScreen );
		assertEquals( 6, Engine.texts.count() );
	}

	@Test
	public void b_quitAsksAndEndsTheMidletOnlyWhenConfirmed()
	{
		Play.choose( 5 );
		Play.waitFor( "the quit question", () -> Screen.current() instanceof QuitConfirmDialog );
		Play.key( Game.SOFT_RIGHT );
		Play.waitFor( "the main menu", () -> Screen.current() instanceof MainMenu );
		assertTrue( Engine.running );

		Play.choose( 5 );
		Play.waitFor( "the quit question", () -> Screen.current() instanceof QuitConfirmDialog );
		Play.key( Game.SOFT_LEFT );
		Play.waitFor( "the end", () -> !Engine.running );
	}

	@Test
	public void c_aTrialBuildEndsOnceItHasRunItsRaces()
	{
		// The limit is 2: the first two countGame calls leave the engine running, and the third
		// ends it.
		Engine.running = true;
		Engine.demoGameLimited = true;
		Engine.demoGameLimit = 2;
		Engine.countGame();
		Engine.countGame();
		assertTrue( Engine.running );
		Engine.countGame();
		assertFalse( Engine.running );
	}
}
