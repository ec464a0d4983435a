/*
 * Holds the thirteen tuning numbers a track's skier is built from, with the defaults below until
 * set() overwrites them from an array.
 */
package dormerix.skiing2;

/**
 * How a track's skier steers and speeds; both skiers read it.
 */
public final class SkierConfig {
	
	public float turnRate = 300;
	public float headingSpeed = 100;
	public float turnDuration = 300;
	public float minCarve = 30;
	public float carveAccel = 0.5f;
	public float baseSlide = 30;
	public float minSlide = 0.3f;
	public float normalSpeed = 200;
	public float boostSpeed = 350;
	public float slideAccel = 60;
	public float brakeAccel = 100;
	public float trickDistance = 4000;
	public float boostDistance = 10000;
	
	/**
	 * Reads the array by position, v[0] into turnRate through v[12] into boostDistance; an array
	 * shorter than 13 throws after the fields before the missing index have already changed, and
	 * extra values are ignored.
	 */
	public void set(float[] v) {
		turnRate = v[0];
		headingSpeed = v[1];
		turnDuration = v[2];
		minCarve = v[3];
		carveAccel = v[4];
		baseSlide = v[5];
		minSlide = v[6];
		normalSpeed = v[7];
		boostSpeed = v[8];
		slideAccel = v[9];
		brakeAccel = v[10];
		trickDistance = v[11];
		boostDistance = v[12];
	}
}
