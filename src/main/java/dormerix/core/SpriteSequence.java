package dormerix.core;

import dormerix.graphics.Bitmap;
import dormerix.graphics.Draw;
import dormerix.graphics.ImageLoader;

import java.util.Vector;

/**
 * An animation loaded from an .esa file: the first line names the image, then one line a frame,
 * "x y width height offsetX offsetY duration", the frame's part of the image, where it is drawn
 * from the skier's position and how many milliseconds it shows.
 */
public final class SpriteSequence
{
	public static final class Frame
	{
		public int x, y, width, height, offsetX, offsetY, duration;
	}

	private Bitmap image;
	private Frame[] frames = new Frame[ 0 ];
	private float speed = 1f;
	private float loops = 1f;

	public void load( String path )
	{
		try
		{
			Vector lines = ResourceLoader.readLines( path );
			// The image path is trimmed; a missing image leaves image null, and draw() then paints
			// nothing.
			image = ImageLoader.load( ( (String) lines.elementAt( 0 ) ).trim() );
			frames = new Frame[ lines.size() - 1 ];

			for( int i = 0; i < frames.length; i++ )
			{
				// Each frame line must hold all seven numbers.
				float[] v = ResourceLoader.numbers( (String) lines.elementAt( i + 1 ) );
				Frame f = new Frame();
				f.x = (int) v[ 0 ];
				f.y = (int) v[ 1 ];
				f.width = (int) v[ 2 ];
				f.height = (int) v[ 3 ];
				f.offsetX = (int) v[ 4 ];
				f.offsetY = (int) v[ 5 ];
				f.duration = (int) v[ 6 ];
				frames[ i ] = f;
			}
		}
		catch( Exception e )
		{
			Log.write( 2, "Loading " + path + " failed" );
		}
	}

	/** Plays the animation at this speed, this many times over before it is over. */
	public void setPlayback( float speed, float loops )
	{
		this.speed = speed;
		this.loops = loops;
	}

	/** The frame shown after this many milliseconds, or 1000 + the last frame once the animation is over. */
	public int frameAt( int millis )
	{
		int total = 0;
		for( int i = 0; i < frames.length; i++ )
			total += frames[ i ].duration;

		// For example, durations 100, 100 and 200 (total 400), speed 2 and millis 250 give t =
		// 500; with loops 2, frame 1 shows.
		int t = (int) ( millis * speed );
		// A total of 0 also keeps the modulo and the loop below from running; no frames at all
		// gives 999.
		if( total <= 0 || t >= total * loops )
			return 1000 + frames.length - 1;

		// loops may be fractional; with 1.5, the animation stops halfway through its second pass.
		t %= total;
		int i = 0;
		while( t >= frames[ i ].duration )
			t -= frames[ i++ ].duration;

		return i;
	}

	public Frame getFrame( int i )
	{
		return frames[ i ];
	}

	public int getOffsetX( int i )
	{
		return frames[ i ].offsetX;
	}

	public int getOffsetY( int i )
	{
		return frames[ i ].offsetY;
	}

	public int getWidth( int i )
	{
		return frames[ i ].width;
	}

	public int getHeight( int i )
	{
		return frames[ i ].height;
	}

	public void draw( int i, int x, int y )
	{
		Frame f = frames[ i ];
		Draw.drawRegion( image, f.x, f.y, f.width, f.height, x, y );
	}
}
