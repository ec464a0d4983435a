package dormerix.core;

/**
 * A key press or release: the key code and its game action (Canvas.UP, FIRE ...).
 */
public final class KeyEvent
{
	public int code;
	public int action;
	public boolean pressed;
	// a repeat or a release: the press has been handled already
	public boolean consumed;

	/**
	 * A new press is the only event made with pressed true and consumed false.
	 */
	public KeyEvent( int code, int action, boolean pressed, boolean consumed )
	{
		this.code = code;
		this.action = action;
		this.pressed = pressed;
		this.consumed = consumed;
	}
}
