package dormerix.graphics;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's images once each.
 */
public final class ImageLoader
{
	private static Hashtable cache = new Hashtable();

	/** The image, or null when the file is missing. */
	public static Bitmap load( String path )
	{
		// Every caller of the same path shares one Bitmap, and so shares its frame.
		Bitmap bitmap = (Bitmap) cache.get( path );

		if( bitmap == null )
		{
			try
			{
				bitmap = new Bitmap( Image.createImage( path ), 1 );
				cache.put( path, bitmap );
			}
			catch( Exception e )
			{
				// A failure is not cached, so the next load of that path tries again.
				return null;
			}
		}

		return bitmap;
	}

	public static void release( Bitmap bitmap )
	{
		Enumeration keys = cache.keys();

		while( keys.hasMoreElements() )
		{
			Object key = keys.nextElement();
			// Matches by identity and removes only the first key found for that bitmap.
			if( cache.get( key ) == bitmap )
			{
				cache.remove( key );
				return;
			}
		}
	}

	/** Forgets the images loaded so far: the next race loads its own. */
	public static void init()
	{
		cache.clear();
	}
}
