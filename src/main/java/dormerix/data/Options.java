package dormerix.data;

import dormerix.core.Engine;
import dormerix.system.OptionsScreen;

/**
 * The settings that a reset of the data puts back; sound and language stay as the player chose.
 */
public final class Options
{
	public static void init()
	{
		// Sound and language are left untouched.
		OptionsScreen.vibrationOn = false;
		Engine.saveValueA = 0;
		Engine.saveValueB = 0;
	}
}
