package dormerix.system;

import javax.microedition.lcdui.Canvas;

/**
 * The build's settings, read from the application properties.
 */
public abstract class AppConfig extends Canvas
{
	// a trial build sets "Trial-Version: true" in its descriptor
	public boolean trialVersion = Application.getInstance().getBooleanProperty( "Trial-Version", false );
}
