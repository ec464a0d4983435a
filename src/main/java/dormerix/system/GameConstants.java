/*
 * Holds mutable static race state, font and menu layout values, and per-event marker coordinates
 * shared across the game.
 */
package dormerix.system;

public final class GameConstants
{
    
    public static int difficulty = 0; 
    public static int bestTime = 0;
    public static int lapCount = 0;
    public static int currentLap = 0;
    public static int coinCount = 0;
    public static int score = 0;
    public static int lives = 0;  
    
    public static int pauseFlag = 0;
    
    public static String fontPath = "/snowboard_font.fte";

    public static int fontSpacing = 4;
    
    public static int menuTop = 40;
    public static int menuBottom = 140;
    public static long startTime = 0L;
    public static float smoothingFactor = 0.5F;
    /**
     * Each event's X and Y arrays pair by index into five points; the first snowboard marker is at
     * (25, 13), the last at (130, 90).
     */
    public static final int snowboardMarkerXs[] = new int[]
    {
        25, 53, 60, 44, 130
    };
    public static final int snowboardMarkerYs[] = new int[]
    {
        13, 21, 46, 62, 90
    };
    public static final int skiingMarkerXs[] = new int[]
    {
        81, 69, 20, 30, 125
    };
    public static final int skiingMarkerYs[] = new int[]
    {
        52, 13, 40, 68, 90
    };
    public static final int skiJumpMarkerXs[] = new int[]
    {
        28, 56, 39, 70, 138
    };
    public static final int skiJumpMarkerYs[] = new int[]
    {
        21, 31, 51, 59, 88
    };
}
