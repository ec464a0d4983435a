/*
 * Stores Progress money, the 3 by 4 unlocked and completed flags, and then the achievement flags
 * in one record store. load() reads them back in exactly the order save() writes them, so changing
 * the loops or AchievementsScreen.unlocked.length changes the stored format. An exception stops
 * the read or write partway and is ignored.
 */
package dormerix.data;

import dormerix.menu.AchievementsScreen;
import dormerix.system.Storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Keeps the progress and the achievements in the record store.
 */
public final class SaveData
{
	private static final String STORE = "Progress";

	public static void save()
	{
		Storage storage = Storage.openWrite( STORE );

		try
		{
			DataOutputStream out = storage.output();
			out.writeInt( Progress.money );
			for( int d = 0; d < 3; d++ )
			{
				for( int t = 0; t < 4; t++ )
				{
					out.writeBoolean( Progress.unlocked[ d ][ t ] );
					out.writeBoolean( Progress.completed[ d ][ t ] );
				}
			}
			for( int i = 0; i < AchievementsScreen.unlocked.length; i++ )
				out.writeBoolean( AchievementsScreen.unlocked[ i ] );
		}
		catch( Exception e )
		{
		}

		// This runs even after a failed write, because the catch falls through.
		storage.close();
	}

	/** Reads what save() stored; leaves a first start where nothing is stored. */
	public static void load()
	{
		try
		{
			DataInputStream in = Storage.openRead( STORE ).input();
			// An empty store leaves Progress as Progress.init() set it, which Engine.start calls
			// just before load().
			if( in == null || in.available() == 0 )
				return;

			Progress.money = in.readInt();
			for( int d = 0; d < 3; d++ )
			{
				for( int t = 0; t < 4; t++ )
				{
					Progress.unlocked[ d ][ t ] = in.readBoolean();
					Progress.completed[ d ][ t ] = in.readBoolean();
				}
			}
			for( int i = 0; i < AchievementsScreen.unlocked.length; i++ )
				AchievementsScreen.unlocked[ i ] = in.readBoolean();
		}
		catch( Exception e )
		{
		}
	}

	/** Stores a first start: nothing. */
	public static void init()
	{
		Storage.openWrite( STORE ).close();
	}
}
