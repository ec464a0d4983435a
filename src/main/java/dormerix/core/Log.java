package dormerix.core;

/**
 * Writes a message with its level (0 info, 1 warning, 2 error) to the console.
 */
public final class Log
{
	public static void write( int level, String message )
	{
		// Goes to standard output only; the level is printed, not filtered.
		System.out.println( "[" + level + "] " + message );
	}
}
