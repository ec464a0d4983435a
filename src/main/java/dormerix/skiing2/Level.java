package dormerix.skiing2;

/**
 * The rules of a track: a run slower than the time limit (milliseconds, penalties included) is sad.
 */
public final class Level {
	
	/**
	 * 60000 ms is one minute. rank() judges raceTime() against it.
	 */
	public int timeLimit = 60000;
}
