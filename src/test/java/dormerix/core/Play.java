package dormerix.core;

import dormerix.system.Application;
import dormerix.ui.MenuItem;
import dormerix.ui.Screen;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, in this JVM, and plays it by keys and taps.
 */
public final class Play
{
	public static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;

	/** Starts the game and answers the start: the first language, the sound question, the logo. */
	public static void toMainMenu( boolean sound )
	{
		// The emulator runs headless in this JVM with in-memory record stores, so the tests share
		// its statics and nothing persists after the run.
		Headless.main( new String[] { "--usesystemclassloader", "--rms", "memory", "dormerix.system.Application" } );
		waitFor( "the language list", () -> Screen.current() instanceof dormerix.menu.LanguageMenu );
		action( FIRE );
		waitFor( "the sound question", () -> Screen.current() instanceof dormerix.menu.SoundPromptScreen );
		// The left soft key answers yes to sound, the right one no.
		key( sound ? Game.SOFT_LEFT : Game.SOFT_RIGHT );
		waitFor( "the logo", () -> Screen.current() instanceof dormerix.menu.SplashScreen2 );
		action( FIRE );
		waitFor( "the main menu", () -> Screen.current() instanceof dormerix.menu.MainMenu );
	}

	public static void key( int code )
	{
		down( code );
		up( code );
	}

	public static void down( int code )
	{
		Application.game.keyPressed( code );
		// Each event gets 40 ms for the game to handle it before the next one.
		sleep( 40 );
	}

	public static void up( int code )
	{
		Application.game.keyReleased( code );
		sleep( 40 );
	}

	public static int code( int action )
	{
		// Codes come from the canvas mapping, so actions work whatever keys the emulated device
		// uses.
		return Application.game.getKeyCode( action );
	}

	public static void action( int action )
	{
		key( code( action ) );
	}

	/** Chooses the entry of the current menu by moving down to it from the top and pressing fire. */
	public static void choose( int index )
	{
		// Assumes the selection is on the first entry. Index 0 only presses fire.
		for( int i = 0; i < index; i++ )
			action( DOWN );
		action( FIRE );
	}

	public static void tap( MenuItem item )
	{
		Application.game.pointerPressed( item.x + item.w / 2, item.y + item.h / 2 );
		sleep( 40 );
		Application.game.pointerReleased( item.x + item.w / 2, item.y + item.h / 2 );
		sleep( 40 );
	}

	public static void waitFor( String what, BooleanSupplier condition )
	{
		// A wait fails after 60 seconds, naming what it waited for.
		long end = System.currentTimeMillis() + 60000;
		while( !condition.getAsBoolean() && System.currentTimeMillis() < end )
			sleep( 20 );
		// Checked once more, so a condition met at the deadline still passes.
		assertTrue( "waited for " + what, condition.getAsBoolean() );
	}

	public static void sleep( int millis )
	{
		try
		{
			Thread.sleep( millis );
		}
		catch( InterruptedException e )
		{
		}
	}
}
