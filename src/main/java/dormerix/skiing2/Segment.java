package dormerix.skiing2;

import dormerix.graphics.Bitmap;

/**
 * A point of a track: a corner of a border, or a gate with its flag, passed on the left when flipped.
 */
public final class Segment {
	
	/**
	 * These are world coordinates. Track expects y to rise from one point to the next.
	 */
	public float x;
	public float y;
	public Bitmap flag = null;
	public boolean flipped = false;
	
	public Segment(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
