/*
 * Base canvas carrying run flags for the MIDlet, and helpers that make screen-sized mutable images
 * or hand out the graphics of Engine's background image.
 */
package dormerix.system;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The part of the Canvas that the MIDlet starts and pauses.
 */
public abstract class GameLauncher extends AppConfig
{
	/**
	 * Static, so it is shared by every instance, unlike the flags below.
	 */
	public static boolean paused = false;

	public boolean ready = true;
	public boolean inputEnabled = true;
	public boolean timerRunning = true;
	public boolean drawEnabled = true;
	public boolean soundPending = false;

	/**
	 * Sized to the canvas at the moment of the call; a later size change needs a new image.
	 */
	public Image createBackground()
	{
		return Image.createImage( getWidth(), getHeight() );
	}

	public Image createForeground()
	{
		return Image.createImage( getWidth(), getHeight() );
	}

	public Graphics createDrawer()
	{
		// Draws into Engine.backgroundScreen, which must be set before this is called.
		return dormerix.core.Engine.backgroundScreen.getGraphics();
	}
}
