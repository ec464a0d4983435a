package dormerix.skiing;

import dormerix.engine.Engine;
import dormerix.engine.Geometry;
import dormerix.engine.SpriteSequence;
import dormerix.engine.Vector2;
import dormerix.menu.AchievementsScreen;
import dormerix.system.Application;

public final class Skier
{
	private int spriteOffsetX = 44;
	private int spriteOffsetY = 45;

	private static float startY=85f;
	private static float startX=540f;	

	private int jumpMode=1;			//jump mode of skirer
	
	public static int trickBonus=1000;
	public static int drawOffsetX=60;
	public static int drawOffsetY=40;
	
	// 1 idle, 2 countdown, 3 start, 4 skiing, 5 braking, 6 happy, 7 sad, 8 finished
	private int state;
	private float maxSpeed;
	private float currentSpeed;
	private float speedRatio;
	private float posX, posY;
	private float renderX, renderY;
	private float steerAngle;
	private float targetAngle;
	private int bounceCount;

	private SpriteSequence snowLeftEffect = null;
	private SpriteSequence snowDustEffect = null;
	private int lastSplashTime;
	private int effectX = 0;
	private int effectY = 0;

	private SpriteSequence[] animations;
	private int stateStartTime;
	private boolean steering;
	private int leftPressTime;
	private int rightPressTime;
	private boolean trickActive;
	private Vector2 velocity=new Vector2();
	private int animIndex;
	private int frame;
	private int drawX, drawY;
	private int groundY;
	private int groundX;
	private boolean updated;
	private int launchTime;
	private int bonusStage;
	private boolean inAir;
	private int airTicks;
	private int score;
	private int streakScore;
	private int currentStreak;
	private int bestStreak;
	private int penaltyCount;
	private int checkpointIndex;
	private int gateIndex;
	private int scanIndex;
	private int[] lastSegmentIndex=new int[2];
	private int bonusPhase;
	private int phaseStartTime;
	private float steerSpeed=300f;
	private float steerReturnRate=100f;
	private float steerRampTime=300f;
	private float minSpeedRatio=30f;
	private float speedRampRate=0.5f;
	private float launchSpeed=30f;
	private float minSlideSpeed=0.3f;
	private float normalMaxSpeed=200f;
	private float trickMaxSpeed=350f;
	private float accel=60f;
	private float trickAccel=100f;
	private float trickDistance=4000f;
	private float boostDistance=10000f;
	private boolean hitSlope = false;
	private float landX = 0f;
	private float landY = 0f;

	public final void applyTuning(Tuning t)
	{
		steerSpeed = t.steerSpeed;
		steerReturnRate = t.steerReturnRate;
		steerRampTime = t.steerRampTime;
		minSpeedRatio = t.minSpeedRatio;
		speedRampRate = t.speedRampRate;
		launchSpeed = t.launchSpeed;
		minSlideSpeed = t.minSlideSpeed;
		normalMaxSpeed = t.normalMaxSpeed;
		trickMaxSpeed = t.trickMaxSpeed;
		accel = t.accel;
		trickAccel = t.trickAccel;
		trickDistance = t.trickDistance;
		boostDistance = t.boostDistance;
	}	

	public Skier()
	{
	}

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
		if (GameState.scale==1)
		{
			drawOffsetX=(Engine.screenWidth/2)-44;
			drawOffsetY=40;
		}
		else if (GameState.scale==2)
		{
			drawOffsetX=Engine.screenWidth-44;
			drawOffsetY=40;
		}
		else if (GameState.scale==4)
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

		GameState.run.reset();

