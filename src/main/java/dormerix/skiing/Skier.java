/*
 * Runs one skier through a slalom run as a numbered state machine: update() advances it one tick
 * and drawSkier() paints the result. launch() starts a countdown from idle, and update() then
 * plays the start animation and switches to skiing. While skiing, steerLeft()/steerRight() move
 * steerAngle, and targetAngle trails it to set the heading. Each tick the skier moves by a
 * velocity built from that heading and currentSpeed, is stopped against the course borders, and
 * scores at checkpoints and gates. Once the last checkpoint is passed, steering is dropped; when
 * the heading straightens the skier brakes, then plays happy or sad and finishes. Timing comes
 * from the shared Game.session clock.
 */
package dormerix.skiing;

import dormerix.core.Engine;
import dormerix.core.Geometry;
import dormerix.core.SpriteSequence;
import dormerix.core.Vector2;
import dormerix.skiing2.Game;
import dormerix.skiing2.Segment;
import dormerix.skiing2.SkierConfig;
import dormerix.skiing2.Track;
import dormerix.menu.AchievementsScreen;
import dormerix.system.Application;

public final class Skier
{
	/**
	 * Offset between posX/posY and the point whose movement is tested against the borders in
	 * tryLand; findCollision subtracts it again to turn a hit point back into a position.
	 */
	private int spriteOffsetX = 44;
	private int spriteOffsetY = 45;

	/**
	 * Start position, restored by reset() and again when the countdown ends.
	 */
	private static float startY=85f;
	private static float startX=540f;	

	private int jumpMode=1;			//jump mode of skirer
	
	/**
	 * Added to getTotalScore once per penalty. It is static, so every Skier shares it.
	 */
	public static int trickBonus=1000;
	/**
	 * Screen offsets added to every drawX/drawY. load() overwrites them for scales 1, 2 and 4, and
	 * because they are static the result applies to every Skier.
	 */
	public static int drawOffsetX=60;
	public static int drawOffsetY=40;
	
	// 1 idle, 2 countdown, 3 start, 4 skiing, 5 braking, 6 happy, 7 sad, 8 finished
	private int state;
	/**
	 * Top speed for the current tick: normalMaxSpeed, 120 percent of it when Engine.isFast(), or
	 * trickMaxSpeed during a trick.
	 */
	private float maxSpeed;
	private float currentSpeed;
	/**
	 * Fraction of maxSpeed the skier aims for. updateSpeedRatio lowers it on sharp steering, and
	 * update raises it again by speedRampRate per second up to 1.
	 */
	private float speedRatio;
	private float posX, posY;
	private float renderX, renderY;
	/**
	 * steerAngle follows input and is clamped to -60..60 degrees. targetAngle trails it at
	 * steerReturnRate and is the heading actually used for movement and for splash checks.
	 */
	private float steerAngle;
	private float targetAngle;
	/**
	 * Counts completed loops of the happy animation; the third completed loop ends the run.
	 */
	private int bounceCount;

	private SpriteSequence snowLeftEffect = null;
	private SpriteSequence snowDustEffect = null;
	/**
	 * Session time at which the current splash began; 0 means no splash is active. Both update and
	 * drawSkier read and reset it.
	 */
	private int lastSplashTime;
	private int effectX = 0;
	private int effectY = 0;

	private SpriteSequence[] animations;
	/**
	 * Session time when the current animated state began. Animations are sampled at time minus
	 * this value.
	 */
	private int stateStartTime;
	/**
	 * True from the start of skiing until the last checkpoint. While false, steer input is ignored
	 * and update eases steerAngle back to zero.
	 */
	private boolean steering;
	/**
	 * Session time when each steer key began to be held, or 0 when released; this drives the
	 * steering ramp.
	 */
	private int leftPressTime;
	private int rightPressTime;
	/**
	 * Set by activateBoost and cleared when the trick phase runs out. It selects the speeding
	 * animation, trickMaxSpeed and trickAccel.
	 */
	private boolean trickActive;
	/**
	 * Displacement for the current tick. It is reused every tick and also serves as the ray that
	 * findCollision tests.
	 */
	private Vector2 velocity=new Vector2();
	private int animIndex;
	private int frame;
	private int drawX, drawY;
	/**
	 * Bottom and right edge of the current frame in world coordinates (position plus frame height
	 * or width), compared against checkpoint, gate and bonus positions.
	 */
	private int groundY;
	private int groundX;
	/**
	 * Cleared by update and set by drawSkier, so the skier is drawn at most once per update.
	 */
	private boolean updated;
	/**
	 * Countdown start time; it is stamped again when the race begins.
	 */
	private int launchTime;
	/**
	 * Countdown step: advances at 1000 and 2000 ms, and the race starts at 3000 ms.
	 */
	private int bonusStage;
	/**
	 * True from race start until the last checkpoint. Border collisions, checkpoints, gates and
	 * airTicks all depend on it.
	 */
	private boolean inAir;
	/**
	 * Sum of session.step over the ticks spent with inAir set; this is the base of getTotalScore.
	 */
	private int airTicks;
	private int score;
	/**
	 * Grows by 50 for each gate passed, whatever the outcome at that gate.
	 */
	private int streakScore;
	private int currentStreak;
	private int bestStreak;
	private int penaltyCount;
	private int checkpointIndex;
	private int gateIndex;
	private int scanIndex;
	/**
	 * Per-border search hint for findIndex: index 0 is the left border, index 1 the right.
	 */
	private int[] lastSegmentIndex=new int[2];
	/**
	 * 0 while the boost meter charges, 1 while a trick runs; phaseStartTime marks the start of the
	 * current phase.
	 */
	private int bonusPhase;
	private int phaseStartTime;
	/**
	 * Defaults, replaced by applyTuning.
	 */
	private float steerSpeed=300f;
	private float steerReturnRate=100f;
	private float steerRampTime=300f;
	private float minSpeedRatio=30f;
	private float speedRampRate=0.5f;
	private float launchSpeed=30f;
	/**
	 * Lowest speed left after a border hit halves currentSpeed.
	 */
	private float minSlideSpeed=0.3f;
	private float normalMaxSpeed=200f;
	private float trickMaxSpeed=350f;
	private float accel=60f;
	private float trickAccel=100f;
	/**
	 * Used as divisors of elapsed milliseconds: trickDistance sets how long a trick lasts,
	 * boostDistance how long the meter takes to fill.
	 */
	private float trickDistance=4000f;
	private float boostDistance=10000f;
	/**
	 * Cleared before the collision checks of each skiing tick and set on a hit. A hit halves speed
	 * only while it is still false.
	 */
	private boolean hitSlope = false;
	/**
	 * Position the skier snaps to after a border hit, computed in findCollision.
	 */
	private float landX = 0f;
	private float landY = 0f;

