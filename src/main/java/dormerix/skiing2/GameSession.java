package dormerix.skiing2;

import dormerix.core.Engine;
import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.core.TextRenderer;
import dormerix.data.Progress;
import dormerix.menu.PauseMenu;
import dormerix.menu.SummaryMenu;
import dormerix.sport.SportGame;
import dormerix.system.Application;
import dormerix.ui.Screen;

import javax.microedition.lcdui.Canvas;

/**
 * A snowboard run on the track Game.trackIndex: the clock, the keys, the course and the rider.
 */
public class GameSession extends SportGame {
	
	/** Milliseconds since the run was prepared. */
	public int time;
	
	/** Seconds of the last frame. */
	public float deltaTime;
	
	/** Milliseconds of the last frame. */
	public int step;
	
	protected Course course;
	
	protected Level level = new Level();
	
	protected SkierConfig config = new SkierConfig();
	
	// -1 while the pointer holds the left half of the screen, 1 the right half
	private int pointerSide = 0;
	
	private Skier rider;
	
	public GameSession() {
		// Game.session always points at the newest session. A SkiJumpGame builds one too, so
		// building it replaces any earlier one.
		Game.session = this;
		// Track 5 loads /tracks/5.txt.
		course = new Course("/tracks/" + Game.trackIndex + ".txt", level, config);
		loadSkier();
	}
	
	protected void loadSkier() {
		rider = new Skier();
		rider.loadAssets();
		rider.applyConfig(config);
		rider.reset();
	}
	
	public Course getCourse() {
		return course;
	}
	
	public Level getLevel() {
		return level;
	}
	
	public Skier getRider() {
		return rider;
	}
	
	/**
	 * This resets only the clock. The rider is reset by loadSkier.
	 */
	public void prepareRun() {
		time = 0;
		step = 0;
		deltaTime = 0;
	}
	
	public void onRaceStart() {
		setText("");
		Engine.countGame();
	}
	
	public void onCheckpointPassed() {
	}
	
	public void onCourseFinished() {
		Engine.sound.handleCommand(7);
	}
	
	/** The run is over: the summary with the rank and the money it earns. */
	public void onExerciseEnd() {
		int result = raceTime();
		int rank = rank(result, level.timeLimit);
		
		// A rank of 0 leaves completion as it was.
		if(rank > 0) {
			// Tracks 0 to 11 map to row trackIndex / 4 and column trackIndex % 4, so track 6 is
			// [1][2].
			Progress.completed[Game.trackIndex / 4][Game.trackIndex % 4] = true;
		}
		
		// The box is inset 8 px at each side, 24 px from the top and 40 px from the bottom.
		SummaryMenu summary = new SummaryMenu(8, 24, Engine.screenWidth - 16, Engine.screenHeight - 64);
		summary.setResult(result, -1, 0, rank);
		Screen.show(summary);
	}
	
	/** 0 at the time limit or slower, then 1, 2 and 3 under 90% and 70% of it. */
	public static int rank(int time, int limit) {
		if(time >= limit) {
			return 0;
		} else if(time * 10 >= limit * 9) {
			return 1;
		} else if(time * 10 >= limit * 7) {
			return 2;
		}
		return 3;
	}
	
	/** The time that the rank and the time limit judge. */
	protected int raceTime() {
		return rider.getElapsed();
	}
	
	protected boolean steersLeft() {
		return Application.game.isKeyDown(Canvas.LEFT) || pointerSide < 0;
	}
	
	protected boolean steersRight() {
		return Application.game.isKeyDown(Canvas.RIGHT) || pointerSide > 0;
	}
	
	public void update(int delta) {
		// A 40 ms frame gives step 40 and deltaTime 0.04, and time grows by 40.
		step = delta;
		deltaTime = delta / 1000f;
		time += delta;
		updateSkier();
	}
	
	protected void updateSkier() {
		if(rider.getState() == Skier.STATE_PREPARED) {
			// The rider starts on the first update after it is prepared, and gets the session
			// clock as its start time.
			rider.start(time);
		}
		
		// Each side is steered or released on every frame, and both sides can be held at once.
		if(steersLeft()) {
			rider.steerLeft();
		} else {
			rider.releaseLeft();
		}
		if(steersRight()) {
			rider.steerRight();
		} else {
			rider.releaseRight();
		}
		
		rider.update();
		
		// Only a sliding rider collides. A negative hit means nothing was touched.
		if(rider.isSliding()) {
			int hit = course.hitObject(rider.getWorldX() + 44, rider.getWorldY() + 45);
			if(hit >= 0) {
				course.apply(hit, rider);
			}
		}
	}
	
	public void render() {
		// The course is drawn from the rider's position less Skier's offsets, so it scrolls with
		// the rider.
		course.draw((int) rider.getWorldX() - Skier.offsetX, (int) rider.getWorldY() - Skier.offsetY);
		rider.draw();
		drawHud();
	}
	
	protected void drawHud() {
		TextRenderer.drawNumber(raceTime(), 4, 2, 20, 0);
		drawText();
	}
	
	/** Fire jumps, a soft key pauses. */
	public void onKey(KeyEvent event) {
		// Only presses that nothing has consumed act. Releases are ignored.
		if(!event.pressed || event.consumed) {
			return;
		}
		// Soft keys are tested before the action, so a soft key never counts as fire.
		if(event.code == dormerix.core.Game.SOFT_LEFT || event.code == dormerix.core.Game.SOFT_RIGHT) {
			Screen.show(new PauseMenu());
		} else if(event.action == Canvas.FIRE) {
			fire();
		}
	}
	
	protected void fire() {
		rider.pressRight();
	}
	
	public void onPointer(PointerEvent event) {
		// Action 1 is the release, and it stops steering. Any other action picks a side by the
		// screen's middle, so x = 120 on a 240-wide screen steers right.
		pointerSide = event.action == 1 ? 0 : (event.x < Engine.screenWidth / 2 ? -1 : 1);
	}
	
	public void end() {
		// A new rider replaces the old one. time and pointerSide are left as they are.
		loadSkier();
	}
	
	public void restart() {
		// Clears the pointer, so a hold from before the pause does not go on steering.
		pointerSide = 0;
	}
}
