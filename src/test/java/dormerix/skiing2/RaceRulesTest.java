/*
 * Checks the race rules of the snowboard session. Every test gets a fresh GameSession on track 0
 * with Progress cleared, and its private rider is read by reflection. run steps the session and
 * marks each rider state it sees in the seen array, stopping at STATE_EXERCISE_END. toSlide steps
 * until the rider slides, so effects can be applied at a known state. The static helpers tested
 * here, Geometry.intersect, GameSession.rank and the Progress purchase rules, need no session.
 */
package dormerix.skiing2;

import dormerix.core.Geometry;
import dormerix.core.Play;
import dormerix.data.Progress;
import dormerix.menu.AchievementsScreen;
import dormerix.menu.SummaryMenu;
import dormerix.system.Application;
import dormerix.ui.Screen;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The race's rules, run frame by frame (20 ms) outside the engine's loop. */
public class RaceRulesTest
{
	private GameSession session;
	private Skier rider;
	private boolean[] seen;

	@BeforeClass
	public static void start()
	{
		Play.toMainMenu( false );
	}

	@Before
	public void snowboardTrack() throws Exception
	{
		Progress.init();
		Game.trackIndex = 0;
		session = new GameSession();
		Field field = GameSession.class.getDeclaredField( "rider" );
		field.setAccessible( true );
		rider = (Skier) field.get( session );
		// Indexed by the rider's state, so every state value must stay below 13.
		seen = new boolean[ 13 ];
	}

	private void run( int frames )
	{
		for( int i = 0; i < frames && rider.getState() != Skier.STATE_EXERCISE_END; i++ )
		{
			session.update( 20 );
			seen[ rider.getState() ] = true;
		}
	}

	/**
	 * Has no frame limit; it relies on the rider reaching the sliding state.
	 */
	private void toSlide()
	{
		while( !rider.isSliding() )
			run( 1 );
	}

	@Test
	public void intersectGivesTheParameterAlongTheFirstSegmentOrLessThanZero()
	{
		// The first segment runs from x 0 to x 8, and the second crosses it at x 2, so the result
		// is 2 / 8 = 0.25. Parallel segments, a first segment that ends before x 2, and a second
		// segment lying wholly above it all give a value below zero.
		assertEquals( 0.25f, Geometry.intersect( 0, 0, 8, 0, 2, -1, 2, 1 ), 0.001f );
		assertTrue( Geometry.intersect( 0, 0, 8, 0, 0, 1, 8, 1 ) < 0 );
		assertTrue( Geometry.intersect( 0, 0, 1, 0, 2, -1, 2, 1 ) < 0 );
		assertTrue( Geometry.intersect( 0, 0, 8, 0, 2, 1, 2, 3 ) < 0 );
	}

	@Test
	public void theLeftBorderStopsARiderThatSteersIntoIt()
	{
		int left = Play.code( Play.LEFT );
		Track border = session.getCourse().getLeftBorder();
		toSlide();
		Play.down( left );
		float closest = Float.MAX_VALUE;
		for( int i = 0; i < 300; i++ )
		{
			run( 1 );
			// The feet are taken 44 right of and 45 below the rider's world position. They may
			// never pass more than 2 units beyond the border, and they must come within 20 of it.
			float feetX = rider.getWorldX() + 44;
			float gap = feetX - border.xAt( rider.getWorldY() + 45 );
			closest = Math.min( closest, gap );
			assertTrue( "inside the border: " + gap, gap > -2 );
		}
		Play.up( left );
		assertTrue( closest < 20 );
	}

	@Test
	public void theCheckpointsAndTheFinishUnderTheTimeLimitEndInAHappySummary()
	{
		// The run needs no input. It must pass a launch and a break and end happy, within the
		// level's time limit.
		run( 3000 );

		assertTrue( seen[ Skier.STATE_LAUNCH ] );
		assertTrue( seen[ Skier.STATE_BREAK ] );
		assertTrue( seen[ Skier.STATE_HAPPY ] );
		assertFalse( seen[ Skier.STATE_SAD ] );
		assertEquals( Skier.STATE_EXERCISE_END, rider.getState() );
		assertTrue( rider.getElapsed() < session.getLevel().timeLimit );
		assertTrue( Screen.current() instanceof SummaryMenu );
		assertTrue( Progress.completed[ 0 ][ 0 ] );
		assertTrue( Progress.money > 0 );
	}