		this.launchTime = 0;
		this.bonusStage = 0;
	}

	public final void prepare() {
		this.state = 1;
	}

	public final void launch(int time)
	{
		if (this.state == 1)
		{
			this.state = 2;
			this.launchTime = time;
			Engine.sounds.play(16);
		}
	}

	public final int getBonusPhase() {
		return this.bonusPhase;
	}

	public final int getBoostPercent()
	{
		int progress=0;
		float calc;
		
		if (this.bonusPhase == 0)
		{
			calc=GameState.run.runTime - this.phaseStartTime;
			progress = (int)(100f * (calc / boostDistance));
			if (progress > 100) progress = 100;
		}
		return (int)progress;
	}

	public final int getTrickPercent()
	{
		int progress=0;
		float calc;
		
		if (this.bonusPhase == 1)
		{
			calc=GameState.run.runTime - this.phaseStartTime;			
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

	public final void showSplash(int x, int y)
	{
		this.effectX = x;
		this.effectY = y;
		this.lastSplashTime = GameState.run.runTime;
	}

	public final void drawSkier()
	{
		if (this.updated==true) return;
		
		if (this.snowLeftEffect!=null)
		{
			try
			{
				if (this.state == 4)
				{
					this.effectX = this.drawX + this.animations[this.animIndex].getWidth(this.frame) / 2;
					this.effectY = this.drawY + this.animations[this.animIndex].getHeight(this.frame) - (66 / GameState.scale);
					
					
					int sprite;
					
					sprite = ((GameState.run.runTime/100)%(4));
					
					if (this.snowDustEffect!=null) this.snowDustEffect.drawFrame(sprite, this.effectX, this.effectY);
				}
				

				if (this.lastSplashTime != 0)
				{
					if (this.state == 5)
					{
						this.effectX = this.drawX + this.animations[this.animIndex].getWidth(this.frame) / 2 + (Engine.screenWidth/10);
						this.effectY = this.drawY + this.animations[this.animIndex].getHeight(this.frame) - (33 / GameState.scale);
					
						int sprite = this.snowLeftEffect.frameAt(GameState.run.runTime - this.lastSplashTime);
						
						if (sprite>=1000)
						{
							sprite=0;
							this.lastSplashTime = GameState.run.runTime;
						}

						this.snowLeftEffect.drawFrame(sprite, this.effectX, this.effectY);						
					}
					else
					{
						int sprite = this.snowLeftEffect.frameAt(GameState.run.runTime - this.lastSplashTime);
	
						if (sprite >= 1000)
						{
							this.lastSplashTime = 0;
							this.effectX = 0;
							this.effectY = 0;
						}
						else
						{
							this.snowLeftEffect.drawFrame(sprite, this.effectX, this.effectY);							
						}
					}
				}
			}
			catch (Exception ex){}
		}
		

		this.animations[this.animIndex].drawFrame(this.frame, this.drawX, this.drawY);
		this.updated = true;
	}

	public final void steerRight()
	{
		if (this.state == 4 && this.steering)
		{
			if (this.rightPressTime == 0) {
				this.rightPressTime = GameState.run.runTime;
			}

			float ramp = (float)(GameState.run.runTime - this.rightPressTime) / this.steerRampTime;
			if (ramp > 1f) ramp = 1f;
			this.steerAngle += GameState.run.frameTime * this.steerSpeed * ramp;
			if (this.steerAngle > 60f) {
				this.steerAngle = 60f;
			}
			updateSpeedRatio();
		}
	}

	public final void steerLeft()
	{
		if (this.state == 4 && this.steering)
		{
			if (this.leftPressTime == 0) {
				this.leftPressTime = GameState.run.runTime;
			}

			float ramp = (float)(GameState.run.runTime - this.leftPressTime) / this.steerRampTime;
			if (ramp > 1f) ramp = 1f;
			this.steerAngle -= GameState.run.frameTime * this.steerSpeed * ramp;
			if (this.steerAngle < -60f) {
				this.steerAngle = -60f;
			}
			updateSpeedRatio();
		}
	}

	public final void releaseLeft() {
		this.leftPressTime = 0;
	}

	public final void releaseRight() {
		this.rightPressTime = 0;
	}

	public final void activateBoost()
	{
		if (this.bonusPhase == 0 && getBoostPercent() >= 100)
		{
			this.trickActive = true;
			this.bonusPhase = 1;
			this.phaseStartTime = GameState.run.runTime;
		}
	}

	private void updateSpeedRatio()
	{
		this.speedRatio = Math.abs(this.targetAngle - this.steerAngle) / 120f;
		this.speedRatio = 1f - this.speedRatio;
		if (this.speedRatio < this.minSpeedRatio) {
			this.speedRatio = this.minSpeedRatio;
		}
	}

	private void computeVelocity(float angle, Vector2 vector)
	{
		Vector2.setAngle(angle, vector);

		vector.x *= -(GameState.run.frameTime * this.currentSpeed);
		vector.y *= GameState.run.frameTime * this.currentSpeed;
	}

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

	private boolean findCollision(int side, float x, float y, Checkpoint a, Checkpoint b)
	{
		float distance = Geometry.segmentIntersect(x, y, x + this.velocity.x, y + this.velocity.y, a.x, a.y, b.x, b.y);

		if (distance >= 0f)
		{
			float hitX = x + distance * this.velocity.x;
			float hitY = y + distance * this.velocity.y;
			Vector2 direction=new Vector2();
			
			direction.x = b.x - a.x;
			direction.y = b.y - a.y;
			direction.normalize();
			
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
			AchievementsScreen.sessionFlagTwo = true;
			
			Application.vibrate2(300);
			return true;
		}
		return false;
	}

	private boolean tryLand(int side)
	{
		
		Route route;		
		if (side == 0)
		{
			route = GameState.run.getCourse().getLeftRoute();
		}
		else
		{
			route = GameState.run.getCourse().getRightRoute();
		}

		if (route == null) {
			return false;
		}

		float y = this.posY + spriteOffsetY;
		int segmentIndex = route.findIndex(y - spriteOffsetY, lastSegmentIndex[side]);
		if (segmentIndex <= 0) {
			return false;
		}

		if (segmentIndex > 1)
		{
			segmentIndex--;
		}

		int markSegment = segmentIndex;
		float targetX = this.posX + spriteOffsetX;
		float targetY = y;

		Checkpoint prev = route.getPoint(segmentIndex - 1);
		Checkpoint next = route.getPoint(segmentIndex);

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
			next = route.getPoint(segmentIndex);
		}

		lastSegmentIndex[side] = markSegment - 1;

		if (lastSegmentIndex[side] < 0) {
			lastSegmentIndex[side] = 0;
		}

		return collided;
	}

	private void scanGates()
	{
		if ((!this.inAir) || (GameState.run.getCourse().getGateCount() != 0)) {
			return;
		}

		int index = scanIndex;

		for (int gateCount = GameState.run.getCourse().getBonusCount(); index < gateCount; index++)
		{
			if (GameState.run.getCourse().getBonusY(index) > this.groundY)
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

	private void enterHappy()
	{
		this.state = 6;
		this.stateStartTime = GameState.run.runTime;
	}

	private void finish()
	{
		this.state = 8;
		GameState.run.finishRun();
	}

	public final void update()
	{	
		this.updated = false;

		if (this.inAir) {
			this.airTicks += GameState.run.frameTicks;
		}

		if (this.state == 1)
		{
			this.renderX = this.posX + this.animations[0].getAnchor(0).x;
			this.renderY = this.posY + this.animations[0].getAnchor(0).y;
			this.animIndex = 0;
			this.frame = 0;
			this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
			this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
			this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
			this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
		}
		else if (this.state == 2)
		{
			this.renderX = this.posX + this.animations[0].getAnchor(0).x;
			this.renderY = this.posY + this.animations[0].getAnchor(0).y;
			this.animIndex = 0;
			this.frame = 0;
			this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
			this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
			this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
			this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
			
			if (this.bonusStage == 0)
			{
				if (GameState.run.runTime - this.launchTime >= 1000)
				{
					this.bonusStage = 1;
					Engine.sounds.play(16);
				}
			}
			else if (this.bonusStage == 1)
			{
				if (GameState.run.runTime - this.launchTime >= 2000)
				{
					this.bonusStage = 2;
					Engine.sounds.play(16);
				}
			}
			else if ((this.bonusStage == 2) && (GameState.run.runTime - this.launchTime >= 3000))
			{
				int time = GameState.run.runTime;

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
					this.phaseStartTime = GameState.run.runTime;
					this.lastSplashTime = 0;
	
					GameState.run.startRun();
				}

				Engine.sounds.play(17);
			}
		}
		else if (this.state == 3)
		{
			int sprite = this.animations[0].frameAt(GameState.run.runTime - this.stateStartTime);
			if (sprite < 1000)
			{
				this.renderX = this.posX + this.animations[0].getAnchor(sprite).x;
				this.renderY = this.posY + this.animations[0].getAnchor(sprite).y;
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
				this.renderX = this.posX + this.animations[0].getAnchor(sprite).x;
				this.renderY = this.posY + this.animations[0].getAnchor(sprite).y;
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
				this.stateStartTime = GameState.run.runTime;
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
				if (this.bonusPhase == 1)
				{
					float d = 100f * ((GameState.run.runTime - this.phaseStartTime) / this.trickDistance);
					if (d > 100f)
					{
						this.bonusPhase = 0;
						this.phaseStartTime = GameState.run.runTime;
						this.trickActive = false;
					}
				}

				int bonusPass = 0;

				if ((GameState.run.runTime - this.lastSplashTime) > 800 && Math.abs(this.targetAngle - this.steerAngle) > 30f)
				{
					if(Engine.random.nextInt(100) > 50){
						Engine.sounds.play(8);
					}else{
						Engine.sounds.play(9);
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

				if (this.targetAngle < this.steerAngle)
				{
					this.targetAngle += this.steerReturnRate * GameState.run.frameTime;
					if (this.targetAngle > this.steerAngle) {
						this.targetAngle = this.steerAngle;
					}
				}
				else if (this.targetAngle > this.steerAngle)
				{
					this.targetAngle -= this.steerReturnRate * GameState.run.frameTime;
					if (this.targetAngle < this.steerAngle) {
						this.targetAngle = this.steerAngle;
					}
				}
				

				computeVelocity(this.targetAngle, velocity);

				this.hitSlope = false;
				boolean landed = false;

				if (this.inAir)
				{
					landed = tryLand(0);
					if (!landed)
					{
						landed = tryLand(1);
					}
				}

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

					this.renderX = this.posX + this.animations[5].getAnchor(sprite).x;
					this.renderY = this.posY + this.animations[5].getAnchor(sprite).y;
					this.animIndex = 5;
					this.frame = sprite;
					this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
					this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
					this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
					this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
				}
				else
				{
					if (Engine.isFast())
					{
						this.maxSpeed = 120f * this.normalMaxSpeed / 100f;
					}
					else
					{
						this.maxSpeed = this.normalMaxSpeed;
					}

					sprite = angleToFrame(this.steerAngle);

					this.renderX = this.posX + this.animations[1].getAnchor(sprite).x;
					this.renderY = this.posY + this.animations[1].getAnchor(sprite).y;
					this.animIndex = 1;
					this.frame = sprite;
					this.drawX = ((int)(this.posX - this.renderX) + (Skier.drawOffsetX));
					this.drawY = ((int)(this.posY - this.renderY) + (Skier.drawOffsetY));
					this.groundY = ((int)this.posY + this.animations[this.animIndex].getHeight(this.frame));
					this.groundX= ((int)this.posX + this.animations[this.animIndex].getWidth(this.frame));
				}

				this.speedRatio += GameState.run.frameTime * speedRampRate;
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
					this.currentSpeed += GameState.run.frameTime * accelRate;
					if (this.currentSpeed > targetSpeed) {
						this.currentSpeed = targetSpeed;
					}
				}
				else if (this.currentSpeed > targetSpeed)
				{
					this.currentSpeed -= GameState.run.frameTime * (2f * accelRate);
					if (this.currentSpeed < targetSpeed) {
						this.currentSpeed = targetSpeed;
					}
				}

				
				if (!this.steering)
				{
					if (this.steerAngle > 0f)
					{
						this.steerAngle -= GameState.run.frameTime * 0.5f * this.steerSpeed;
						if (this.steerAngle < 0f) {
							this.steerAngle = 0f;
						}
					}
					else if (this.steerAngle < 0f)
					{
						this.steerAngle += GameState.run.frameTime * 0.5f * this.steerSpeed;
						if (this.steerAngle > 0f) {
							this.steerAngle = 0f;
						}
					}


					if (this.targetAngle == 0f)
					{
						this.state = 5;
						this.stateStartTime = GameState.run.runTime;

						this.animations[2].setScale(1f, 2f);
						
						this.lastSplashTime = GameState.run.runTime;
						
						if (Engine.random.nextInt(100) > 50) {
							Engine.sounds.play(8);
						} else {
							Engine.sounds.play(9);
						}
					}
				}

				if (this.inAir)
				{
					if (this.groundY > GameState.run.getCourse().getCheckpointY(this.checkpointIndex))
					{
						if (this.checkpointIndex == GameState.run.getCourse().getCheckpointCount() - 1)
						{
							GameState.run.reachFinishLine();
							this.inAir = false;

							if ((this.state == 4) && (this.steering)) {
								this.steering = false;
							}
						}
						else
						{
							GameState.run.advanceGate();
							this.checkpointIndex += 1;
						}
					}
				}

				if ((GameState.run.getCourse().getGateCount() != 0) && (this.inAir) && (this.groundY > GameState.run.getCourse().getGateY(this.gateIndex)))
				{
					Checkpoint gate = GameState.run.getCourse().getGate(this.gateIndex);
					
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
				int sprite = this.animations[2].frameAt(GameState.run.runTime - this.stateStartTime);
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
					if (getTotalScore() >= GameState.run.getRules().threshold)
					{
						this.state = 7;
						this.stateStartTime = GameState.run.runTime;
					}
					else
					{
						enterHappy();
					}
				}
			}
			else if (this.state == 6)
			{
				int sprite = this.animations[3].frameAt(GameState.run.runTime - this.stateStartTime);
				if (sprite < 1000)
				{
					this.renderX = this.posX + this.animations[3].getAnchor(sprite).x;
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
					this.renderX = this.posX + this.animations[3].getAnchor(sprite).x;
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
						this.posY += this.animations[3].getAnchor(sprite).y;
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
				int sprite = this.animations[4].frameAt(GameState.run.runTime - this.stateStartTime);
				if (sprite >= 1000)
				{
					finish();
				}
				sprite %= 1000;
				this.renderX = this.posX + this.animations[4].getAnchor(sprite).x;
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
