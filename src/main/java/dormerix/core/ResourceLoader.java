package dormerix.core;

import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The game's texts: one line a key, the key and then one text a language, split by tabs.
 */
public final class ResourceLoader
{
	/**
	 * Holds the language of the last load; -1 until the first one.
	 */
	public static int loadedLanguage = -1;

	private Hashtable table = new Hashtable();
	private int languages = 0;

	public static ResourceLoader load( String path, int lang )
	{
		ResourceLoader loader = new ResourceLoader();
		Vector lines = readLines( path );

		for( int i = 0; i < lines.size(); i++ )
			loader.addLine( (String) lines.elementAt( i ) );

		// Every column is kept whatever lang is; lang is only recorded here.
		loadedLanguage = lang;
		return loader;
	}

	/** The lines of a UTF-8 text resource; none when it is missing. */
	public static Vector readLines( String path )
	{
		Vector lines = new Vector();

		try
		{
			// A missing resource gives a null stream, which ends in the catch with no lines.
			InputStreamReader reader = new InputStreamReader( ResourceLoader.class.getResourceAsStream( path ), "UTF-8" );
			StringBuffer line = new StringBuffer();
			int c;

			do
			{
				c = reader.read();
				if( c == '\n' || c == -1 )
				{
					// Empty lines are dropped, and '\r' is skipped so CRLF files read the same.
					if( line.length() > 0 )
						lines.addElement( line.toString() );
					line.setLength( 0 );
				}
				else if( c != '\r' )
				{
					line.append( (char) c );
				}
			}
			while( c != -1 );

			reader.close();
		}
		catch( Exception e )
		{
			Log.write( 2, "Loading " + path + " failed" );
		}

		return lines;
	}

	/** The numbers of a line, split by spaces. */
	public static float[] numbers( String line )
	{
		Vector values = new Vector();
		int start = 0;

		// The pass at i == length flushes the last number; for example, "1  2.5" gives {1, 2.5}
		// with no empty entry.
		for( int i = 0; i <= line.length(); i++ )
		{
			if( i == line.length() || line.charAt( i ) == ' ' )
			{
				if( i > start )
					values.addElement( line.substring( start, i ) );
				start = i + 1;
			}
		}

		float[] result = new float[ values.size() ];
		for( int i = 0; i < result.length; i++ )
			result[ i ] = Float.parseFloat( (String) values.elementAt( i ) );

		return result;
	}

	private void addLine( String line )
	{
		Vector fields = new Vector();
		int start = 0;
		int tab;

		while( ( tab = line.indexOf( '\t', start ) ) >= 0 )
		{
			fields.addElement( line.substring( start, tab ) );
			start = tab + 1;
		}
		fields.addElement( line.substring( start ) );

		// A line with no tab holds no text and is ignored; empty columns are kept as "".
		if( fields.size() < 2 )
			return;

		String[] texts = new String[ fields.size() - 1 ];
		for( int i = 0; i < texts.length; i++ )
			texts[ i ] = (String) fields.elementAt( i + 1 );

		// When a key appears twice, the later line wins.
		table.put( fields.elementAt( 0 ), texts );
		languages = Math.max( languages, texts.length );
	}

	/** The text of the key in the language; the key itself where the file has none. */
	public String get( int lang, String key )
	{
		String[] texts = (String[]) table.get( key );

		if( texts == null )
			return key;

		// A language past this line's columns falls back to the first column.
		return texts[ lang < texts.length ? lang : 0 ];
	}

	/** How many languages the file holds. */
	public int count()
	{
		return languages;
	}
}
