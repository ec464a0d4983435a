/*
 * Drives the game through its menus as a player would, using Play to press keys, tap items and
 * wait until a condition holds, then checks the static state left in the menus, Engine and
 * Progress. The class-level setup brings the game to the main menu once. Each test then starts on
 * the discipline menu, and startRace goes on from there to a running race. The tests share static
 * fields such as SelectDisciplineMenu.selectedIndex, SelectTrackMenu.selectedLevel and Progress,
 * so several of them reset these first. Saving is checked by clearing Progress and reloading it
 * through SaveData.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.core.Game;
import dormerix.core.Play;
import dormerix.data.Progress;
import dormerix.data.SaveData;
import dormerix.skiing2.GameSession;
import dormerix.sport.SkiJumpGame;
import dormerix.system.Application;
import dormerix.system.OptionsScreen;
import dormerix.ui.Menu;
import dormerix.ui.Screen;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest
{
	@BeforeClass
	public static void start()
	{
		Play.toMainMenu( false );
	}

	/**
	 * Each test first returns to the main menu and picks its first item. It then waits for the
	 * discipline menu, so every test starts on that screen whatever the previous one left open.
	 */
	@Before
	public void disciplines()
	{
		Engine.startMainMenu();
		Play.choose( 0 );
		Play.waitFor( "the disciplines", () -> Screen.current() instanceof SelectDisciplineMenu );
	}

	/**
	 * Steps RIGHT until the static selection matches, so discipline and track must be indexes that
	 * RIGHT reaches, or the loop never ends. The race counts as started once Engine.currentScreen
	 * is 4 and no Screen is shown.
	 */
	private static void startRace( int discipline, int track )
	{
		while( SelectDisciplineMenu.selectedIndex != discipline )
			Play.action( Play.RIGHT );
		Play.key( Game.SOFT_LEFT );
		Play.waitFor( "the tracks", () -> Screen.current() instanceof SelectTrackMenu );
		while( SelectTrackMenu.selectedLevel != track )
			Play.action( Play.RIGHT );
		Play.key( Game.SOFT_LEFT );
		Play.waitFor( "the race", () -> Engine.currentScreen == 4 && Screen.current() == null );
	}

	@Test
	public void disciplinesCycleByKeysAndArrowsAndGoBack()
	{
		// Two steps from 0 give 2, and a third wraps back to 0. Tapping item 100 then moves the
		// selection from 0 back to 2.
		SelectDisciplineMenu.selectedIndex = 0;
		Play.action( Play.RIGHT );
		Play.action( Play.RIGHT );
		assertEquals( 2, SelectDisciplineMenu.selectedIndex );
		Play.action( Play.RIGHT );
		assertEquals( 0, SelectDisciplineMenu.selectedIndex );
		Play.tap( Screen.current().findItem( 100 ) );
		assertEquals( 2, SelectDisciplineMenu.selectedIndex );

		Play.key( Game.SOFT_RIGHT );
		Play.waitFor( "the main menu", () -> Screen.current() instanceof MainMenu );
	}

	@Test
	public void aTrackNotBoughtCostsMoneyAndIsBoughtOnlyWhenConfirmed()
	{
		// Progress.init clears earlier purchases, so track 1 starts locked with no money, its
		// focused item is disabled and SOFT_LEFT leaves the track menu in place.
		Progress.init();
		SelectTrackMenu.selectedLevel = 0;
		Play.key( Game.SOFT_LEFT );
		Play.waitFor( "the tracks", () -> Screen.current() instanceof SelectTrackMenu );
		Play.action( Play.RIGHT );
		assertFalse( Screen.current().findItem( Screen.focusItemId ).enabled );
		Play.key( Game.SOFT_LEFT );
		assertTrue( Screen.current() instanceof SelectTrackMenu );

		// Moving away and back keeps track 1 focused, and with 500 money its item is now enabled.
		// SOFT_RIGHT on the price dialog declines, so the money stays 500.
		Progress.addMoney( 500 );
		Play.action( Play.RIGHT );
		Play.action( Play.LEFT );
		assertTrue( Screen.current().findItem( Screen.focusItemId ).enabled );
		Play.key( Game.SOFT_LEFT );
		Play.waitFor( "the price", () -> Screen.current() instanceof ConfirmTransactionDialog );
		Play.key( Game.SOFT_RIGHT );
		Play.waitFor( "the tracks", () -> Screen.current() instanceof SelectTrackMenu );
		assertEquals( 500, Progress.money );

		Play.key( Game.SOFT_LEFT );
		Play.waitFor( "the price", () -> Screen.current() instanceof ConfirmTransactionDialog );
		// SOFT_LEFT confirms the purchase. Reloading after Progress.init shows it was saved, and
		// 500 before minus the 200 left means the track cost 300.
		Play.key( Game.SOFT_LEFT );
		Play.waitFor( "the tracks", () -> Screen.current() instanceof SelectTrackMenu );
		Progress.init();
		SaveData.load();
		assertEquals( 200, Progress.money );
		assertTrue( Progress.isUnlocked( 0, 1 ) );

		Play.key( Game.SOFT_RIGHT );
		Play.waitFor( "the disciplines", () -> Screen.current() instanceof SelectDisciplineMenu );
	}

	@Test
	public void aSnowboardRaceRunsToTheSummaryThatPaysAndUnlocks()
	{
		// Discipline 0 builds a GameSession. Nothing presses a key during the race, so it runs to
		// the summary on its own. The money is read at the summary, and after Progress.init and
		// SaveData.load it must match, which shows the pay and the completion were saved.
		Progress.init();
		AchievementsScreen.resetAchievements();
		SelectTrackMenu.selectedLevel = 0;
		startRace( 0, 0 );
		assertTrue( Engine.currentGame instanceof GameSession );

		Play.waitFor( "the summary", () -> Screen.current() instanceof SummaryMenu );
		int money = Progress.money;
		assertTrue( money > 0 );
		Play.key( Game.SOFT_LEFT );
		Play.waitFor( "the disciplines", () -> Screen.current() instanceof SelectDisciplineMenu );
		assertTrue( Progress.completed[ 0 ][ 0 ] );
		assertTrue( AchievementsScreen.unlocked[ 4 ] );
		assertTrue( AchievementsScreen.unlocked[ 7 ] );

		Progress.init();
		SaveData.load();
		assertEquals( money, Progress.money );
		assertTrue( Progress.completed[ 0 ][ 0 ] );
	}

	@Test
	public void pauseResumesRestartsOpensOptionsAndLeavesTheRace()
	{
		// Discipline 2 builds a SkiJumpGame. The race runs for half a second so that its session
		// time is above zero before it is paused.
		SelectTrackMenu.selectedLevel = 0;
		startRace( 2, 0 );
		assertTrue( Engine.currentGame instanceof SkiJumpGame );
		Play.sleep( 500 );

		Application.getInstance().pauseApp();
		Play.waitFor( "the pause menu", () -> Screen.current() instanceof PauseMenu );
		Application.getInstance().startApp();
		Play.waitFor( "the keys again", () -> Application.game.inputEnabled );
		// This Game is dormerix.skiing2.Game, written out in full because the Game imported here
		// is dormerix.core.Game. Resuming must make the session time grow past the value read
		// here.
		int time = dormerix.skiing2.Game.session.time;
		Play.choose( 0 );
		Play.waitFor( "the race going on", () -> Screen.current() == null && dormerix.skiing2.Game.session.time > time );

		Play.key( Game.SOFT_RIGHT );
		Play.choose( 3 );
		Play.waitFor( "the options", () -> Screen.current() instanceof OptionsScreen );
		// Options opened from the pause menu do not hold item 1002.
		assertNull( ( (Menu) Screen.current() ).findItem( 1002 ) );
		Play.key( Game.SOFT_RIGHT );
		Play.waitFor( "the pause menu", () -> Screen.current() instanceof PauseMenu );

		Play.choose( 1 );
		Play.waitFor( "the restart question", () -> Screen.current() instanceof QuitMenu );
		Play.key( Game.SOFT_LEFT );
		// After the restart is confirmed, the session time drops below the value taken before the
		// pause, which shows that the race began again.
		Play.waitFor( "the race again", () -> Screen.current() == null && dormerix.skiing2.Game.session.time < time );

		Play.key( Game.SOFT_RIGHT );
		Play.choose( 4 );
		Play.waitFor( "the abort question", () -> Screen.current() instanceof AbortGameDialog );
		Play.key( Game.SOFT_LEFT );
		Play.waitFor( "the main menu", () -> Screen.current() instanceof MainMenu );
		// Leaving by the abort dialog clears Engine.currentGame as well as showing the main menu.
		assertNull( Engine.currentGame );
	}
}
