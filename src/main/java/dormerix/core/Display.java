/*
 * Copies Engine.backgroundScreen onto the image the Canvas paints and asks for a repaint, unless
 * drawing is turned off.
 */
package dormerix.core;

import dormerix.system.Application;

import javax.microedition.lcdui.Graphics;

/**
 * Shows the back buffer on the Canvas.
 */
public final class Display
{
	public static void flush()
	{
		if( !Application.game.drawEnabled )
			return;

		Engine.foregroundScreen.getGraphics().drawImage( Engine.backgroundScreen, 0, 0, Graphics.TOP | Graphics.LEFT );
		Application.game.repaint();
	}
}
