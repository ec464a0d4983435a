package dormerix.skiing2;

import dormerix.core.Engine;
import dormerix.core.ResourceLoader;
import dormerix.graphics.Bitmap;
import dormerix.graphics.Draw;
import dormerix.graphics.ImageLoader;

import java.util.Vector;

/**
 * A track's course, read from its file, one line a thing:
 * "limit ms", "config" and the 13 SkierConfig numbers, "left" and "right" with the x y pairs of
 * the borders, "checkpoints" with their heights (the last one is the finish), "object kind x y",
 * "gate x y flipped" and "bonus y". The objects are the snowboard course's: 0 makes the rider fall,
 * 1 stumble on ice, 2 is a ramp that launches it 150 down the slope, 3 a boost, 4 a shield.
 */
public final class Course {
	
	public final static int OBJECT_FALL = 0;
	public final static int OBJECT_ICE = 1;
	public final static int OBJECT_RAMP = 2;
	public final static int OBJECT_BOOST = 3;
	public final static int OBJECT_SHIELD = 4;
	
	/**
	 * Hits are checked against a square, so the reach is 13 px on each axis.
	 */
	private final static int HIT_RADIUS = 14;
	private final static int RAMP_LENGTH = 150;
	
	private final static String[] OBJECT_IMAGES = {"/snb/tree.png", "/snb/ice.png", "/snb/ramp.png", "/snb/boost.png", "/snb/shield.png"};
	
	private Track leftBorder = new Track();
	private Track rightBorder = new Track();
	private Vector checkpoints = new Vector();
	private Vector objects = new Vector();
	private Vector gates = new Vector();
	private Vector bonusRows = new Vector();
	private boolean[] hit;
	
	public Course(String path, Level level, SkierConfig config) {
		Vector lines = ResourceLoader.readLines(path);
		
		for(int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int space = line.indexOf(' ');
			// Every line needs a word followed by a space, or substring throws; unknown words are
			// ignored.
			String word = line.substring(0, space);
			float[] v = ResourceLoader.numbers(line.substring(space + 1));
			
			if(word.equals("limit")) {
				level.timeLimit = (int) v[0];
			} else if(word.equals("config")) {
				config.set(v);
			} else if(word.equals("left") || word.equals("right")) {
				Track border = word.equals("left") ? leftBorder : rightBorder;
				// A trailing odd number on a border line is ignored.
				for(int p = 0; p + 1 < v.length; p += 2) {
					border.add(new Segment(v[p], v[p + 1]));
				}
			} else if(word.equals("checkpoints")) {
				for(int p = 0; p < v.length; p++) {
					checkpoints.addElement(new Integer((int) v[p]));
				}
			} else if(word.equals("object")) {
				// Kept as read: kind, x, y.
				objects.addElement(v);
			} else if(word.equals("gate")) {
				Segment gate = new Segment(v[0], v[1]);
				// Each gate gets its own 2-frame Bitmap over the cached image, so its flag's frame
				// changes on its own.
				gate.flag = new Bitmap(ImageLoader.load("/skiing/flag.png").image, 2);
				// Any non-zero value counts as flipped.
				gate.flipped = v[2] != 0;
				gates.addElement(gate);
			} else if(word.equals("bonus")) {
				bonusRows.addElement(new Integer((int) v[0]));
			}
		}
		
		// Sized only after every line is read: one flag per object.
		hit = new boolean[objects.size()];
	}
	
	public Track getLeftBorder() {
		return leftBorder;
	}
	
	public Track getRightBorder() {
		return rightBorder;
	}
	
	public int getCheckpointCount() {
		return checkpoints.size();
	}
	
	public int getCheckpointY(int i) {
		return ((Integer) checkpoints.elementAt(i)).intValue();
	}
	
	public int getGateCount() {
		return gates.size();
	}
	
	/** The gate, or null once all are passed. */
	public Segment getGate(int i) {
		return i < gates.size() ? (Segment) gates.elementAt(i) : null;
	}
	
	/** The height of the gate; below the course once all are passed. */
	public float getGateY(int i) {
		// Float.MAX_VALUE keeps any height short of the next gate once all gates are passed.
		return i < gates.size() ? getGate(i).y : Float.MAX_VALUE;
	}
	
