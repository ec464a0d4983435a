package dormerix.menu;

import dormerix.core.Engine;
import dormerix.ui.Popup;

/**
 * The base of the discipline and track menus: a whole-screen panel with arrow buttons.
 */
public class SelectMenu extends Popup
{
	public SelectMenu()
	{
		// Sized from Engine's screen size, so it must be created after Game's constructor has set
		// it.
		super( 0, 0, Engine.screenWidth, Engine.screenHeight, false );
	}
}
