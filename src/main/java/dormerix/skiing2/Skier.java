/*
 * Runs one skier's run as a state machine over the STATE_ constants. update() is called once per
 * tick: it advances timers and speed, moves the skier along its heading, tests each move against
 * the course's left and right border tracks, and picks the animation, frame and screen position.
 * draw() then renders from those fields, at most once per update(). loadAssets() must run before
 * reset(), update() or draw(), because it allocates the animations, images and hitCounts they use.
 * A run goes reset(), then start(), then the countdown, start animation and slide, and ends
 * through brake, happy or sad into STATE_EXERCISE_END, while fall(), stumble() and launch() divert
 * the slide and return to it.
 */
package dormerix.skiing2;

import dormerix.core.Engine;
import dormerix.core.Geometry;
import dormerix.core.SpriteSequence;
import dormerix.core.Vector2;
import dormerix.graphics.Bitmap;
import dormerix.graphics.Draw;
import dormerix.graphics.ImageLoader;
import dormerix.menu.AchievementsScreen;
import dormerix.system.Application;

/**
 * Holds the run state and the per-tick draw data that update() computes and draw() reads. It
 * relies on Game.session for clock, delta time, course and level.
 */
public final class Skier {
	
	public final static int STATE_NONE = 0;
	public final static int STATE_PREPARED = 1;
	public final static int STATE_COUNTDOWN = 2;
	public final static int STATE_EXERCISE_START = 3;
	public final static int STATE_SLIDE = 4;
	public final static int STATE_DOWN = 5;
	public final static int STATE_STUMBLE = 6;
	public final static int STATE_LAUNCH = 7;
	public final static int STATE_STRUGGLE = 8;
	public final static int STATE_BREAK = 9;
	public final static int STATE_HAPPY = 10;
	public final static int STATE_SAD = 11;
	public final static int STATE_EXERCISE_END = 12;
	
	public final static int ANIM_START = 0;
	public final static int ANIM_SLALOM = 1;
	public final static int ANIM_BRAKE = 2;
	public final static int ANIM_HAPPY = 3;
	public final static int ANIM_SAD = 4;
	public final static int ANIM_SPEEDING = 5;
	public final static int ANIM_BALANS = 6;
	public final static int ANIM_FALL = 7;
	public final static int ANIM_JUMP = 8;
	
	private final static int ANIM_COUNT = 9;
	
	private final static int KIND_BOOST = 1;
	private final static int KIND_SHIELD = 2;
	
	private final static int CELEBRATE_SAY_ON_YOUR_BOARDS = 0;
	private final static int CELEBRATE_SAY_COME_ON = 1;
	private final static int CELEBRATE_SAY_YOU_CAN_DO_THAT = 2;
	
	private final static float OFFSET_X = 44;
	
	private final static float OFFSET_Y = 45;
		
	private final static float MAX_ANGLE = 75;
		
	/**
	 * Multiplies the top slide speed while the speeding pose is active.
	 */
	private float jumpFactor = 1.2f;
	
	/**
	 * When 1, segmentAt() bins the heading into frames 0 to 10; any other value pins the frame to
	 * 5.
	 */
	private int angleMode = 1;
	
	/**
	 * Screen anchor for the sprite; spriteX works out to this minus the current frame's own
	 * offset. loadAssets() recomputes offsetX from the scale, and offsetY is reset to 40.
	 */
	public static int offsetX = 60;
	public static int offsetY = 40;
	
	/**
	 * One counter per hit kind, indexed 0 to 10, so countHit() accepts only those kinds.
	 */
	private int[] hitCounts = null;
	
	private int state;
	
	private SpriteSequence[] animations;
	
	private Bitmap smashImage = null;
	
	private Bitmap[] auraImages = null;
	
	/**
	 * Current speed in units per second; each tick's move is deltaTime times this.
	 */
	private float speed;
	
	/**
	 * Top speed before the carve factor is applied, set each slide tick from normalSpeed or
	 * boostSpeed.
	 */
	private float slideSpeed;
	
	/**
	 * Speed factor: clampCarve() lowers it as the gap between heading and targetHeading grows, and
	 * updateSlide() raises it back toward 1.
	 */
	private float carve;
	
	/**
	 * Course position; adding OFFSET_X and OFFSET_Y gives the point tested against the borders.
	 */
	private float worldX;
	
	private float worldY;
	
	/**
	 * World position plus the current frame's offset; several states copy it back into the world
	 * position when an animation ends.
	 */
	private float drawX;
	
	private float drawY;
	
	private float prevWorldX;
	
	private float prevWorldY;
	
	/**
	 * Steered angle in degrees, raised by steerRight() and lowered by steerLeft(), kept within
	 * plus or minus MAX_ANGLE.
	 */
	private float heading;
	
	/**
	 * Angle that actually drives movement; it chases heading at headingSpeed degrees per second.
	 */
	private float targetHeading;
	
	/**
	 * True from beginSlide() until the last checkpoint is passed. While false, input is ignored
	 * and heading drifts back to 0.
	 */
	private boolean steering;
	
	/**
	 * Milliseconds over which a held steer ramps from no turn to full turnRate.
	 */
	private float turnDuration = 300;
	
	/**
	 * Time the current left steer began, or 0 when it has been released.
	 */
	private int leftPressTime;
	
	private int rightPressTime;
	
	/**
	 * Reused per-tick displacement vector, rewritten by applySlideForce().
	 */
	private Vector2 force = new Vector2();
	
	/**
	 * World Y that ends a launch and returns the skier to sliding.
	 */
	private int finishY;
	
	/**
	 * Time the power-up began; 0 means none, so isBoosting() is false.
	 */
	private int boostStart = 0;
	
	private int boostKind = 0;
	
	/**
	 * Counts completed plays of the happy animation; finish() is called on the fourth.
	 */
	private int trickCount;
	
	private SpriteSequence snowLeftEffect = null;
	
	private SpriteSequence snowDustEffect = null;
	
