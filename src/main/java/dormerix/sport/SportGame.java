package dormerix.sport;

import dormerix.core.Engine;
import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.core.TextRenderer;

/**
 * A race that the engine runs while no screen is shown.
 */
public abstract class SportGame {
	
	/**
	 * Must never be null, because drawText calls length() on it.
	 */
	private String text = "";
	
	/** A message over the race; none when empty. */
	public void setText(String text) {
		this.text = text;
	}
	
	protected void drawText() {
		if(text.length() > 0) {
			TextRenderer.drawText(text, Engine.screenWidth / 2, Engine.screenHeight / 2, 3, 0);
		}
	}
	
	/**
	 * delta is the frame's length in milliseconds, as GameSession reads it.
	 */
	public abstract void update(int delta);
	
	public abstract void render();
	
	public abstract void onKey(KeyEvent event);
	
	public abstract void onPointer(PointerEvent event);
	
	/** Ends the run: the next frame starts it again from the start line. */
	public abstract void end();
	
	/** Goes on after a pause. */
	public abstract void restart();
}
