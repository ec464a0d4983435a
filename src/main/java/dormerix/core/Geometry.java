package dormerix.core;

/**
 * Segment maths.
 */
public final class Geometry
{
	/**
	 * Where the segment (x1, y1)-(x2, y2) crosses the segment (x3, y3)-(x4, y4): the parameter
	 * along the first one, 0 to 1, or -1 when they do not cross.
	 */
	public static float intersect( float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4 )
	{
		float dx = x2 - x1;
		float dy = y2 - y1;
		float ex = x4 - x3;
		float ey = y4 - y3;
		float denom = dx * ey - dy * ex;

		// Parallel or collinear segments count as not crossing.
		if( denom == 0 )
			return -1;

		// For example, (0,0)-(2,0) against (1,-1)-(1,1): denom is 4, t = 0.5 and u = 0.5.
		float t = ( ( x3 - x1 ) * ey - ( y3 - y1 ) * ex ) / denom;
		float u = ( ( x3 - x1 ) * dy - ( y3 - y1 ) * dx ) / denom;

		if( t < 0 || t > 1 || u < 0 || u > 1 )
			return -1;

		return t;
	}
}