	/**
	 * Start time of the one-shot snow spray; 0 means no spray is showing.
	 */
	private int effectStart;
	
	private int effectX = 0;
	
	private int effectY = 0;
	
	private int animIndex;
	
	private int frame;
	
	private int spriteX;
	
	private int spriteY;
	
	/**
	 * Sprite bottom in world Y, compared against checkpoint Y values to detect passing them.
	 */
	private int spriteBottom;
	
	private int stateStart;
	
	/**
	 * Set at the end of draw() and cleared by update(), so repeated draw() calls in one tick
	 * render nothing more.
	 */
	private boolean drawn;
	
	/**
	 * Countdown start time, replaced by the race start time in begin().
	 */
	private int startTime = 0;
	
	/**
	 * Countdown stage, one per second of the three-second countdown.
	 */
	private int celebrateStage = 0;
	
	/**
	 * True from begin() until the last checkpoint; only then does elapsed accumulate and border
	 * collision run.
	 */
	private boolean scoring;
	
	private int elapsed;
	
	private int lastCheck;
	
	/**
	 * Index of the next checkpoint to pass.
	 */
	private int segmentIndex;
	
	/**
	 * Per border side (0 left, 1 right), the search hint passed to findIndex() on the next check.
	 */
	private int[] segmentHits = new int[2];
	
	/**
	 * Set by pressLeft(), but a slide tick overwrites it with 1 or 0 from Engine.isFast(), which
	 * selects the speeding pose.
	 */
	private int leftTurnStart;
	
	/**
	 * Set by pressRight(); while nonzero the jump pose shows, and the spray and targetHeading
	 * chase are skipped. It clears 700 ms after it was set.
	 */
	private int rightTurnStart;
	
	/**
	 * Degrees per second of turning at full ramp; half this rate re-centres the heading when not
	 * steering.
	 */
	private float turnRate = 300;
	
	private float headingSpeed = 100;
	
	/**
	 * Lower bound that clampCarve() applies to carve.
	 */
	private float minCarve = 30;
	
	private float carveAccel = 0.5f;
	
	private float baseSlide = 30;
	
	/**
	 * Floor for speed after a border hit halves it.
	 */
	private float minSlide = 0.3f;
	
	private float normalSpeed = 200;
	
	private float boostSpeed = 350;
	
	/**
	 * Acceleration without boost; the boosted case uses brakeAccel, and slowing down uses twice
	 * the chosen value.
	 */
	private float slideAccel = 60;
	
	private float brakeAccel = 100;
	
	/**
	 * Marks a border hit this tick, so speed is halved once even if several collision passes hit.
	 */
	private boolean collided = false;
	
	/**
	 * World position the skier is snapped to after a border hit.
	 */
	private float collisionX = 0;
	
	private float collisionY = 0;
	
	public Skier() {}
	
	/**
	 * True for STATE_PREPARED through STATE_STRUGGLE, i.e. before the brake and finish states.
	 */
	public boolean isRunning() {
		return state > STATE_NONE && state <= STATE_STRUGGLE;
	}
	
	/**
	 * Copies tuning values. beginSlide() and launch() read normalSpeed and baseSlide, so call this
	 * before they run for the values to apply.
	 */
	public void applyConfig(SkierConfig cfg) {
		turnRate = cfg.turnRate;
		headingSpeed = cfg.headingSpeed;
		turnDuration = cfg.turnDuration;
		minCarve = cfg.minCarve;
		carveAccel = cfg.carveAccel;
		baseSlide = cfg.baseSlide;
		minSlide = cfg.minSlide;
		normalSpeed = cfg.normalSpeed;
		boostSpeed = cfg.boostSpeed;
		slideAccel = cfg.slideAccel;
		brakeAccel = cfg.brakeAccel;
	}
	
	public void loadAssets() {
		
		animations = new SpriteSequence[ANIM_COUNT];
		
		// Every slot gets a sequence before loading, so an index whose load fails still holds an
		// object.
		for(int i = 0; i < ANIM_COUNT; i++) {
			animations[i] = new SpriteSequence();
		}
		
		animations[ANIM_START].load("/snb/start.esa");
		animations[ANIM_SLALOM].load("/snb/slalom.esa");
		animations[ANIM_BRAKE].load("/snb/break.esa");
		animations[ANIM_HAPPY].load("/snb/happy.esa");
		animations[ANIM_SAD].load("/snb/sad.esa");
		animations[ANIM_BALANS].load("/snb/balans.esa");
		animations[ANIM_FALL].load("/snb/fall.esa");
		animations[ANIM_JUMP].load("/snb/jump.esa");
		animations[ANIM_SPEEDING].load("/snb/speeding.esa");
		
		snowLeftEffect = new SpriteSequence();
		snowLeftEffect.load("/snb/snow_left.esa");
		
		snowDustEffect = new SpriteSequence();
		snowDustEffect.load("/snb/snow_dust.esa");
		
		hitCounts = new int[11];

		smashImage = ImageLoader.load("/snb/ice_smash.png");
		
		auraImages = new Bitmap[2];
		
		auraImages[0] = ImageLoader.load("/snb/aura_boost.png");
		auraImages[1] = ImageLoader.load("/snb/aura_shield.png");
		
		// Centres the sprite anchor per scale: with screenWidth 240, scale 2 gives 240 - 44 = 196.
		// Any other scale keeps the previous value.
		if(Game.scale == 1) {
			offsetX = Engine.screenWidth / 2 - 44;
		} else if(Game.scale == 2) {
			offsetX = Engine.screenWidth - 44;
		} else if(Game.scale == 4) {
			offsetX = Engine.screenWidth * 2 - 44;
		}
		offsetY = 40;
	}
	
	public int getState() {
		return state;
	}
	
	public int getStartTime() {
		return startTime;
	}
	