	/**
	 * Copies each config value into its matching tuning field. update and the steering methods
	 * read these fields every tick, so new values take effect from the next call.
	 */
	public final void applyTuning(SkierConfig t)
	{
		steerSpeed = t.turnRate;
		steerReturnRate = t.headingSpeed;
		steerRampTime = t.turnDuration;
		minSpeedRatio = t.minCarve;
		speedRampRate = t.carveAccel;
		launchSpeed = t.baseSlide;
		minSlideSpeed = t.minSlide;
		normalMaxSpeed = t.normalSpeed;
		trickMaxSpeed = t.boostSpeed;
		accel = t.slideAccel;
		trickAccel = t.brakeAccel;
		trickDistance = t.trickDistance;
		boostDistance = t.boostDistance;
	}	

	public Skier()
	{
	}

	/**
	 * Must run before update or drawSkier, because both index animations without a null check.
	 * Slots: 0 start, 1 slalom, 2 braking, 3 happy, 4 sad, 5 trick.
	 */
	public final void load()
	{
		this.animations = new SpriteSequence[6];
		
		for (int i=0;i<6;i++)
			this.animations[i]=new SpriteSequence();
		
		animations[0].load("/skiing/start.esa");
		animations[1].load("/skiing/slalom.esa");
		animations[2].load("/skiing/break.esa");
		animations[3].load("/skiing/happy.esa");
		animations[4].load("/skiing/sad.esa");
		animations[5].load("/skiing/speeding.esa");

		snowLeftEffect = new SpriteSequence();
		snowLeftEffect.load("/skiing/snow_left.esa");

		snowDustEffect = new SpriteSequence();
		snowDustEffect.load("/skiing/snow_dust.esa");

		//	to move the skier to the scale chosen
		if (Game.scale==1)
		{
			// For example, a screen width of 480 gives drawOffsetX 196. Scales other than 1, 2 and
			// 4 keep the previous static values.
			drawOffsetX=(Engine.screenWidth/2)-44;
			drawOffsetY=40;
		}
		else if (Game.scale==2)
		{
			drawOffsetX=Engine.screenWidth-44;
			drawOffsetY=40;
		}
		else if (Game.scale==4)
		{
			drawOffsetX=(Engine.screenWidth*4)/2-44;
			drawOffsetY=(Engine.screenHeight*3)/6;
		}
	}

	public final int getState() {
		return this.state;
	}

	public final int getLaunchTime() {
		return this.launchTime;
	}

	/**
	 * Returns to idle at the start position and zeroes scores, indices and search hints. Speed,
	 * angles, steering and trickActive are left alone here and are set when skiing begins.
	 */
	public final void reset()
	{
		this.posX = startX;
		this.posY = startY;
		this.state = 1;
		this.renderX = this.posX;
		this.renderY = this.posY;
		this.inAir = false;
		this.airTicks = 0;
		this.score = 0;
		this.streakScore = 0;
		this.currentStreak = 0;
		this.bestStreak = 0;
		this.penaltyCount = 0;
		this.checkpointIndex = 0;
		this.gateIndex = 0;
		this.scanIndex = 0;
		lastSegmentIndex[0]= 0;
		lastSegmentIndex[1]= 0;
		this.bonusPhase = 0;
		this.phaseStartTime = 0;
		lastSplashTime = 0;

		Game.session.prepareRun();

		this.launchTime = 0;
		this.bonusStage = 0;
	}

	/**
	 * Only sets the idle state. Unlike reset(), it keeps position and scores.
	 */
	public final void prepare() {
		this.state = 1;
	}

