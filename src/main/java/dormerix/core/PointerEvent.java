package dormerix.core;

/**
 * A pointer press (action 0) or release (action 1) at x, y.
 */
public final class PointerEvent
{
	/**
	 * Game only ever creates 0 and 1; there is no drag action.
	 */
	public int action;
	public int x;
	public int y;

	public PointerEvent( int action, int x, int y )
	{
		this.action = action;
		this.x = x;
		this.y = y;
	}
}