	public int getBonusCount() {
		return bonusRows.size();
	}
	
	public int getBonusY(int i) {
		return ((Integer) bonusRows.elementAt(i)).intValue();
	}
	
	/** Where a rider that fell at x, y starts again: the middle of the course at that height. */
	public int respawnX(int x, int y) {
		// x is not used; borders at 40 and 200 give 120.
		return (int) ((leftBorder.xAt(y) + rightBorder.xAt(y)) / 2);
	}
	
	public int respawnY(int x, int y) {
		return y;
	}
	
	/** A new run: every object is there again and the flags stand straight. */
	public void reset() {
		for(int i = 0; i < hit.length; i++) {
			hit[i] = false;
		}
		for(int i = 0; i < gates.size(); i++) {
			getGate(i).flag.setVariant(0);
		}
	}
	
	/** The object the rider's feet at x, y reach, or -1; each object acts once a run. */
	public int hitObject(float x, float y) {
		for(int i = 0; i < objects.size(); i++) {
			float[] o = (float[]) objects.elementAt(i);
			// The first unused object in file order wins; it is marked before returning, so it
			// acts once per run.
			if(!hit[i] && Math.abs(o[1] - x) < HIT_RADIUS && Math.abs(o[2] - y) < HIT_RADIUS) {
				hit[i] = true;
				return i;
			}
		}
		return -1;
	}
	
	/** What the object does to the snowboarder. */
	public void apply(int i, Skier skier) {
		float[] o = (float[]) objects.elementAt(i);
		int kind = (int) o[0];
		
		skier.countHit(kind);
		if(kind == OBJECT_FALL) {
			skier.fall();
		} else if(kind == OBJECT_ICE) {
			skier.stumble();
		} else if(kind == OBJECT_RAMP) {
			// The landing point lies RAMP_LENGTH below the ramp, at the same x.
			skier.launch((int) o[1], (int) o[2] + RAMP_LENGTH);
		} else if(kind == OBJECT_BOOST) {
			skier.startBoost(1);
		} else if(kind == OBJECT_SHIELD) {
			skier.startBoost(2);
		}
	}
	
	/** Draws the course with the world point camX, camY at the top left of the screen. */
	public void draw(int camX, int camY) {
		Draw.setColor(0xF4F8FF);
		Draw.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
		
		Draw.setColor(0x3060C0);
		drawBorder(leftBorder, camX, camY);
		drawBorder(rightBorder, camX, camY);
		
		for(int i = 0; i < checkpoints.size(); i++) {
			int y = getCheckpointY(i);
			// The last checkpoint, the finish, is drawn red.
			Draw.setColor(i == checkpoints.size() - 1 ? 0xE02020 : 0xB0B8C8);
			Draw.drawLine((int) leftBorder.xAt(y) - camX, y - camY, (int) rightBorder.xAt(y) - camX, y - camY);
		}
		
		for(int i = 0; i < objects.size(); i++) {
			float[] o = (float[]) objects.elementAt(i);
			// Ramps stay drawn after use; the other objects vanish once hit.
			if(!hit[i] || o[0] == OBJECT_RAMP) {
				// Anchor 3 centres the image on its point.
				Draw.drawImage(ImageLoader.load(OBJECT_IMAGES[(int) o[0]]), (int) o[1] - camX, (int) o[2] - camY, 3);
			}
		}
		
		for(int i = 0; i < gates.size(); i++) {
			Segment gate = getGate(i);
			// Anchor 33 is HCENTER|BOTTOM: the flag stands on the gate's point.
			Draw.drawImage(gate.flag, (int) gate.x - camX, (int) gate.y - camY, 33);
		}
	}
	
	private void drawBorder(Track border, int camX, int camY) {
		// A border with fewer than two points draws nothing.
		for(int i = 1; i < border.size(); i++) {
			Segment a = border.get(i - 1);
			Segment b = border.get(i);
			Draw.drawLine((int) a.x - camX, (int) a.y - camY, (int) b.x - camX, (int) b.y - camY);
		}
	}
}