	/**
	 * Acts only from idle, so repeated calls are ignored. It records when the countdown began and
	 * plays the first beep.
	 */
	public final void launch(int time)
	{
		if (this.state == 1)
		{
			this.state = 2;
			this.launchTime = time;
			Engine.sound.handleCommand(16);
		}
	}

	public final int getBonusPhase() {
		return this.bonusPhase;
	}

	/**
	 * Meter fill while charging, capped at 100; it returns 0 during a trick. For example, 2500 ms
	 * elapsed over a boostDistance of 10000 gives 25.
	 */
	public final int getBoostPercent()
	{
		int progress=0;
		float calc;
		
		if (this.bonusPhase == 0)
		{
			calc=Game.session.time - this.phaseStartTime;
			progress = (int)(100f * (calc / boostDistance));
			if (progress > 100) progress = 100;
		}
		return progress;
	}

	/**
	 * Share of the trick still left, counting down from 100; it returns 0 while charging. For
	 * example, 1000 ms elapsed over a trickDistance of 4000 is 25 percent used, so 75 is returned.
	 */
	public final int getTrickPercent()
	{
		int progress=0;
		float calc;
		
		if (this.bonusPhase == 1)
		{
			calc=Game.session.time - this.phaseStartTime;			
	        progress = (int)(100f * (calc / trickDistance));
	        if (progress > 100) progress = 100;

			progress = 100 - progress;
		}
		return progress;
	}

	public final int getScore() {
		return this.score;
	}

	public final int getGroundY() {
		return this.groundY;
	}

	/**
	 * Starts a splash at the given screen point. drawSkier plays snowLeftEffect there once, except
	 * during braking, where it repositions the splash and loops it.
	 */
	public final void showSplash(int x, int y)
	{
		this.effectX = x;
		this.effectY = y;
		this.lastSplashTime = Game.session.time;
	}

	/**
	 * Draws any snow effects, then the frame chosen by the last update. Exceptions from effect
	 * drawing are swallowed, so the skier itself is still drawn.
	 */
	public final void drawSkier()
	{
		if (this.updated==true) return;
		
		if (this.snowLeftEffect!=null)
		{
			try
			{
				if (this.state == 4)
				{
					// While skiing, dust is placed at the bottom centre of the frame, raised by
					// 66/scale.
					this.effectX = this.drawX + this.animations[this.animIndex].getWidth(this.frame) / 2;
					this.effectY = this.drawY + this.animations[this.animIndex].getHeight(this.frame) - (66 / Game.scale);
					
					
					int sprite;
					
					// Cycles four dust frames, one every 100 ms; for example, time 1250 gives 12 %
					// 4 = 0.
					sprite = ((Game.session.time/100)%(4));
					
					if (this.snowDustEffect!=null) this.snowDustEffect.draw(sprite, this.effectX, this.effectY);
				}
				

				if (this.lastSplashTime != 0)
				{
					if (this.state == 5)
					{
						this.effectX = this.drawX + this.animations[this.animIndex].getWidth(this.frame) / 2 + (Engine.screenWidth/10);
						this.effectY = this.drawY + this.animations[this.animIndex].getHeight(this.frame) - (33 / Game.scale);
					
						// A result of 1000 or more means the sequence has run past its end. During
						// braking the start time is reset so the spray loops.
						int sprite = this.snowLeftEffect.frameAt(Game.session.time - this.lastSplashTime);
						
						if (sprite>=1000)
						{
							sprite=0;
							this.lastSplashTime = Game.session.time;
						}

						this.snowLeftEffect.draw(sprite, this.effectX, this.effectY);						
					}
					else
					{
						// Outside braking the splash plays once, then clears its time and
						// position.
						int sprite = this.snowLeftEffect.frameAt(Game.session.time - this.lastSplashTime);
	
						if (sprite >= 1000)
						{
							this.lastSplashTime = 0;
							this.effectX = 0;
							this.effectY = 0;
						}
						else
						{
							this.snowLeftEffect.draw(sprite, this.effectX, this.effectY);							
						}
					}
				}
			}
			catch (Exception ex){}
		}
		

		this.animations[this.animIndex].draw(this.frame, this.drawX, this.drawY);
		this.updated = true;
	}

	/**
	 * Works only while skiing with steering on. The turn rate ramps from 0 to full over
	 * steerRampTime ms of holding. For example, steerSpeed 300, deltaTime 0.02 and 150 ms of a 300
	 * ms ramp add 3 degrees.
	 */
	public final void steerRight()
	{
		if (this.state == 4 && this.steering)
		{
			if (this.rightPressTime == 0) {
				this.rightPressTime = Game.session.time;
			}

			float ramp = (float)(Game.session.time - this.rightPressTime) / this.steerRampTime;
			if (ramp > 1f) ramp = 1f;
			this.steerAngle += Game.session.deltaTime * this.steerSpeed * ramp;
			if (this.steerAngle > 60f) {
				this.steerAngle = 60f;
			}
			updateSpeedRatio();
		}
	}