	/**
	 * Puts the skier on the start spot (535, 75) in STATE_PREPARED and clears run counters and
	 * timers. It writes hitCounts, so loadAssets() must have run.
	 */
	public void reset() {
		worldX = 535;
		worldY = 75;
		prevWorldX = worldX;
		prevWorldY = worldY;
		state = STATE_PREPARED;
		drawX = worldX;
		drawY = worldY;
		scoring = false;
		elapsed = 0;
		lastCheck = 0;
		segmentIndex = 0;
		segmentHits[0] = 0;
		segmentHits[1] = 0;
		leftTurnStart = 0;
		rightTurnStart = 0;
		effectStart = 0;
		Game.session.prepareRun();
		startTime = 0;
		celebrateStage = 0;
		finishY = 0;
		boostStart = 0;
		boostKind = 0;
		for(int i = 0; i < 11; i++) {
			hitCounts[i] = 0;
		}
		
		if(Game.session != null && Game.session.getCourse() != null) {
			Game.session.getCourse().reset();
		}
	}
	
	public void prepare() {
		state = STATE_PREPARED;
	}
	
	/**
	 * Only acts in STATE_PREPARED, so repeated calls during the countdown do not restart it.
	 */
	public void start(int time) {
		if(state == STATE_PREPARED) {
			state = STATE_COUNTDOWN;
			startTime = time;
			Engine.sound.handleCommand(16);
		}
	}
	
	/**
	 * The boost counts as active only while boostStart is above 0, so a start at session time 0
	 * reads as inactive.
	 */
	public void startBoost(int kind) {
		boostStart = Game.session.time;
		boostKind = kind;
	}
	
	private boolean isBoosting(int kind) {
		return boostKind == kind && boostStart > 0;
	}
	
	/**
	 * A press is recorded only when neither turn is in progress, so the first of the two wins
	 * until it is cleared.
	 */
	public void pressLeft() {
		if(leftTurnStart == 0 && rightTurnStart == 0) {
			leftTurnStart = Game.session.time;
		}
	}
	
	public boolean isTurningLeft() {
		return leftTurnStart > 0;
	}
	
	public void pressRight() {
		if(leftTurnStart == 0 && rightTurnStart == 0) {
			rightTurnStart = Game.session.time;
		}
	}
	
	public boolean isTurningRight() {
		return rightTurnStart > 0;
	}
	
	public int getSpriteBottom() {
		return spriteBottom;
	}
	
	/**
	 * Coordinates are screen positions; draw() shows the spray once and then clears it.
	 */
	public void setEffect(int x, int y) {
		effectX = x;
		effectY = y;
		effectStart = Game.session.time;
	}
	
	public void draw() {
		
		// Renders only once per update(), using the frame, position and animation update() chose.
		if(drawn) {
			return;
		}
		try {
			
			// The dust cycles four frames, one per 100 ms: session time 1234 gives 12 % 4 = frame
			// 0.
			if(state == STATE_SLIDE) {
				effectX = spriteX + animations[animIndex].getWidth(frame) / 2;
				effectY = spriteY + animations[animIndex].getHeight(frame) - 66 / Game.scale;
				
				int time = Game.session.time / 100 % 4;
				
				snowDustEffect.draw(time, effectX, effectY);
				
			}
			
			if(effectStart != 0) {
			
				// While braking, the spray is placed a tenth of the screen right of the sprite
				// centre and restarts whenever it runs past its end, so it loops.
				if(state == STATE_BREAK) {
					effectX = spriteX + animations[animIndex].getWidth(frame) / 2 + Engine.screenWidth / 10;
					effectY = spriteY + animations[animIndex].getHeight(frame) - 33 / Game.scale;
				
					int time = snowLeftEffect.frameAt(Game.session.time - effectStart);
					// A frameAt result of 1000 or more is treated as the sequence having run past
					// its end.
					if(time >= 1000) {
						effectStart = Game.session.time; //loop effect
						time = 0;
					}
					
					snowLeftEffect.draw(time, effectX, effectY);
				} else {
					// Outside braking the spray plays once, then effectStart and the position
					// return to 0.
					int time = snowLeftEffect.frameAt(Game.session.time - effectStart);
					if(time >= 1000) {
						effectStart = 0;
						effectX = 0;
						effectY = 0;
					} else {
						snowLeftEffect.draw(time, effectX, effectY);
					}
				}
			}
		} catch(Exception e) {
			
		}
		
		// While struggling after a crash the sprite blinks: it is visible only in the second half
		// of each 300 ms.
		if(state == STATE_STRUGGLE) {
			int time = Game.session.time - stateStart;
			if(time % 300 > 150) {
				animations[animIndex].draw(frame, spriteX, spriteY);
			}
		} else if(state == STATE_STUMBLE) {
			// A stumble shows the smash image in place of the sprite, at coordinates divided by
			// the scale.
			Draw.drawImage(smashImage, spriteX / Game.scale, spriteY / Game.scale, 0);
		} else {
		
			if(isSliding()) {
				// Auras draw before the sprite so they sit behind it. Solid for the first 4000 ms,
				// then visible for 200 ms of every 400 until the boost expires at 5000 ms.
				if(isBoosting(KIND_BOOST)) {
					if(Game.session.time - boostStart >= 4000) {
						
						int time = Game.session.time - boostStart - 4000;
						if(time % 400 < 200) {
							Draw.drawImage(auraImages[0], spriteX / Game.scale, spriteY / Game.scale, 0);
						}
					} else {
						Draw.drawImage(auraImages[0], spriteX / Game.scale, spriteY / Game.scale, 0);
					}
				} else if(isBoosting(KIND_SHIELD)) {
					if(Game.session.time - boostStart >= 4000) {
						
						int time = Game.session.time - boostStart - 4000;
						if(time % 400 < 200) {
							Draw.drawImage(auraImages[1], spriteX / Game.scale, spriteY / Game.scale, 0);
						}
					
					} else {
						Draw.drawImage(auraImages[1], spriteX / Game.scale, spriteY / Game.scale, 0);
					}
				}
			}
			
			animations[animIndex].draw(frame, spriteX, spriteY);
		}
		
		drawn = true;
	}
	
