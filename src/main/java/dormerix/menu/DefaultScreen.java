package dormerix.menu;

/**
 * Makes onPause final, so subclasses keep the tiled background.
 */
public class DefaultScreen extends BackgroundScreen
{
	
	/**
	 * Draws the tiled background.
	 */
	public final void onPause() {
		super.onPause();
	}
	
}
