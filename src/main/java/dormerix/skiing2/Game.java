package dormerix.skiing2;

/**
 * The race being run: its session, its track (0 to 11) and the scale of the art.
 */
public final class Game {
	
	public static int scale = 1;
	
	public static GameSession session = null;
	
	/**
	 * Set this before a GameSession is built, because its constructor reads it to pick the track
	 * file.
	 */
	public static int trackIndex = 0;
	
	public static int lap = 0;
}
