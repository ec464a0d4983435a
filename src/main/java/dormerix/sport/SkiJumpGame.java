package dormerix.sport;

import dormerix.core.Engine;
import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.data.Progress;
import dormerix.menu.SummaryMenu;
import dormerix.skiing2.Game;
import dormerix.skiing2.GameSession;
import dormerix.skiing2.Skier;
import dormerix.ui.Screen;

/**
 * A ski jump: the snowboard run on the hill Game.trackIndex, measured from where the ramp launches the jumper to where it lands.
 */
public final class SkiJumpGame extends SportGame {
	
	/** World units to the metre. */
	public final static int UNITS_PER_METRE = 2;
	
	/**
	 * This session is its own. The override sends the end of the run to jumpEnded instead of the
	 * race summary. Building it also sets Game.session.
	 */
	private final GameSession session = new GameSession() {
		public void onExerciseEnd() {
			jumpEnded();
		}
	};
	
	private float launchX;
	private float launchY;
	private boolean flying = false;
	private int metres = 0;
	
	public void update(int delta) {
		session.update(delta);
		
		Skier rider = session.getRider();
		// Launch and landing are caught only on the frames where isLaunching changes.
		if(rider.isLaunching() && !flying) {
			flying = true;
			launchX = rider.getWorldX();
			launchY = rider.getWorldY();
		} else if(!rider.isLaunching() && flying) {
			flying = false;
			float dx = rider.getWorldX() - launchX;
			float dy = rider.getWorldY() - launchY;
			// dx=60, dy=80 is 100 units, which is 50 metres. The fraction is dropped.
			metres = (int) (Math.sqrt(dx * dx + dy * dy) / UNITS_PER_METRE);
		}
	}
	
	/** The hill is completed; the summary shows the metres. */
	private void jumpEnded() {
		// Jump hills always use row 2, with column trackIndex % 4.
		Progress.completed[2][Game.trackIndex % 4] = true;
		SummaryMenu summary = new SummaryMenu(8, 24, Engine.screenWidth - 16, Engine.screenHeight - 64);
		summary.setRankResult(metres, 0, 0);
		Screen.show(summary);
	}
	
	public void render() {
		session.render();
	}
	
	public void onKey(KeyEvent event) {
		session.onKey(event);
	}
	
	public void onPointer(PointerEvent event) {
		session.onPointer(event);
	}
	
	public void end() {
		session.end();
		// Clears the flight, so a jump cut short is not measured in the next run.
		flying = false;
		metres = 0;
	}
	
	public void restart() {
		session.restart();
	}
}
