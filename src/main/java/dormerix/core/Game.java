/*
 * Acts as the Canvas of the game: it records the full-screen size, keeps a bitmask of held game
 * actions, and sends key and pointer events to the current screen or, when no screen is shown, to
 * the running race. While inputEnabled is false, presses, repeats and pointer events are dropped.
 * Releases still clear their bit, so a key let go while input is off does not stay held. paint()
 * only shows the foreground image that Display.flush() fills.
 */
package dormerix.core;

import dormerix.system.GameLauncher;
import dormerix.ui.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * The Canvas: shows the picture and hands keys and pointer events to the current
 * screen, or to the race when no screen is shown.
 */
public final class Game extends GameLauncher
{
	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;
	public static final int CLEAR = -8;

	private int keysDown = 0;

	public Game()
	{
		// Full-screen mode is set first so that the sizes read below cover the whole display.
		setFullScreenMode( true );
		Engine.screenWidth = getWidth();
		Engine.screenHeight = getHeight();
	}

	/** Is the key of this game action held down. */
	public boolean isKeyDown( int action )
	{
		return ( keysDown & ( 1 << action ) ) != 0;
	}

	private int actionOf( int keyCode )
	{
		// Soft keys, clear, and codes that getGameAction rejects all map to action 0, so they only
		// ever touch bit 0 of keysDown.
		if( keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT || keyCode == CLEAR )
			return 0;
		try
		{
			return getGameAction( keyCode );
		}
		catch( Exception e )
		{
			return 0;
		}
	}

	protected void keyPressed( int keyCode )
	{
		if( !inputEnabled )
			return;
		int action = actionOf( keyCode );
		keysDown |= 1 << action;
		key( new KeyEvent( keyCode, action, true, false ) );
	}

	protected void keyRepeated( int keyCode )
	{
		if( inputEnabled )
			key( new KeyEvent( keyCode, actionOf( keyCode ), true, true ) );
	}

	protected void keyReleased( int keyCode )
	{
		int action = actionOf( keyCode );
		keysDown &= ~( 1 << action );
		if( inputEnabled )
			key( new KeyEvent( keyCode, action, false, true ) );
	}

	private void key( KeyEvent event )
	{
		if( Screen.current() != null )
			Screen.current().keyEvent( event );
		else if( Engine.currentGame != null )
			Engine.currentGame.onKey( event );
	}

	protected void pointerPressed( int x, int y )
	{
		pointer( new PointerEvent( 0, x, y ) );
	}

	protected void pointerReleased( int x, int y )
	{
		pointer( new PointerEvent( 1, x, y ) );
	}

	private void pointer( PointerEvent event )
	{
		if( !inputEnabled )
			return;
		if( Screen.current() != null )
			Screen.current().pointerEvent( event );
		else if( Engine.currentGame != null )
			Engine.currentGame.onPointer( event );
	}

	protected void paint( Graphics g )
	{
		if( Engine.foregroundScreen != null )
			g.drawImage( Engine.foregroundScreen, 0, 0, Graphics.TOP | Graphics.LEFT );
	}
}
