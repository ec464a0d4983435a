/*
 * Tests the skiing discipline in two ways. One test goes through the menus to the summary. The
 * others build SkiingGame directly and step it with update(20), reading the private skier by
 * reflection. The static dormerix.skiing2.Game.trackIndex has to be set before each game is built.
 * AchievementsScreen flags and Progress are static and shared between tests, so the tests reset
 * them, and the tests that leave a screen open end with Engine.startMainMenu.
 */
package dormerix.skiing;

import dormerix.core.Engine;
import dormerix.core.Game;
import dormerix.core.Play;
import dormerix.data.Progress;
import dormerix.menu.AchievementsScreen;
import dormerix.menu.MainMenu;
import dormerix.menu.SelectDisciplineMenu;
import dormerix.menu.SelectTrackMenu;
import dormerix.menu.SummaryMenu;
import dormerix.skiing2.Course;
import dormerix.skiing2.GameSession;
import dormerix.sport.SkiJumpGame;
import dormerix.ui.Screen;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class SkiingTest
{
	@BeforeClass
	public static void start()
	{
		Play.toMainMenu( false );
	}

	/**
	 * Reads the private field "skier" by reflection. Renaming that field makes every test that
	 * uses this helper throw.
	 */
	private static Skier skierOf( SkiingGame game ) throws Exception
	{
		Field field = SkiingGame.class.getDeclaredField( "skier" );
		field.setAccessible( true );
		return (Skier) field.get( game );
	}

	/**
	 * Runs at most 3000 frames of 20 ms, which is 60 seconds of play, and stops early once the
	 * skier's state is 8.
	 */
	private static void run( SkiingGame game, Skier skier )
	{
		for( int i = 0; i < 3000 && skier.getState() != 8; i++ )
			game.update( 20 );
	}

	@Test
	public void aSkiingRaceRunsThroughItsGatesToTheSummaryAndItsAchievements()
	{
		Progress.init();
		AchievementsScreen.resetAchievements();
		Play.choose( 0 );
		Play.waitFor( "the disciplines", () -> Screen.current() instanceof SelectDisciplineMenu );
		// From index 0, one RIGHT step selects discipline 1, which builds a SkiingGame. The track
		// is whatever SelectTrackMenu.selectedLevel already holds.
		SelectDisciplineMenu.selectedIndex = 0;
		Play.action( Play.RIGHT );
		Play.key( Game.SOFT_LEFT );
		Play.waitFor( "the tracks", () -> Screen.current() instanceof SelectTrackMenu );
		Play.key( Game.SOFT_LEFT );
		Play.waitFor( "the race", () -> Engine.currentScreen == 4 && Screen.current() == null );
		assertTrue( Engine.currentGame instanceof SkiingGame );

		Play.waitFor( "the summary", () -> Screen.current() instanceof SummaryMenu );
		Play.key( Game.SOFT_LEFT );
		Play.waitFor( "the disciplines", () -> Screen.current() instanceof SelectDisciplineMenu );
		// Achievements 3 and 6 unlock, while 4 stays locked; PlayTest expects 4 after a snowboard
		// race.
		assertTrue( AchievementsScreen.unlocked[ 3 ] );
		assertTrue( AchievementsScreen.unlocked[ 6 ] );
		assertFalse( AchievementsScreen.unlocked[ 4 ] );
		assertTrue( Progress.completed[ 1 ][ 0 ] );
		// The class has no per-test setup, so the main menu is restored here for the next test.
		Engine.startMainMenu();
	}

	@Test
	public void gatesScoreBySideAndDistanceAndAMissCostsASecond() throws Exception
	{
		dormerix.skiing2.Game.trackIndex = 4;
		SkiingGame game = new SkiingGame();
		Skier skier = skierOf( game );
		Course course = game.getCourse();

		// the skier runs straight down: the gates are set around its line, groundX 623
		float[] x = { 648, 683, 628, 648, 523 };
		// The first three gates stay unflipped and the last two are flipped. The run needs no
		// input.
		for( int i = 0; i < x.length; i++ )
		{
			course.getGate( i ).x = x[ i ];
			course.getGate( i ).flipped = i >= 3;
		}
		run( game, skier );

		// +50 (close on the right side), +30, -50 (too close), -50 (wrong side, no lower than 0), +10 (far)
		assertEquals( 10, skier.getScore() );
		assertEquals( 1, skier.getBestStreak() );
		// airTicks is private and is read by reflection, so a rename breaks this line.
		assertEquals( 2000, skier.getTotalScore() - getInt( skier, "airTicks" ) );
	}

	@Test
	public void theBorderBounceClearsTheCleanRunAndTheBoostNeedsAFullBar() throws Exception
	{
		dormerix.skiing2.Game.trackIndex = 4;
		AchievementsScreen.skiingHitBorder = false;
		SkiingGame game = new SkiingGame();
		Skier skier = skierOf( game );

		// Firing before the boost bar is full leaves the bonus phase at 0.
		while( !skier.isSkiing() )
			game.update( 20 );
		game.fire();
		assertEquals( 0, skier.getBonusPhase() );

		// LEFT is held for 200 frames, 4 seconds, which is enough to reach the border. The key
		// must be released afterwards, or it stays held for the following steps.
		Play.down( Play.code( Play.LEFT ) );
		for( int i = 0; i < 200; i++ )
			game.update( 20 );
		Play.up( Play.code( Play.LEFT ) );
		assertTrue( AchievementsScreen.skiingHitBorder );

		// The bar is given at most 500 frames to reach 100. Once it is full, fire starts phase 1.
		for( int i = 0; i < 500 && skier.getBoostPercent() < 100; i++ )
			game.update( 20 );
		game.fire();
		assertEquals( 1, skier.getBonusPhase() );
	}

	@Test
	public void eachDisciplineUnlocksItsOwnAchievements() throws Exception
	{
		Progress.init();
		AchievementsScreen.resetAchievements();
		// Tracks 1 to 3 of discipline 1 are marked complete. With the border flag set, only
		// achievements 0 and 3 unlock, and updateUnlocks clears the flag.
		Progress.completed[ 1 ][ 1 ] = Progress.completed[ 1 ][ 2 ] = Progress.completed[ 1 ][ 3 ] = true;
		dormerix.skiing2.Game.trackIndex = 4;
		Engine.currentGame = new SkiingGame();
		AchievementsScreen.skiingHitBorder = true;
		AchievementsScreen.updateUnlocks();
		assertArrayEquals( new boolean[] { true, false, false, true, false, false, false, false }, AchievementsScreen.unlocked );
		assertFalse( AchievementsScreen.skiingHitBorder );

		AchievementsScreen.resetAchievements();
		dormerix.skiing2.Game.trackIndex = 0;
		Engine.currentGame = new GameSession();
		AchievementsScreen.snowboardFell = false;
		AchievementsScreen.updateUnlocks();
		assertArrayEquals( new boolean[] { false, false, false, false, true, false, false, true }, AchievementsScreen.unlocked );

		// a jump over the ramp of the first hill ends in the summary with its metres
		AchievementsScreen.resetAchievements();
		Progress.completed[ 2 ][ 1 ] = Progress.completed[ 2 ][ 2 ] = Progress.completed[ 2 ][ 3 ] = true;
		// A ski jump on track index 8 is stepped until a SummaryMenu appears. The summary's
		// private metres field must be positive, and track 0 of discipline 2 becomes complete.
		dormerix.skiing2.Game.trackIndex = 8;
		SkiJumpGame jump = new SkiJumpGame();
		Engine.currentGame = jump;
		for( int i = 0; i < 3000 && !( Screen.current() instanceof SummaryMenu ); i++ )
			jump.update( 20 );
		assertTrue( getInt( Screen.current(), "metres" ) > 0 );
		assertTrue( Progress.completed[ 2 ][ 0 ] );
		AchievementsScreen.updateUnlocks();
		assertArrayEquals( new boolean[] { false, false, true, false, false, true, false, false }, AchievementsScreen.unlocked );
		Engine.currentGame = null;
		Engine.startMainMenu();
	}

	/**
	 * getDeclaredField searches only the runtime class itself, so a field inherited from a
	 * superclass is not found here.
	 */
	private static int getInt( Object o, String name ) throws Exception
	{
		Field field = o.getClass().getDeclaredField( name );
		field.setAccessible( true );
		return field.getInt( o );
	}
}