	/**
	 * Mirror of steerRight: it lowers the angle, ramping from leftPressTime, clamped at -60.
	 */
	public final void steerLeft()
	{
		if (this.state == 4 && this.steering)
		{
			if (this.leftPressTime == 0) {
				this.leftPressTime = Game.session.time;
			}

			float ramp = (float)(Game.session.time - this.leftPressTime) / this.steerRampTime;
			if (ramp > 1f) ramp = 1f;
			this.steerAngle -= Game.session.deltaTime * this.steerSpeed * ramp;
			if (this.steerAngle < -60f) {
				this.steerAngle = -60f;
			}
			updateSpeedRatio();
		}
	}

	/**
	 * Zeroing the press time restarts the ramp on the next press.
	 */
	public final void releaseLeft() {
		this.leftPressTime = 0;
	}

	public final void releaseRight() {
		this.rightPressTime = 0;
	}

	/**
	 * Acts only while charging with a full meter. It restarts the phase clock so getTrickPercent
	 * counts down from 100.
	 */
	public final void activateBoost()
	{
		if (this.bonusPhase == 0 && getBoostPercent() >= 100)
		{
			this.trickActive = true;
			this.bonusPhase = 1;
			this.phaseStartTime = Game.session.time;
		}
	}

	/**
	 * The angle gap is divided by 120, the largest gap possible between two values in -60..60. For
	 * example, target 0 and steer 60 give 0.5, which is then held at or above minSpeedRatio.
	 */
	private void updateSpeedRatio()
	{
		this.speedRatio = Math.abs(this.targetAngle - this.steerAngle) / 120f;
		this.speedRatio = 1f - this.speedRatio;
		if (this.speedRatio < this.minSpeedRatio) {
			this.speedRatio = this.minSpeedRatio;
		}
	}

	/**
	 * Builds a direction from the angle and scales it to this tick's distance, currentSpeed times
	 * deltaTime, with x negated. For example, speed 200 and deltaTime 0.02 give a length of 4.
	 */
	private void computeVelocity(float angle, Vector2 vector)
	{
		Vector2.fromAngle(angle, vector);

		vector.x *= -(Game.session.deltaTime * this.currentSpeed);
		vector.y *= Game.session.deltaTime * this.currentSpeed;
	}

	/**
	 * Maps a steer angle to a frame index with 15 as the straight frame. jumpMode is 1 here, and
	 * nothing in this class changes it. In mode 1, 30 degrees gives 7.5 + 15 = 22.5, rounded to
	 * 23, and -60 and 60 reach the ends 0 and 30.
	 */
	private int angleToFrame(float angle)
	{
		/*
		JumpMode 
		1 - one frame per 4 degrees, clamped to 0..30
		2 - every second frame
		3 - every third frame
		*/		

		if (this.jumpMode==1)
		{
			angle /= 4f;
			float offset = angle + 15f;
			
			int result = (int)(offset + 0.5f);
			
			if (result > 30)
			{
				System.out.println("OUT OF RANGE !!!");
				result = 30;
			}
			else if (result < 0)
			{
				System.out.println("OUT OF RANGE !!!");
				result = 0;
			}		
			
			return result;		
		}
		else if (this.jumpMode==2)
		{
			int result;
			int figure;			
			// Mode 2 example: 20 degrees gives 2, doubled to 4, so frame 19. Mode 3 example: 20
			// gives 1, times 3, so frame 18.
			figure = (int)(angle/8);
			figure=(figure<<1);
			result = (int)(figure + 15f);
			return result;
		}
		else if (this.jumpMode==3)
		{
			int result;
			int figure;
			
			figure = (int)(angle/12);
			figure=figure*3;		
			result = (int)(figure + 15f);
			
			return result;
		}
		
		else
		{
			return(15);
		}
	}

	/**
	 * Tests this tick's movement, a ray from (x,y) along velocity, against border segment a-b. A
	 * non-negative result is the fraction along the ray where it hits. On a hit, the heading is
	 * set along the border, nudged 5 degrees inward and clamped to ±60. Speed is halved if this
	 * tick has not yet had a hit, velocity is rebuilt, and the landing spot is moved 15 px inward.
	 * The method then signals the hit through the achievement flag and a vibration.
	 */
	private boolean findCollision(int side, float x, float y, Segment a, Segment b)
	{
		float distance = Geometry.intersect(x, y, x + this.velocity.x, y + this.velocity.y, a.x, a.y, b.x, b.y);

		if (distance >= 0f)
		{
			float hitX = x + distance * this.velocity.x;
			float hitY = y + distance * this.velocity.y;
			Vector2 direction=new Vector2();
			
			direction.x = b.x - a.x;
			direction.y = b.y - a.y;
			direction.normalize();
			
			// Angles of 180 or more are folded to negative values so the ±60 clamp works; for
			// example, 350 becomes -10.
			float angle=Vector2.angleOf(direction);
			
			if (angle >= 180f) {
				angle = -(360f - angle);
			}

			if (side == 0)
			{
				angle += 5f;
				if (angle > 60f) {
					angle = 60f;
				}
				this.steerAngle = angle;
				this.targetAngle = angle;
			}
			else
			{
				angle -= 5f;
				if (angle < -60f) {
					angle = -60f;
				}
				this.steerAngle = angle;
				this.targetAngle = angle;
			}

			if (!this.hitSlope)
			{
				this.currentSpeed *= 0.5f;
				if (this.currentSpeed < this.minSlideSpeed) {
					this.currentSpeed = this.minSlideSpeed;
				}
			}

			computeVelocity(this.targetAngle, velocity);
			this.landX = hitX - spriteOffsetX;
			if (side == 0) {
				this.landX += 15f;
			} else {
				this.landX -= 15f;
			}
			this.landY = hitY - spriteOffsetY;
			this.hitSlope = true;
			AchievementsScreen.skiingHitBorder = true;
			
			Application.vibrate(300);
			return true;
		}
		return false;
	}