	/**
	 * Ramps the turn with how long the key has been held. With turnDuration 300, 150 ms held gives
	 * a ramp of 0.5; at turnRate 300 and deltaTime 0.02 that adds 3 degrees this tick.
	 */
	public void steerRight() {
		
		if(state != STATE_SLIDE) {
			return;
		}
		
		if(!steering) {
			return;
		}
		
		if(rightPressTime == 0) {
			rightPressTime = Game.session.time;
		}
		
		float duration = (float) (Game.session.time - rightPressTime) / (float) turnDuration;
		
		if(duration > 1) {
			duration = 1;
		}
		
		heading += Game.session.deltaTime * turnRate * duration;
		
		if(heading > MAX_ANGLE) {
			heading = MAX_ANGLE;
		}
		
		// Steering opens the gap to targetHeading, so carve and therefore top speed are
		// recomputed.
		clampCarve();
	}
	
	/**
	 * Mirror of steerRight(), lowering heading toward -MAX_ANGLE.
	 */
	public void steerLeft() {
		
		if(state != STATE_SLIDE) {
			return;
		}
		
		if(!steering) {
			return;
		}
		
		if(leftPressTime == 0) {
			leftPressTime = Game.session.time;
		}
		
		float duration = (float) (Game.session.time - leftPressTime) / (float) turnDuration;
		
		if(duration > 1) {
			duration = 1;
		}
		
		heading -= Game.session.deltaTime * turnRate * duration;
		
		if(heading < -MAX_ANGLE) {
			heading = -MAX_ANGLE;
		}
		
		clampCarve();
	}
	
	/**
	 * Clearing the press time restarts the ramp from zero on the next steer.
	 */
	public void releaseLeft() {
		leftPressTime = 0;
	}
	
	public void releaseRight() {
		rightPressTime = 0;
	}
	
	/**
	 * A 120 degree gap would bring carve to 0. Example: targetHeading 0 and heading 60 give 1 -
	 * 0.5 = 0.5, then the minCarve floor applies.
	 */
	private void clampCarve() {
		carve = Math.abs(targetHeading - heading) / 120;
		carve = 1 - carve;
		if(carve < minCarve) {
			carve = minCarve;
		}
	}
	
	/**
	 * Carve regrows toward 1, and speed moves toward carve * slideSpeed without overshooting. With
	 * slideSpeed 200 and carve 0.5 the cap is 100; speed 120 with accel 60 and deltaTime 0.05
	 * drops by 6 to 114.
	 */
	private void updateSlide(boolean boosted) {
		carve += Game.session.deltaTime * carveAccel;
		if(carve > 1) {
			carve = 1;
		}
		float maxSpeed = carve * slideSpeed;
		float accel = slideAccel;
		if(boosted) {
			accel = brakeAccel;
		}
		if(speed < maxSpeed) {
			speed += Game.session.deltaTime * accel;
			if(speed > maxSpeed) {
				speed = maxSpeed;
			}
		} else if(speed > maxSpeed) {
			speed -= Game.session.deltaTime * 2 * accel;
			if(speed < maxSpeed) {
				speed = maxSpeed;
			}
		}
	}
	
	/**
	 * Turns the heading into this tick's displacement, scaled by deltaTime * speed, with the x
	 * component's sign flipped from what Vector2.fromAngle gives.
	 */
	private void applySlideForce(float theHeading, Vector2 theVector) {
		Vector2.fromAngle(theHeading, theVector);
		theVector.x = theVector.x * -(Game.session.deltaTime * speed);
		theVector.y = theVector.y * (Game.session.deltaTime * speed);
	}
	
	// Maps a heading in degrees to a slalom frame between 0 and 10.
	private int segmentAt(float angle) {
		if(angleMode == 1) {
			// Bins of 15 degrees centred on frame 5, rounded by adding 0.5: 37 degrees gives 2.47
			// + 5.5 = 7.97, so frame 7; 75 gives 10.5, so frame 10.
			int frame = (int) (angle / 15 + 5 + 0.5f);
			if(frame > 10) {
				System.out.println("OUT OF RANGE !!!");
				frame = 10;
			} else if(frame < 0) {
				System.out.println("OUT OF RANGE !!!");
				frame = 0;
			}
			return frame;
		}
		
		return 5;
	}
	
	/**
	 * Only acts in STATE_DOWN or STATE_STUMBLE. The course supplies a respawn point near the fall,
	 * and the offsets are subtracted so the tested point lands on it. STATE_STRUGGLE then runs for
	 * 1200 ms.
	 */
	private void crash(float fallX, float fallY) {
		if(state == STATE_DOWN || state == STATE_STUMBLE) {
			
			int sceneX = Game.session.getCourse().respawnX((int) fallX, (int) fallY) - (int) OFFSET_X;
			int sceneY = Game.session.getCourse().respawnY((int) fallX, (int) fallY) - (int) OFFSET_Y;
			
			worldX = sceneX;
			worldY = sceneY;
			drawX = worldX;
			drawY = worldY;
			prevWorldX = worldX;
			prevWorldY = worldY;
			
			state = STATE_STRUGGLE;
			carve = 1;
			leftTurnStart = 0;
			rightTurnStart = 0;
			
			state = STATE_STRUGGLE;
			
			stateStart = Game.session.time;
		}
	}

	/**
	 * Starts a slide facing straight down at baseSlide speed with full carve; the top speed then
	 * comes from normalSpeed.
	 */
	private void beginSlide() {
		heading = 0;
		targetHeading = 0;
		steering = true;
		state = STATE_SLIDE;
		stateStart = Game.session.time;
		slideSpeed = normalSpeed;
		speed = baseSlide;
		carve = 1;
	}
	
