package dormerix.skiing;

import dormerix.core.Engine;
import dormerix.core.TextRenderer;
import dormerix.graphics.Draw;
import dormerix.skiing2.GameSession;

/**
 * A skiing run: the session of the snowboard race with the skier, its gates, score and boost.
 */
public final class SkiingGame extends GameSession {
	
	private Skier skier;
	
	protected void loadSkier() {
		skier = new Skier();
		skier.load();
		// Loading, then tuning, then reset(), in this order.
		skier.applyTuning(config);
		skier.reset();
	}
	
	/** The time with the penalties of the missed gates. */
	protected int raceTime() {
		return skier.getTotalScore();
	}
	
	protected void updateSkier() {
		// While its state is 1, the skier is launched with the run's time each frame.
		if(skier.getState() == 1) {
			skier.launch(time);
		}
		
		// Each side is pressed or released on its own, so both can be held together.
		if(steersLeft()) {
			skier.steerLeft();
		} else {
			skier.releaseLeft();
		}
		if(steersRight()) {
			skier.steerRight();
		} else {
			skier.releaseRight();
		}
		
		skier.update();
	}
	
	public void render() {
		// The camera is placed so the skier appears at drawOffsetX, drawOffsetY on the screen.
		course.draw((int) skier.getPosX() - Skier.drawOffsetX, (int) skier.getPosY() - Skier.drawOffsetY);
		skier.drawSkier();
		drawHud();
	}
	
	/** The time, then the score and the boost and trick bars. */
	protected void drawHud() {
		super.drawHud();
		// Anchor 24 is TOP|RIGHT: the score sits 4 px in from the right edge.
		TextRenderer.drawText("" + skier.getScore(), Engine.screenWidth - 4, 2, 24, 0);
		// Two bars, each 4 px high, at 14 and 8 px above the bottom edge.
		drawBar(skier.getBoostPercent(), 0x20A040, Engine.screenHeight - 14);
		drawBar(skier.getTrickPercent(), 0xE08020, Engine.screenHeight - 8);
	}
	
	private void drawBar(int percent, int color, int y) {
		Draw.setColor(0x404040);
		Draw.fillRect(4, y, Engine.screenWidth / 2, 4);
		Draw.setColor(color);
		// Half the screen is taken before the percentage; for example, a 240 px screen at 50%
		// gives 60 px.
		Draw.fillRect(4, y, percent * (Engine.screenWidth / 2) / 100, 4);
	}
	
	/** Fire boosts once the bar is full. */
	protected void fire() {
		skier.activateBoost();
	}
}