	/**
	 * Checks one border, 0 for left and 1 for right, for a hit on this tick's movement. It finds
	 * the segment near posY starting from the hint, steps back one, then walks down the border
	 * until a hit, until the next point lies below the ray's end, or until the border ends. It
	 * returns whether a hit happened, and findCollision has then filled landX/landY.
	 */
	private boolean tryLand(int side)
	{
		
		Track route;		
		if (side == 0)
		{
			route = Game.session.getCourse().getLeftBorder();
		}
		else
		{
			route = Game.session.getCourse().getRightBorder();
		}

		if (route == null) {
			return false;
		}

		// findIndex receives posY itself, since the offset is added and then removed. The
		// collision ray starts at the offset point.
		float y = this.posY + spriteOffsetY;
		int segmentIndex = route.findIndex(y - spriteOffsetY, lastSegmentIndex[side]);
		// An index of 0 or below leaves no earlier point to form a segment, so no hit is possible.
		if (segmentIndex <= 0) {
			return false;
		}

		// Stepping back one also tests the segment just above. Index 1 is kept, because 0 would
		// leave no previous point.
		if (segmentIndex > 1)
		{
			segmentIndex--;
		}

		int markSegment = segmentIndex;
		float targetX = this.posX + spriteOffsetX;
		float targetY = y;

		Segment prev = route.get(segmentIndex - 1);
		Segment next = route.get(segmentIndex);

		if ((prev == null) || (next == null)) {
			return false;
		}

		boolean collided;
		// walk down the route until the path hits a segment or the segment lies below the next step
		while (!(collided = findCollision(side, targetX, targetY, prev, next))
				&& targetY + this.velocity.y >= next.y
				&& segmentIndex + 1 < route.size())
		{
			segmentIndex++;
			prev = next;
			next = route.get(segmentIndex);
		}

		// The hint stores the index before the starting segment, not the one reached by the walk,
		// and it is floored at 0.
		lastSegmentIndex[side] = markSegment - 1;

		if (lastSegmentIndex[side] < 0) {
			lastSegmentIndex[side] = 0;
		}

		return collided;
	}

	/**
	 * Runs only during the race on courses without gates. It moves scanIndex forward to the first
	 * bonus whose y lies below groundY, and leaves it unchanged if none does.
	 */
	private void scanGates()
	{
		if ((!this.inAir) || (Game.session.getCourse().getGateCount() != 0)) {
			return;
		}

		int index = scanIndex;

		for (int gateCount = Game.session.getCourse().getBonusCount(); index < gateCount; index++)
		{
			if (Game.session.getCourse().getBonusY(index) > this.groundY)
			{
				this.scanIndex = index;
				return;
			}
		}
	}

	public final boolean isSkiing()
	{
		if (this.state == 4)
		{
			return true;
		}
		return false;
	}

	/**
	 * Restarting stateStartTime makes the happy animation replay from its first frame on each
	 * loop.
	 */
	private void enterHappy()
	{
		this.state = 6;
		this.stateStartTime = Game.session.time;
	}

	/**
	 * update has no branch for state 8, so the skier then stays on its last frame.
	 */
	private void finish()
	{
		this.state = 8;
		Game.session.onExerciseEnd();
	}

