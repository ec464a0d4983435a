/*
 * Shows a splash slide, the image "/logo2.png", centred over a solid fill. The slide advances on
 * any unconsumed key, on a pointer event with action 1, or once more than 3000 ms have built up
 * through advance. All three paths run the same finish once the index passes the last slide: they
 * mark the screen done, release the image, clear the current screen and start the main menu.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.graphics.Bitmap;
import dormerix.graphics.Draw;
import dormerix.graphics.ImageLoader;
import dormerix.ui.Screen;

public final class SplashScreen2 extends Screen {
    private int slideIndex;
    private Bitmap[] slideImages;
    /**
     * Holds one entry per slide, which is passed to Draw.setColor as that slide's background fill.
     */
    private int[] slideHandles;
    private int slideTimer = 0;

    public SplashScreen2() {

        this.slideImages = new Bitmap[1];
        this.slideHandles = new int[]{-1};
        this.slideImages[0] = ImageLoader.load("/logo2.png");
        this.slideTimer = 0;
        this.slideIndex = 0;
    }

    public final void onPause() {
    }

    public final void render() {
        Draw.setColor(this.slideHandles[this.slideIndex]);

        // The whole screen is filled first, so any area the image does not cover shows the slide's
        // colour, as does a missing image.
        Draw.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
        if (this.slideImages[this.slideIndex] != null) {
            Draw.drawImage(this.slideImages[this.slideIndex], Engine.screenWidth / 2, Engine.screenHeight / 2, 3);
        }

    }

    public final boolean onKey(KeyEvent event) {
        // A consumed key is reported as handled without advancing the slide.
        if (event.consumed) {
            return true;
        }

        // Every other key resets the timer and advances. With a single slide, the first key press
        // ends the splash.
        this.slideTimer = 0;
        this.slideIndex++;
        if (this.slideIndex >= this.slideImages.length) {
            this.done = true;
            // Only slide 0 is released, and only if it loaded.
            if (this.slideImages[0] != null) {
                ImageLoader.release(this.slideImages[0]);
            }
            // The current screen is cleared before the main menu starts.
            show(null);
            Engine.startMainMenu();

        }
        return true;
    }

    public final boolean onPointer(PointerEvent event) {
        // Only action 1 advances; other pointer actions return false.
        if (event.action == 1) {
            this.slideTimer = 0;
            this.slideIndex++;
            if (this.slideIndex >= this.slideImages.length) {
                this.done = true;
                if (this.slideImages[0] != null) {
                    ImageLoader.release(this.slideImages[0]);
                }
                show(null);
                Engine.startMainMenu();

            }
            return true;
        }
        return false;
    }

    public final void advance(int timeDelta) {
        this.slideTimer += timeDelta;
        // The timer builds up from timeDelta. With 16 ms frames, frame 188 brings it to 3008,
        // which passes 3000, so the slide advances.
        if (this.slideTimer > 3000) {
            this.slideTimer = 0;
            this.slideIndex++;
            if (this.slideIndex >= this.slideImages.length) {
                this.done = true;
                if (this.slideImages[0] != null) {
                    ImageLoader.release(this.slideImages[0]);
                }
                show(null);
                Engine.startMainMenu();
            }

        }
    }
}