	/**
	 * Tests this tick's move from (x, y) by force against one border edge. On a hit it turns the
	 * skier along the edge, halves speed once per tick, recomputes force and records the snap
	 * position.
	 */
	private boolean collideSegment(int side, float x, float y, Segment seg1, Segment seg2) {
		
		float intersect = Geometry.intersect(x, y, x + force.x, y + force.y, seg1.x, seg1.y, seg2.x, seg2.y);
		// A negative result means no crossing; otherwise it is the fraction along force at which
		// the crossing occurs.
		if(intersect >= 0) {
			float s1X = x + intersect * force.x;
			float s1Y = y + intersect * force.y;
			
			Vector2 dist = new Vector2();
			dist.x = seg2.x - seg1.x;
			dist.y = seg2.y - seg1.y;
			dist.normalize();
			float angle = Vector2.angleOf(dist);
			// Maps the edge angle into -180..180, so 350 becomes -10.
			if(angle >= 180) {
				angle =  -(360 - angle);
			}
			float intersectHeading = 0;
			// The deflection is tilted 5 degrees: on the left border an edge at 20 gives 25,
			// capped at 60; on the right it gives 15, floored at -60.
			if(side == 0) {
				intersectHeading = (float) ((float) angle + 5);
				if(intersectHeading > 60) {
					intersectHeading = 60;
				}
			} else {
				intersectHeading = (float) ((float) angle - 5);
				if(intersectHeading < -60) {
					intersectHeading = -60;
				}
			}
			
			heading = targetHeading = intersectHeading;
			if(!collided) {
				speed *= 0.5f;
				if(speed < minSlide) {
					speed = minSlide;
				}
			}
			applySlideForce(targetHeading, force);
			
			// The snap point is pushed 10 units off the border toward the course, then shifted by
			// the offsets back into world coordinates.
			collisionX = s1X - OFFSET_X;
			if(side == 0) {
				collisionX += 10;
			} else {
				collisionX -= 10;
			}
			
			collisionY = s1Y - OFFSET_Y;
			
			collided = true;
			Application.vibrate(300);
			return true;
		}
		return false;
	}
	
	/**
	 * Finds the border edge near the skier's Y on one side and walks forward through later edges
	 * while the move reaches past them. It returns true on the first hit.
	 */
	private boolean trySteerSegment(int side) {
		Track scene = null;
		if(side == 0) {
			scene = Game.session.getCourse().getLeftBorder();
		} else {
			scene = Game.session.getCourse().getRightBorder();
		}
		
		if(scene == null) {
			return false;
		}
		
		if(scene.size() <= 0) {
			return false;
		}
		
		float myY = worldY + OFFSET_Y;
		
		// myY - OFFSET_Y equals worldY. The stored hint lets the search resume near the last
		// position.
		int i = scene.findIndex(myY - OFFSET_Y, segmentHits[side]);
		
		// Clamped to at least 1 so the pair i - 1, i always exists.
		if(i <= 0) {
			i = 1;
		}
		
		int index0 = i;
		
		float myX = worldX + OFFSET_X; 
		
		Segment seg1 = scene.get(i - 1);
		Segment seg2 = scene.get(i);
		
		if(seg1 != null && seg2 != null) {
			boolean collided = false;
			
			// Continues only while the move ends at or beyond the current edge's lower end and
			// more points remain.
			while(!(collided = collideSegment(side, myX, myY, seg1, seg2))
					&& myY + force.y >= seg2.y
					&& i + 1 < scene.size()) {
			
				i++;
				seg1 = seg2;
				seg2 = scene.get(i);
			}
			
			// The next search starts one point before where this one began.
			segmentHits[side] = index0 - 1;
			if(segmentHits[side] < 0) {
				segmentHits[side] = 0;
			}
			
			return collided;
		}
		
		return false;
	}
	
	public boolean isSliding() {
		return state == STATE_SLIDE;
	}
	
	/**
	 * Ignored while a shield is active. Otherwise it cancels any boost and plays the fall
	 * animation, after which update() calls crash().
	 */
	public void fall() {
		if(!isBoosting(KIND_SHIELD)) {
			AchievementsScreen.snowboardFell = true;
			boostStart = 0;
			state = STATE_DOWN;
			stateStart = Game.session.time;
			animations[ANIM_FALL].setPlayback(1f, 1f);
		}
	}
	
	/**
	 * Freezes the draw position on the current world position so the smash image stays put for its
	 * 1000 ms.
	 */
	public void stumble() {
		if(!isBoosting(KIND_SHIELD)) {
			drawX = worldX;
			drawY = worldY;
			prevWorldX = worldX;
			prevWorldY = worldY;
			boostStart = 0;
			state = STATE_STUMBLE;
			stateStart = Game.session.time;
		}
	}
	
	/**
	 * Sets X so the tested point sits on targetX, keeps Y, and slides straight down until worldY
	 * passes targetY.
	 */
	public void launch(int targetX, int targetY) {
		worldX = targetX - OFFSET_X;
		drawX = worldX;
		drawY = worldY;
		prevWorldX = worldX;
		prevWorldY = worldY;
		finishY = targetY;
		heading = 0;
		targetHeading = 0;
		state = STATE_LAUNCH;
		stateStart = Game.session.time;
		slideSpeed = normalSpeed;
		carve = 1;
	}
	
	public boolean isLaunching() {
		return state == STATE_LAUNCH;
	}
	
	private void beginHappy() {
		state = STATE_HAPPY;
		stateStart = Game.session.time;
	}
	
	private void finish() {
		state = STATE_EXERCISE_END;
		Game.session.onExerciseEnd();
	}
	
	// Ends the countdown: puts the skier back on the start spot and starts the run.
	private void begin(int time) {
		// startTime now becomes the race start, replacing the countdown start.
		if(state == STATE_COUNTDOWN) {
			startTime = time;
			worldX = 535;
			worldY = 75;
			prevWorldX = worldX;
			prevWorldY = worldY;
			drawX = worldX;
			drawY = worldY;
			state = STATE_EXERCISE_START;
			stateStart = time;
			carve = 1;
			scoring = true;
			elapsed = 0;
			lastCheck = 0;
			segmentIndex = 0;
			leftTurnStart = 0;
			rightTurnStart = 0;
			effectStart = 0;
			finishY = 0;
			Game.session.onRaceStart();
		}
	}
	