	public final void update()
	{	
		this.updated = false;

		if (this.inAir) {
			this.airTicks += Game.session.step;
		}

		if (this.state == 1)
		{
			// Every branch works out drawX as drawOffsetX minus the frame offset; for example,
			// offsetX 10 with drawOffsetX 196 gives 186. groundX and groundY add the frame's width
			// and height to the position.
			this.renderX = this.posX + this.animations[0].getFrame(0).offsetX;
			this.renderY = this.posY + this.animations[0].getFrame(0).offsetY;
			this.animIndex = 0;
			this.frame = 0;
			this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
			this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
			this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
			this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
		}
		else if (this.state == 2)
		{
			this.renderX = this.posX + this.animations[0].getFrame(0).offsetX;
			this.renderY = this.posY + this.animations[0].getFrame(0).offsetY;
			this.animIndex = 0;
			this.frame = 0;
			this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
			this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
			this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
			this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
			
			// Countdown: beeps with sound 16 at 1000 and 2000 ms. At 3000 ms the race state is
			// reset, the session is told the race has started, and sound 17 plays. Because the
			// state becomes 3, this happens only once.
			if (this.bonusStage == 0)
			{
				if (Game.session.time - this.launchTime >= 1000)
				{
					this.bonusStage = 1;
					Engine.sound.handleCommand(16);
				}
			}
			else if (this.bonusStage == 1)
			{
				if (Game.session.time - this.launchTime >= 2000)
				{
					this.bonusStage = 2;
					Engine.sound.handleCommand(16);
				}
			}
			else if ((this.bonusStage == 2) && (Game.session.time - this.launchTime >= 3000))
			{
				int time = Game.session.time;

				if (this.state == 2)
				{
					this.launchTime = time;
					this.posX = startX;
					this.posY = startY;
					this.renderX = this.posX;
					this.renderY = this.posY;
					this.state = 3;
					this.stateStartTime = time;
					this.speedRatio = 1f;
					this.inAir = true;
					this.airTicks = 0;
					this.score = 0;
					this.streakScore = 0;
					this.currentStreak = 0;
					this.bestStreak = 0;
					this.penaltyCount = 0;
					this.checkpointIndex = 0;
					this.gateIndex = 0;
					this.scanIndex = 0;
					this.bonusPhase = 0;
					this.phaseStartTime = Game.session.time;
					this.lastSplashTime = 0;
	
					Game.session.onRaceStart();
				}

				Engine.sound.handleCommand(17);
			}
		}
		else if (this.state == 3)
		{
			// The start animation plays from stateStartTime. When it ends, the last frame's offset
			// is written into posX/posY so skiing continues from where the animation left the
			// skier. Speed then starts at launchSpeed with a full ratio.
			int sprite = this.animations[0].frameAt(Game.session.time - this.stateStartTime);
			if (sprite < 1000)
			{
				this.renderX = this.posX + this.animations[0].getFrame(sprite).offsetX;
				this.renderY = this.posY + this.animations[0].getFrame(sprite).offsetY;
				this.animIndex = 0;
				this.frame = sprite;
				this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
				this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
				this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
				this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
			}
			else
			{
				sprite %= 1000;
				this.renderX = this.posX + this.animations[0].getFrame(sprite).offsetX;
				this.renderY = this.posY + this.animations[0].getFrame(sprite).offsetY;
				this.animIndex = 0;
				this.frame = sprite;
				this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
				this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
				this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
				this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
				this.posX = this.renderX;
				this.posY = this.renderY;
				this.steerAngle = 0f;
				this.targetAngle = 0f;
				this.steering = true;
				this.state = 4;
				this.stateStartTime = Game.session.time;
				this.maxSpeed = this.normalMaxSpeed;
				this.currentSpeed = this.launchSpeed;
				this.speedRatio = 1f;
				this.trickActive = false;
			}
		}
		else
		{
			if (this.state == 4)
			{
				// When elapsed time passes trickDistance, the trick ends and the phase clock
				// restarts, so the boost meter refills from 0.
				if (this.bonusPhase == 1)
				{
					float d = 100f * ((Game.session.time - this.phaseStartTime) / this.trickDistance);
					if (d > 100f)
					{
						this.bonusPhase = 0;
						this.phaseStartTime = Game.session.time;
						this.trickActive = false;
					}
				}

				int bonusPass = 0;

				// Spray and a swish play when the heading lags input by more than 30 degrees and
				// at least 800 ms have passed since the last splash. Values 51 to 99 of
				// nextInt(100) pick sound 8. The splash goes on the opposite side to the steer
				// direction, a tenth of the screen width from centre.
				if ((Game.session.time - this.lastSplashTime) > 800 && Math.abs(this.targetAngle - this.steerAngle) > 30f)
				{
					if(Engine.random.nextInt(100) > 50){
						Engine.sound.handleCommand(8);
					}else{
						Engine.sound.handleCommand(9);
					}

					int xx = this.drawX + this.animations[this.animIndex].getWidth(this.frame) / 2;

					if (this.steerAngle > 0f)
					{
						showSplash(xx - Engine.screenWidth / 10, this.drawY + Engine.screenHeight / 20);
					}
					else
					{
						showSplash(xx + Engine.screenWidth / 10, this.drawY + Engine.screenHeight / 20);
					}
				}

				// targetAngle moves toward steerAngle at steerReturnRate degrees per second and is
				// clamped so it never overshoots. For example, rate 100 and deltaTime 0.02 give 2
				// degrees per tick.
				if (this.targetAngle < this.steerAngle)
				{
					this.targetAngle += this.steerReturnRate * Game.session.deltaTime;
					if (this.targetAngle > this.steerAngle) {
						this.targetAngle = this.steerAngle;
					}
				}
				else if (this.targetAngle > this.steerAngle)
				{
					this.targetAngle -= this.steerReturnRate * Game.session.deltaTime;
					if (this.targetAngle < this.steerAngle) {
						this.targetAngle = this.steerAngle;
					}
				}
				

				computeVelocity(this.targetAngle, velocity);

				this.hitSlope = false;
				boolean landed = false;

				// Borders are checked only during the race. The left border goes first, and the
				// right is tried only if the left had no hit.
				if (this.inAir)
				{
					landed = tryLand(0);
					if (!landed)
					{
						landed = tryLand(1);
					}
				}

				// On a hit the skier snaps to the landing spot instead of moving by velocity.
				if (!landed)
				{
					this.posX += velocity.x;
					this.posY += velocity.y;
				}
				else
				{
					System.out.println("PosX="+this.posX+"  NewPosX="+this.landX);
					this.posX = this.landX;
					this.posY = this.landY;
				}
				
				bonusPass = 0;
				int sprite;

				if (trickActive)
				{
					bonusPass = 1;

					this.maxSpeed = this.trickMaxSpeed;

					sprite = angleToFrame(this.steerAngle);

					this.renderX = this.posX + this.animations[5].getFrame(sprite).offsetX;
					this.renderY = this.posY + this.animations[5].getFrame(sprite).offsetY;
					this.animIndex = 5;
					this.frame = sprite;
					this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
					this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
					this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
					this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
				}
				else
				{
					// A fast engine raises the top speed by 20 percent; for example, 200 becomes
					// 240.
					if (Engine.isFast())
					{
						this.maxSpeed = 120f * this.normalMaxSpeed / 100f;
					}
					else
					{
						this.maxSpeed = this.normalMaxSpeed;
					}

					sprite = angleToFrame(this.steerAngle);

					this.renderX = this.posX + this.animations[1].getFrame(sprite).offsetX;
					this.renderY = this.posY + this.animations[1].getFrame(sprite).offsetY;
					this.animIndex = 1;
					this.frame = sprite;
					this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
					this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
					this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
					this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
				}

				// Speed approaches speedRatio times maxSpeed, rising at accelRate and falling at
				// twice that rate, clamped so it never overshoots. For example, max 200 and ratio
				// 0.5 give a target of 100; from 150 with accel 60 and deltaTime 0.02, speed drops
				// 2.4 per tick.
				this.speedRatio += Game.session.deltaTime * speedRampRate;
				if (this.speedRatio > 1f) {
					this.speedRatio = 1f;
				}
				float targetSpeed = this.speedRatio * this.maxSpeed;
				float accelRate = this.accel;
				
				if (bonusPass == 1) {
					accelRate = this.trickAccel;
				}
				
				if (this.currentSpeed < targetSpeed)
				{
					this.currentSpeed += Game.session.deltaTime * accelRate;
					if (this.currentSpeed > targetSpeed) {
						this.currentSpeed = targetSpeed;
					}
				}
				else if (this.currentSpeed > targetSpeed)
				{
					this.currentSpeed -= Game.session.deltaTime * (2f * accelRate);
					if (this.currentSpeed < targetSpeed) {
						this.currentSpeed = targetSpeed;
					}
				}

				
				// After the last checkpoint, steerAngle eases to 0 at half steerSpeed. The exact
				// comparison with 0 works because both angles are clamped to exact values as they
				// converge. Braking then starts with its animation and a spray.
				if (!this.steering)
				{
					if (this.steerAngle > 0f)
					{
						this.steerAngle -= Game.session.deltaTime * 0.5f * this.steerSpeed;
						if (this.steerAngle < 0f) {
							this.steerAngle = 0f;
						}
					}
					else if (this.steerAngle < 0f)
					{
						this.steerAngle += Game.session.deltaTime * 0.5f * this.steerSpeed;
						if (this.steerAngle > 0f) {
							this.steerAngle = 0f;
						}
					}


					if (this.targetAngle == 0f)
					{
						this.state = 5;
						this.stateStartTime = Game.session.time;

						this.animations[2].setPlayback(1f, 2f);
						
						this.lastSplashTime = Game.session.time;
						
						if (Engine.random.nextInt(100) > 50) {
							Engine.sound.handleCommand(8);
						} else {
							Engine.sound.handleCommand(9);
						}
					}
				}

				// The checkpoint is passed when the bottom of the frame goes below its y. The last
				// one finishes the course and clears inAir, which stops collisions, airTicks and
				// gate scoring, and turns steering off.
				if (this.inAir)
				{
					if (this.groundY > Game.session.getCourse().getCheckpointY(this.checkpointIndex))
					{
						if (this.checkpointIndex == Game.session.getCourse().getCheckpointCount() - 1)
						{
							Game.session.onCourseFinished();
							this.inAir = false;

							if ((this.state == 4) && (this.steering)) {
								this.steering = false;
							}
						}
						else
						{
							Game.session.onCheckpointPassed();
							this.checkpointIndex += 1;
						}
					}
				}

				// Scored once the frame's bottom passes the current gate's y. The flag variant
				// changes only within 50 px horizontally. An unflipped gate must be passed to its
				// left and a flipped one to its right. The distance in tens of px sets the result:
				// under 10 px is a penalty, under 40 px gives +50 and extends the streak, under 80
				// px gives +30, and anything farther gives +10. The wrong side is a penalty of
				// -50. Score never drops below 0. For example, groundX 475 at gate 500, unflipped,
				// gives a ratio of 2.5 and +50.
				if ((Game.session.getCourse().getGateCount() != 0) && (this.inAir) && (this.groundY > Game.session.getCourse().getGateY(this.gateIndex)))
				{
					Segment gate = Game.session.getCourse().getGate(this.gateIndex);
					
					if (Math.abs(gate.x - this.groundX) < 50) {
						if (gate.x > this.groundX) {
							gate.flag.setVariant(1);
						} else {
							gate.flag.setVariant(0);
						}
					}

					if (!gate.flipped)
					{
						if (this.groundX < gate.x)
						{
							float ratio = Math.abs(gate.x - this.groundX) / 10f;
							if (ratio < 1f)
							{
								this.score -= 50;
								this.currentStreak = 0;
								this.penaltyCount += 1;
								if (this.score < 0) {
									this.score = 0;
								}
							}
							else if (ratio < 4f)
							{
								this.score += 50;
								this.currentStreak += 1;
								if (this.currentStreak > this.bestStreak) {
									this.bestStreak = this.currentStreak;
								}
							}
							else if (ratio < 8f)
							{
								this.score += 30;
								this.currentStreak = 0;
							}
							else
							{
								this.score += 10;
								this.currentStreak = 0;
							}
						}
						else
						{
							this.score -= 50;
							this.penaltyCount += 1;
							this.currentStreak = 0;
							if (this.score < 0) {
								this.score = 0;
							}
						}
					}
					else if (this.groundX > gate.x)
					{
						float ratio = Math.abs(this.groundX - gate.x) / 10f;
						if (ratio < 1f)
						{
							this.score -= 50;
							this.penaltyCount += 1;
							this.currentStreak = 0;
							if (this.score < 0) {
								this.score = 0;
							}
						}
						else if (ratio < 4f)
						{
							this.score += 50;
							this.currentStreak += 1;
							if (this.currentStreak > this.bestStreak) {
								this.bestStreak = this.currentStreak;
							}
						}
						else if (ratio < 8f)
						{
							this.score += 30;
							this.currentStreak = 0;
						}
						else
						{
							this.score += 10;
							this.currentStreak = 0;
						}
					}
					else
					{
						this.score -= 50;
						this.penaltyCount += 1;
						this.currentStreak = 0;
						if (this.score < 0) {
							this.score = 0;
						}
					}
					this.streakScore += 50;
					this.gateIndex += 1;
				}

				scanGates();
			}
			else if (this.state == 5)
			{
				// Braking moves only renderX; renderY keeps its last value. When the animation
				// ends, its final offset is written into the position. The skier is then sad if
				// getTotalScore reaches the level's timeLimit, otherwise happy.
				int sprite = this.animations[2].frameAt(Game.session.time - this.stateStartTime);
				if (sprite < 1000)
				{
					this.renderX = this.posX + this.animations[2].getOffsetX(sprite);
					this.animIndex = 2;
					this.frame = sprite;
					this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
					this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
					this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
					this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
				}
				else
				{
					sprite %= 1000;
					this.renderX = this.posX + this.animations[2].getOffsetX(sprite);
					this.animIndex = 2;
					this.frame = sprite;
					this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
					this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
					this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
					this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
					this.posX = this.renderX;
					this.posY += this.animations[2].getOffsetY(sprite);
					this.bounceCount = 0;
					if (getTotalScore() >= Game.session.getLevel().timeLimit)
					{
						this.state = 7;
						this.stateStartTime = Game.session.time;
					}
					else
					{
						enterHappy();
					}
				}
			}
			else if (this.state == 6)
			{
				// Happy loops, and each finished loop shifts the position by the last frame's
				// offset. A count of 0 gives replays at 1 and 2, and the third end calls finish.
				int sprite = this.animations[3].frameAt(Game.session.time - this.stateStartTime);
				if (sprite < 1000)
				{
					this.renderX = this.posX + this.animations[3].getFrame(sprite).offsetX;
					this.animIndex = 3;
					this.frame = sprite;
					this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
					this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
					this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
					this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
				}
				else
				{
					sprite %= 1000;
					this.renderX = this.posX + this.animations[3].getFrame(sprite).offsetX;
					this.animIndex = 3;
					this.frame = sprite;
					this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
					this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
					this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
					this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
					this.bounceCount += 1;
					if (this.bounceCount < 3)
					{
						this.posX = this.renderX;
						this.posY += this.animations[3].getFrame(sprite).offsetY;
						enterHappy();
					}
					else
					{
						finish();
					}
				}
			}
			else if (this.state == 7)
			{
				// When the sad animation ends, finish runs, but this tick still draws its last
				// frame.
				int sprite = this.animations[4].frameAt(Game.session.time - this.stateStartTime);
				if (sprite >= 1000)
				{
					finish();
				}
				sprite %= 1000;
				this.renderX = this.posX + this.animations[4].getFrame(sprite).offsetX;
				this.animIndex = 4;
				this.frame = sprite;
				this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
				this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
				this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
				this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
			}
		}
	}

	public final int getBestStreak() {
		return this.bestStreak;
	}

	public final float getRenderX() {
		return this.renderX;
	}

	public final float getRenderY() {
		return this.renderY;
	}

	/**
	 * Elapsed race ticks plus trickBonus for each penalty; for example, 45000 ticks and 2
	 * penalties give 47000. Lower is better, since braking compares this against the level's
	 * timeLimit.
	 */
	public final int getTotalScore() {
		return this.airTicks + this.penaltyCount * trickBonus;
	}

	public final float getPosX() {
		return this.posX;
	}

	public final float getPosY() {
		return this.posY;
	}	
}
