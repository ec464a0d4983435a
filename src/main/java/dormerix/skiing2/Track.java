package dormerix.skiing2;

import java.util.Vector;

/**
 * A border of the course: points from the top of the slope down.
 */
public final class Track {
	
	private Vector points = new Vector();
	
	public void add(Segment point) {
		points.addElement(point);
	}
	
	public int size() {
		return points.size();
	}
	
	/** The point, or null past the ends. */
	public Segment get(int i) {
		if(i < 0 || i >= points.size()) {
			return null;
		}
		return (Segment) points.elementAt(i);
	}
	
	/** The first point from start on that lies lower than y; size() when none. */
	public int findIndex(float y, int start) {
		int i = start < 0 ? 0 : start;
		while(i < points.size() && get(i).y <= y) {
			i++;
		}
		return i;
	}
	
	/** The border's x at the height y. */
	public float xAt(float y) {
		int i = findIndex(y, 0);
		// Above the first point or below the last one, the border keeps that end point's x.
		if(i <= 0 || i >= size()) {
			return get(i <= 0 ? 0 : size() - 1).x;
		}
		Segment a = get(i - 1);
		Segment b = get(i);
		// Here a.y <= y < b.y, so the divisor is never 0. With a=(10,0), b=(30,100) and y=50 the
		// result is 20.
		return a.x + (b.x - a.x) * (y - a.y) / (b.y - a.y);
	}
}