	@Test
	public void aRunOverTheTimeLimitIsSadEarnsNothingAndCompletesNothing()
	{
		// With the limit lowered to 1000, the same run is late, so it ends sad with no pay and no
		// completion.
		session.getLevel().timeLimit = 1000;
		run( 3000 );

		assertTrue( seen[ Skier.STATE_SAD ] );
		assertFalse( seen[ Skier.STATE_HAPPY ] );
		assertEquals( Skier.STATE_EXERCISE_END, rider.getState() );
		assertFalse( Progress.completed[ 0 ][ 0 ] );
		assertEquals( 0, Progress.money );
	}

	@Test
	public void objectsMakeTheRiderFallStumbleOrJumpUnlessTheShieldHolds()
	{
		Course course = session.getCourse();
		toSlide();
		// Object 1 knocks the rider down and sets snowboardFell. The run(150) between the checks
		// lets the rider get back to sliding. Objects 2 and 3 then cause a stumble and a launch,
		// and object 4 stops the object 1 that follows it from having any effect.
		course.apply( 1, rider );
		assertEquals( Skier.STATE_DOWN, rider.getState() );
		assertTrue( AchievementsScreen.snowboardFell );

		run( 150 );
		toSlide();
		course.apply( 2, rider );
		assertEquals( Skier.STATE_STUMBLE, rider.getState() );

		run( 150 );
		toSlide();
		course.apply( 3, rider );
		assertEquals( Skier.STATE_LAUNCH, rider.getState() );

		run( 150 );
		toSlide();
		course.apply( 4, rider );
		course.apply( 1, rider );
		assertEquals( Skier.STATE_SLIDE, rider.getState() );
	}

	@Test
	public void theRankFollowsTheTimeLimitAndPaysByRank()
	{
		// Elapsed equal to the limit gives rank 0. Below the limit down to 90% gives rank 1, so
		// 9000 of 10000 is 1. From just under 90% down to 70% gives rank 2, so 8999 is 2. Below
		// 70% gives rank 3.
		assertEquals( 0, GameSession.rank( 10000, 10000 ) );
		assertEquals( 1, GameSession.rank( 9999, 10000 ) );
		assertEquals( 1, GameSession.rank( 9000, 10000 ) );
		assertEquals( 2, GameSession.rank( 8999, 10000 ) );
		assertEquals( 2, GameSession.rank( 7000, 10000 ) );
		assertEquals( 3, GameSession.rank( 6999, 10000 ) );

		// setResult pays by the rank given as its last argument: 0, 100, 300 or 450.
		int[] pay = { 0, 100, 300, 450 };
		for( int rank = 0; rank < 4; rank++ )
		{
			Progress.money = 0;
			new SummaryMenu( 0, 0, 100, 100 ).setResult( 5000, -1, 0, rank );
			assertEquals( pay[ rank ], Progress.money );
		}
	}

	@Test
	public void aTrackIsBoughtOnceAndOnlyWithTheMoneyForIt()
	{
		// Track 2 of discipline 1 costs 600, so 599 is not enough and unlock changes nothing. With
		// 700 the purchase leaves 100, and unlocking the same track again takes no money.
		assertTrue( Progress.isUnlocked( 2, 0 ) );
		assertEquals( 600, Progress.unlockCost( 1, 2 ) );
		Progress.money = 599;
		assertFalse( Progress.canUnlock( 1, 2 ) );
		Progress.unlock( 1, 2 );
		assertFalse( Progress.isUnlocked( 1, 2 ) );

		Progress.money = 700;
		Progress.unlock( 1, 2 );
		assertTrue( Progress.isUnlocked( 1, 2 ) );
		assertEquals( 100, Progress.money );
		Progress.money = 700;
		Progress.unlock( 1, 2 );
		assertEquals( 700, Progress.money );
	}
}
