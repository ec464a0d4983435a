package dormerix.core;

/**
 * A 2D vector; angles are in degrees, 0 straight down the slope.
 */
public final class Vector2
{
	public float x;
	public float y;

	public void normalize()
	{
		float length = (float) Math.sqrt( x * x + y * y );

		// A zero vector is left as it is.
		if( length > 0 )
		{
			x /= length;
			y /= length;
		}
	}

	/** The heading, 0 to 360, that moves along the vector (positive turns to the right). */
	public static float angleOf( Vector2 v )
	{
		// atan2(x, y) makes 0 point along +y and (1, 0) give 90.
		float angle = (float) Math.toDegrees( Math.atan2( v.x, v.y ) );

		if( angle < 0 )
			angle += 360;

		return angle;
	}

	/** Sets v to the unit vector of the heading, with x mirrored: the skiers flip it back. */
	public static void fromAngle( float angle, Vector2 v )
	{
		double rad = Math.toRadians( angle );

		// fromAngle(90) gives (-1, 0), so it is the inverse of angleOf() only once x is flipped
		// back.
		v.x = (float) -Math.sin( rad );
		v.y = (float) Math.cos( rad );
	}
}
