/*
 * Drives the real game through the headless emulator, started once for the class with sound on,
 * and checks options, save reset, help, credits, achievement pages, menu wrapping, text loading,
 * wrapping and one-record storage. Each test starts from Engine.startMainMenu, but static state
 * such as Progress, the language and the sound setting is not reset between tests.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.core.Game;
import dormerix.core.Play;
import dormerix.core.ResourceLoader;
import dormerix.core.TextRenderer;
import dormerix.data.Progress;
import dormerix.data.SaveData;
import dormerix.system.OptionsScreen;
import dormerix.system.SoundManager;
import dormerix.system.Storage;
import dormerix.ui.Menu;
import dormerix.ui.Screen;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class MenusTest
{
	@BeforeClass
	public static void start()
	{
		Play.toMainMenu( true );
	}

	@Before
	public void mainMenu()
	{
		Engine.startMainMenu();
	}

	/**
	 * Throws ClassCastException if the current screen is not a Menu.
	 */
	private static Menu menu()
	{
		return (Menu) Screen.current();
	}

	private static String entry( int i )
	{
		return menu().findItem( 1000 + i ).text;
	}

	@Test
	public void optionsToggleSoundAndChangeAndKeepTheLanguage()
	{
		// The first FIRE turns sound off, since the class started with sound on.
		Play.choose( 1 );
		Play.waitFor( "the options", () -> Screen.current() instanceof OptionsScreen );
		Play.action( Play.FIRE );
		assertFalse( Engine.sound.isSoundEnabled() );
		assertEquals( Engine.texts.get( 0, "TID_OPTIONS_SOUND_OFF" ), entry( 0 ) );
		Play.action( Play.FIRE );
		assertTrue( Engine.sound.isSoundEnabled() );

		Play.action( Play.DOWN );
		Play.action( Play.FIRE );
		assertEquals( 1, OptionsScreen.languageIndex );
		// Compares only the last seven characters, so any text before the language name is
		// ignored.
		assertEquals( "Deutsch", entry( 1 ).substring( entry( 1 ).length() - 7 ) );
		Play.key( Game.SOFT_RIGHT );
		Play.waitFor( "the main menu", () -> Screen.current() instanceof MainMenu );
		assertEquals( "Spielen", entry( 0 ) );

		// Clears the language in memory and reloads the settings, so index 1 can only come from
		// what was saved.
		OptionsScreen.languageIndex = 0;
		OptionsScreen.loadSettings();
		assertEquals( 1, OptionsScreen.languageIndex );

		Play.choose( 1 );
		Play.waitFor( "the options", () -> Screen.current() instanceof OptionsScreen );
		Play.action( Play.DOWN );
		// Five more presses take the language index from 1 back to 0.
		for( int i = 1; i < 6; i++ )
			Play.action( Play.FIRE );
		assertEquals( 0, OptionsScreen.languageIndex );

		// With volume 0, four commands 19 leave sound off and the fifth turns it back on.
		SoundManager.volume = 0;
		for( int i = 0; i < 4; i++ )
			Engine.sound.handleCommand( 19 );
		assertFalse( Engine.sound.isSoundEnabled() );
		Engine.sound.handleCommand( 19 );
		assertTrue( Engine.sound.isSoundEnabled() );
	}

	@Test
	public void resetDataAsksAndPutsProgressBackToAFirstStart()
	{
		// Sets money, an unlock, a completion and an achievement and saves them, so the reset has
		// something to clear.
		Progress.money = 900;
		Progress.unlocked[ 1 ][ 2 ] = true;
		Progress.completed[ 0 ][ 0 ] = true;
		AchievementsScreen.unlocked[ 4 ] = true;
		SaveData.save();

		Play.choose( 1 );
		Play.waitFor( "the options", () -> Screen.current() instanceof OptionsScreen );
		Play.choose( 2 );
		Play.waitFor( "the reset question", () -> Screen.current() instanceof ResetAppMenu );
		// Cancel comes first: the money must be left untouched.
		Play.key( Game.SOFT_RIGHT );
		Play.waitFor( "the options", () -> Screen.current() instanceof OptionsScreen );
		assertEquals( 900, Progress.money );

		Play.choose( 2 );
		Play.waitFor( "the reset question", () -> Screen.current() instanceof ResetAppMenu );
		Play.key( Game.SOFT_LEFT );
		Play.waitFor( "the options", () -> Screen.current() instanceof OptionsScreen );
		// Reloads from storage, so the asserts check the saved data and not only memory.
		SaveData.load();
		assertEquals( 0, Progress.money );
		assertFalse( Progress.unlocked[ 1 ][ 2 ] );
		// The reset leaves the first track of group 1 unlocked, as on a first start.
		assertTrue( Progress.unlocked[ 1 ][ 0 ] );
		assertFalse( Progress.completed[ 0 ][ 0 ] );
		assertFalse( AchievementsScreen.unlocked[ 4 ] );
	}

	@Test
	public void helpAndCreditsReturnToTheMainMenu()
	{
		Play.choose( 2 );
		Play.waitFor( "the help", () -> Screen.current() instanceof Dialog );
		Play.key( Game.SOFT_RIGHT );
		Play.waitFor( "the main menu", () -> Screen.current() instanceof MainMenu );

		// taps: on an entry, then on the back button
		Play.tap( menu().findItem( 1003 ) );
		Play.waitFor( "the credits", () -> Screen.current() instanceof CreditsScreen );
		Play.tap( Screen.current().findItem( Screen.CANCEL_ID ) );
		Play.waitFor( "the main menu", () -> Screen.current() instanceof MainMenu );
	}

	@Test
	public void achievementsPageWithLeftAndRight() throws Exception
	{
		// The field is static, so getInt reads it with a null object.
		Field page = AchievementsScreen.class.getDeclaredField( "selectedIndex" );
		page.setAccessible( true );

		Play.choose( 4 );
		Play.waitFor( "the achievements", () -> Screen.current() instanceof AchievementsScreen );
		assertEquals( 0, page.getInt( null ) );
		Play.action( Play.LEFT );
		// LEFT from page 0 wraps to the last page, 7.
		assertEquals( 7, page.getInt( null ) );
		Play.action( Play.RIGHT );
		Play.action( Play.RIGHT );
		assertEquals( 1, page.getInt( null ) );
		Play.key( Game.SOFT_RIGHT );
		Play.waitFor( "the main menu", () -> Screen.current() instanceof MainMenu );
	}

	@Test
	public void menuSelectionWrapsAroundAndSkipsNothing()
	{
		Play.action( Play.UP );
		// UP from the first of six entries wraps to index 5.
		assertEquals( 5, menu().selectedIndex );
		Play.action( Play.DOWN );
		assertEquals( 0, menu().selectedIndex );
	}

	@Test
	public void textsComeByLanguageAndKey()
	{
		// A missing key comes back as the key itself, and a missing file loads with no entries.
		ResourceLoader texts = ResourceLoader.load( "/gameTexts.EEE", 2 );
		assertEquals( 2, ResourceLoader.loadedLanguage );
		assertEquals( "Jugar", texts.get( 2, "TID_PLAY" ) );
		assertEquals( "Play", texts.get( 0, "TID_PLAY" ) );
		assertEquals( "NO_SUCH_KEY", texts.get( 0, "NO_SUCH_KEY" ) );
		assertEquals( 0, ResourceLoader.load( "/missing.EEE", 0 ).count() );
	}

	@Test
	public void wrapBreaksAtTheSeparatorTheLineMarkAndTheWidth()
	{
		Vector lines = TextRenderer.wrapText( "one two+three\u00fffour", "+", 1000, 0 );
		assertEquals( 3, lines.size() );
		assertEquals( "one two", lines.elementAt( 0 ) );
		assertEquals( "three", lines.elementAt( 1 ) );
		assertEquals( "four", lines.elementAt( 2 ) );

		// A width of 1 is narrower than any word, yet words are not split: each gets its own line.
		lines = TextRenderer.wrapText( "aaaa bbbb cccc", "+", 1, 0 );
		assertEquals( 3, lines.size() );
		assertEquals( "bbbb", lines.elementAt( 1 ) );
	}

	@Test
	public void storageKeepsOneRecordAndReadsNothingWhereNoneWasWritten() throws Exception
	{
		assertNull( Storage.openRead( "Nothing" ).input() );

		Storage out = Storage.openWrite( "Record" );
		out.output().writeInt( 7 );
		out.close();
		// The second write replaces record 1 instead of adding a record, so the read gives 8.
		out = Storage.openWrite( "Record" );
		out.output().writeInt( 8 );
		out.close();

		assertEquals( 8, Storage.openRead( "Record" ).input().readInt() );
	}
}