	public void update() {
		
		// Re-arms draw() for this tick.
		drawn = false;
		
		if(scoring) {
			elapsed += Game.session.step;
		}
		
		// Idle and countdown both hold frame 0 of the start animation.
		if(state == STATE_NONE || state == STATE_PREPARED) {
			drawX = worldX + animations[ANIM_START].getFrame(0).offsetX;
			drawY = worldY + animations[ANIM_START].getFrame(0).offsetY;
			animIndex = ANIM_START;
			frame = 0;
			
			spriteX = (int) (worldX - drawX) + offsetX;
			spriteY = (int) (worldY - drawY) + offsetY;
			spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

			animations[animIndex].getWidth(frame);
			
		} else if(state == STATE_COUNTDOWN) {
			
			drawX = worldX + animations[ANIM_START].getFrame(0).offsetX;
			drawY = worldY + animations[ANIM_START].getFrame(0).offsetY;
			animIndex = ANIM_START;
			frame = 0;
			
			spriteX = (int) (worldX - drawX) + offsetX;
			spriteY = (int) (worldY - drawY) + offsetY;
			spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

			animations[animIndex].getWidth(frame);
			
			// Each stage waits for its whole second since startTime and returns early. At 3000 ms
			// begin() starts the run.
			if(celebrateStage == CELEBRATE_SAY_ON_YOUR_BOARDS) {
				if(Game.session.time - startTime >= 1000) {
					celebrateStage = CELEBRATE_SAY_COME_ON;
					Engine.sound.handleCommand(16);
				}
				return;
			} else if(celebrateStage == CELEBRATE_SAY_COME_ON) {
				if(Game.session.time - startTime >= 2000) {
					celebrateStage = CELEBRATE_SAY_YOU_CAN_DO_THAT;
					Engine.sound.handleCommand(16);
				}
				return;
			} else if(celebrateStage == CELEBRATE_SAY_YOU_CAN_DO_THAT) {
				if(Game.session.time - startTime >= 3000) {
					int time = Game.session.time;
					begin(time);
					Engine.sound.handleCommand(17);
				}
				return;
			}
			
		} else if(state == STATE_EXERCISE_START) {
			
			// Plays the start animation once. When it passes its end, its last offset is folded
			// into the world position so the slide begins where the animation left the skier.
			int time = animations[ANIM_START].frameAt(Game.session.time - stateStart);

			if(time < 1000) {
			
				drawX = worldX + animations[ANIM_START].getFrame(time).offsetX;
				drawY = worldY + animations[ANIM_START].getFrame(time).offsetY;
				
				animIndex = ANIM_START;
				frame = time;
				spriteX = (int) (worldX - drawX) + offsetX;
				spriteY = (int) (worldY - drawY) + offsetY;
				spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);
			
				animations[animIndex].getWidth(frame);
			
			} else {
				
				int localTime = time % 1000;
				
				drawX = worldX + animations[ANIM_START].getFrame(localTime).offsetX;
				drawY = worldY + animations[ANIM_START].getFrame(localTime).offsetY;
				
				animIndex = ANIM_START;
				frame = localTime;
				spriteX = (int) (worldX - drawX) + offsetX;
				spriteY = (int) (worldY - drawY) + offsetY;
				spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);
				
				animations[animIndex].getWidth(frame);
				
				worldX = drawX;
				worldY = drawY;
				
				beginSlide();
			}
		
		} else if(state == STATE_SLIDE) {
			float maxSpeed = normalSpeed;
			boolean boosted = false;
			
			// Both power-ups expire 5000 ms after starting; only the speed boost raises maxSpeed.
			if(boostStart > 0) {
				if(boostKind == KIND_BOOST) {
					if(Game.session.time - boostStart > 5000) {
						boostKind = 0;
						boostStart = 0;
					} else {
						maxSpeed = boostSpeed;
						boosted = true;
					}
				} else if(boostKind == KIND_SHIELD) {
					if(Game.session.time - boostStart > 5000) {
						boostKind = 0;
						boostStart = 0;
					}
				}
			}
			
			if(rightTurnStart == 0) {
				// A spray and a random sound are issued at most every 800 ms while targetHeading
				// lags heading by over 30 degrees. The spray is a tenth of the screen width to the
				// side opposite the heading.
				if(Game.session.time - effectStart > 800 && Math.abs(targetHeading - heading) > 30) {
					if(Engine.random.nextInt(100) > 50) {
						Engine.sound.handleCommand(8);
					} else {
						Engine.sound.handleCommand(9);
					}
					
					int time = spriteX + animations[animIndex].getWidth(frame) / 2;
					if(heading > 0) {
						setEffect(time - Engine.screenWidth / 10, spriteY + Engine.screenHeight / 20);
					} else {
						setEffect(time + Engine.screenWidth / 10, spriteY + Engine.screenHeight / 20);
					}
				}
				// targetHeading moves toward heading by headingSpeed * deltaTime and stops exactly
				// on it.
				if(targetHeading < heading) {
					targetHeading += headingSpeed * Game.session.deltaTime;
					if(targetHeading > heading) {
						targetHeading = heading;
					}
				} else if(targetHeading > heading) {
					targetHeading -= headingSpeed * Game.session.deltaTime;
					if(targetHeading < heading) {
						targetHeading = heading;
					}
				}
			}
			
			applySlideForce(targetHeading, force);//force vector now has actual direction
			
			collided = false;
			
			boolean collidedSegment = false;
			
			// Up to five passes, since a deflected move can cross another edge. The loop stops at
			// the first pass with no hit, and border tests run only while scoring.
			int hits = 5;
			
			if(scoring) {
				for(int i = 0; i < hits; i++) {
					collidedSegment = trySteerSegment(0);
					if(!collidedSegment) {
						collidedSegment = trySteerSegment(1);
					}
					if(!collidedSegment) {
						break;
					}
				}
			}
			
			prevWorldX = worldX;
			prevWorldY = worldY;
			
			// After a hit the skier is placed at the snap point instead of moving by force.
			if(!collidedSegment) {
				worldX += force.x;
				worldY += force.y;
				System.out.println("Step: Y = " + worldY);
			} else {
				worldX = collisionX;
				worldY = collisionY;
				System.out.println("Step collision: Y = " + worldY);
			}
			
			if(Engine.isFast()) {
				leftTurnStart = 1;
			} else {
				leftTurnStart = 0;
			}
			
			// Pose choice: speeding, then jump, then slalom. The speeding pose also raises the top
			// speed by jumpFactor.
			if(leftTurnStart > 0) {
				slideSpeed = maxSpeed * jumpFactor;
				int fr = segmentAt(heading);
				
				drawX = worldX + animations[ANIM_SPEEDING].getFrame(fr).offsetX;
				drawY = worldY + animations[ANIM_SPEEDING].getFrame(fr).offsetY;
				
				animIndex = ANIM_SPEEDING;
				frame = fr;
				spriteX = (int) (worldX - drawX) + offsetX;
				spriteY = (int) (worldY - drawY) + offsetY;
				spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

				animations[animIndex].getWidth(frame);
			} else if(rightTurnStart > 0) {
				slideSpeed = maxSpeed;
				int fr = segmentAt(heading);
				
				// The jump pose takes its offsets from the speeding animation but draws jump
				// frames, and it ends after 700 ms.
				drawX = worldX + animations[ANIM_SPEEDING].getFrame(fr).offsetX;
				drawY = worldY + animations[ANIM_SPEEDING].getFrame(fr).offsetY;
				
				animIndex = ANIM_JUMP;
				frame = fr;
				spriteX = (int) (worldX - drawX) + offsetX;
				spriteY = (int) (worldY - drawY) + offsetY;
				spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

				animations[animIndex].getWidth(frame);
				
				if(Game.session.time - rightTurnStart > 700) {
					rightTurnStart = 0;
				}
			} else {
				slideSpeed = maxSpeed;
				int fr = segmentAt(heading);
				
				drawX = worldX + animations[ANIM_SLALOM].getFrame(fr).offsetX;
				drawY = worldY + animations[ANIM_SLALOM].getFrame(fr).offsetY;
				
				animIndex = ANIM_SLALOM;
				frame = fr;
				spriteX = (int) (worldX - drawX) + offsetX;
				spriteY = (int) (worldY - drawY) + offsetY;
				spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

				animations[animIndex].getWidth(frame);
			}
			
			updateSlide(boosted);
			
			// Once steering is off, heading eases to 0 at half turnRate and targetHeading follows
			// it. Braking begins when targetHeading reaches exactly 0.
			if(!steering) {
				if(heading > 0) {
					heading -= 0.5f * turnRate * Game.session.deltaTime;
					if(heading < 0) {
						heading = 0;
					}
				} else if(heading < 0) {
					heading += 0.5f * turnRate * Game.session.deltaTime;
					if(heading > 0) {
						heading = 0;
					}
				}
				if(targetHeading == 0f) {
					state = STATE_BREAK;
					stateStart = Game.session.time;
					animations[ANIM_BRAKE].setPlayback(1f, 2f);
					effectStart = Game.session.time;
					if(Engine.random.nextInt(100) > 50) {
						Engine.sound.handleCommand(8);
					} else {
						Engine.sound.handleCommand(9);
					}
				}
			}
			
			// Passing the last checkpoint stops scoring and steering and returns at once. Earlier
			// checkpoints are reported and the index advances by one per tick.
			if(scoring && spriteBottom > Game.session.getCourse().getCheckpointY(segmentIndex)) {
				
				if(segmentIndex == Game.session.getCourse().getCheckpointCount() - 1) {
					Game.session.onCourseFinished();
					scoring = false;
					if(steering) {
						steering = false;
					}
					return;
				}
				
				Game.session.onCheckpointPassed();
				
				segmentIndex++;
			}
			
		} else if(state == STATE_DOWN) {
			
			// Plays the fall, then takes one brake frame, clears the headings and hands off to
			// crash() for a respawn.
			int b = animations[ANIM_FALL].frameAt(Game.session.time - stateStart);
			
			if(b < 1000) {
				drawX = worldX + animations[ANIM_FALL].getOffsetX(b);
				drawY = worldY + animations[ANIM_FALL].getOffsetY(b);
				
				animIndex = ANIM_FALL;
				frame = b;
				
				spriteX = (int) (worldX - drawX) + offsetX;
				spriteY = (int) (worldY - drawY) + offsetY;
				spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

				animations[animIndex].getWidth(frame);
				
			} else {
				
				int localTime = b % 1000;
				
				drawX = worldX + animations[ANIM_BRAKE].getOffsetX(localTime);
				drawY = worldY + animations[ANIM_BRAKE].getOffsetY(localTime);
				
				animIndex = ANIM_BRAKE;
				frame = localTime;
				
				spriteX = (int) (worldX - drawX) + offsetX;
				spriteY = (int) (worldY - drawY) + offsetY;
				spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

				animations[animIndex].getWidth(frame);
				
				worldX = drawX;
				worldY = drawY;
				
				targetHeading = 0;
				heading = 0;
				
				crash(drawX, drawY);
			}
			
		} else if(state == STATE_STUMBLE) {
			// drawX was set to worldX by stumble(), so the sprite sits at the anchor. After 1000
			// ms crash() respawns the skier.
			spriteX = (int) (worldX - drawX) + offsetX;
			spriteY = (int) (worldY - drawY) + offsetY;
			
			worldX = drawX;
			worldY = drawY;
			
			targetHeading = 0;
			heading = 0;
			
			spriteBottom = (int) worldY + smashImage.height();
			smashImage.update();
		
			if(Game.session.time - stateStart > 1000) {
				crash(drawX, drawY);
			}
			
		} else if(state == STATE_SAD) {
			
			// finish() runs once the sad animation passes its end, and the pose is still updated
			// on that tick.
			int b = animations[ANIM_SAD].frameAt(Game.session.time - stateStart);
			
			if(b >= 1000) {
				finish();
			}
			
			int localTime = b % 1000;
			
			drawX = worldX + animations[ANIM_SAD].getFrame(localTime).offsetX;
			
			animIndex = ANIM_SAD;
			frame = localTime;
			
			spriteX = (int) (worldX - drawX) + offsetX;
			spriteY = (int) (worldY - drawY) + offsetY;
			spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

			animations[animIndex].getWidth(frame);
			
		} else if(state == STATE_BREAK) {
			
			// When the brake animation ends, its offsets are folded in, and elapsed against the
			// level time limit picks sad or happy. For example, elapsed 61000 against a limit of
			// 60000 gives STATE_SAD.
			int b = animations[ANIM_BRAKE].frameAt(Game.session.time - stateStart);
			
			if(b < 1000) {
			
				drawX = worldX + animations[ANIM_BRAKE].getOffsetX(b);
			
				animIndex = ANIM_BRAKE;
				frame = b;
			
				spriteX = (int) (worldX - drawX) + offsetX;
				spriteY = (int) (worldY - drawY) + offsetY;
				spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

				animations[animIndex].getWidth(frame);
			
			} else {
				
				int localTime = b % 1000;
				
				drawX = worldX + animations[ANIM_BRAKE].getOffsetX(localTime);
				
				animIndex = ANIM_BRAKE;
				frame = localTime;
				
				spriteX = (int) (worldX - drawX) + offsetX;
				spriteY = (int) (worldY - drawY) + offsetY;
				spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

				animations[animIndex].getWidth(frame);
				
				worldX = drawX;
				worldY += animations[ANIM_BRAKE].getOffsetY(localTime);
				
				trickCount = 0;
				
				if(elapsed >= Game.session.getLevel().timeLimit) {
					state = STATE_SAD;
					stateStart = Game.session.time;
				} else {
					beginHappy();
				}
			}
			
		} else if(state == STATE_HAPPY) {
			
			// Each completed play restarts the happy state and increments trickCount; the fourth
			// completion calls finish().
			int b = animations[ANIM_HAPPY].frameAt(Game.session.time - stateStart);
			
			if(b < 1000) {
			
				drawX = worldX + animations[ANIM_HAPPY].getFrame(b).offsetX;
			
				animIndex = ANIM_HAPPY;
				frame = b;
			
				spriteX = (int) (worldX - drawX) + offsetX;
				spriteY = (int) (worldY - drawY) + offsetY;
				spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

				animations[animIndex].getWidth(frame);
			
			} else {
				
				int localTime = b % 1000;
				
				drawX = worldX + animations[ANIM_HAPPY].getFrame(localTime).offsetX;
				
				animIndex = ANIM_HAPPY;
				frame = localTime;
				
				spriteX = (int) (worldX - drawX) + offsetX;
				spriteY = (int) (worldY - drawY) + offsetY;
				spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

				animations[animIndex].getWidth(frame);
				
				trickCount++;
				
				if(trickCount < 4) {
					worldX = drawX;
					worldY += animations[ANIM_HAPPY].getFrame(localTime).offsetY;
				
					beginHappy();
				} else {
					finish();
				}
			}
			
		} else if(state == STATE_LAUNCH) {
			// A launch moves straight along targetHeading, which launch() set to 0, holding
			// balance frame 3. It returns to STATE_SLIDE once worldY passes finishY.
			applySlideForce(targetHeading, force);
			
			prevWorldX = worldX;
			prevWorldY = worldY;
			
			worldX += force.x;
			worldY += force.y;
			
			slideSpeed = normalSpeed;
			
			drawX = worldX + animations[ANIM_BALANS].getFrame(3).offsetX;
			drawY = worldY + animations[ANIM_BALANS].getFrame(3).offsetY;
			animIndex = ANIM_BALANS;
			frame = 3;
			
			spriteX = (int) (worldX - drawX) + offsetX;
			spriteY = (int) (worldY - drawY) + offsetY;
			spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

			animations[animIndex].getWidth(frame);
			
			updateSlide(false);
			
			if(worldY > finishY) {
				state = STATE_SLIDE;
				stateStart = Game.session.time;
				finishY = 0;
			}
		} else if(state == STATE_STRUGGLE) {
			// Shows the slalom pose while draw() blinks it, then restarts the slide after 1200 ms.
			int fr = segmentAt(heading);
			
			drawX = worldX + animations[ANIM_SLALOM].getFrame(fr).offsetX;
			drawY = worldY + animations[ANIM_SLALOM].getFrame(fr).offsetY;
			
			animIndex = ANIM_SLALOM;
			frame = fr;
			spriteX = (int) (worldX - drawX) + offsetX;
			spriteY = (int) (worldY - drawY) + offsetY;
			spriteBottom = (int) worldY + animations[animIndex].getHeight(frame);

			animations[animIndex].getWidth(frame);
			
			if(Game.session.time - stateStart > 1200) {
				beginSlide();
			}
		}
	}
	
	public float getDrawX() {
		return drawX;
	}
	
	public float getDrawY() {
		return drawY;
	}
	
	public int getElapsed() {
		return elapsed;
	}
	
	public float getWorldX() {
		return worldX;
	}
	
	public float getWorldY() {
		return worldY;
	}
	
	public float getPrevWorldX() {
		return prevWorldX;
	}
	
	
	/**
	 * kind must be 0 to 10; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public void countHit(int kind) {
		hitCounts[kind]++;
	}
	
	
	public float getPrevWorldY() {
		return prevWorldY;
	}
}
