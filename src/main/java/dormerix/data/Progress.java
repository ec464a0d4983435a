package dormerix.data;

/**
 * The player's money and tracks: per discipline (0 snowboard, 1 skiing, 2 ski jumping) four
 * tracks, the first one open from the start, the others bought.
 */
public final class Progress
{
	public static final int PRICE_STEP = 300;

	public static int money = 0;
	/**
	 * Indexed [discipline][track].
	 */
	public static boolean[][] unlocked = new boolean[ 3 ][ 4 ];
	public static boolean[][] completed = new boolean[ 3 ][ 4 ];

	/** A first start: no money, the first track of each discipline. */
	public static void init()
	{
		money = 0;
		for( int d = 0; d < 3; d++ )
		{
			for( int t = 0; t < 4; t++ )
			{
				unlocked[ d ][ t ] = t == 0;
				completed[ d ][ t ] = false;
			}
		}
	}

	public static boolean isUnlocked( int discipline, int track )
	{
		return unlocked[ discipline ][ track ];
	}

	public static int unlockCost( int discipline, int track )
	{
		// Only the track counts: 0, 300, 600 and 900, the same in every discipline.
		return track * PRICE_STEP;
	}

	public static boolean canUnlock( int discipline, int track )
	{
		return money >= unlockCost( discipline, track );
	}

	/** Buys the track. */
	public static void unlock( int discipline, int track )
	{
		// A track already owned, or too little money, changes nothing and saves nothing.
		if( isUnlocked( discipline, track ) || !canUnlock( discipline, track ) )
			return;

		money -= unlockCost( discipline, track );
		unlocked[ discipline ][ track ] = true;
		// Saved at once, so the purchase is kept even if the game quits.
		SaveData.save();
	}

	public static void addMoney( int amount )
	{
		// Not saved here; it is written with the next save().
		money += amount;
	}
}
