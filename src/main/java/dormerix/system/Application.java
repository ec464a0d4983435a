/*
 * Runs the game as a MIDlet. The constructor records the single instance and creates the Game
 * canvas. startApp builds the two screens, installs the drawer, shows the canvas, starts the
 * Engine and launches a thread whose run loop calls Engine.update until Engine.running turns
 * false. pauseApp freezes the game and its music and sets GameLauncher.paused, so the next
 * startApp only clears Engine.paused.
 */
package dormerix.system;

import dormerix.core.Engine;
import dormerix.core.Game;
import dormerix.ui.Screen;
import dormerix.graphics.Draw;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Application extends MIDlet implements Runnable
{
    private static Application instance = null;
    public static Game game = null;

    public Application()
    {
        instance = this;
        game = new Game();
        getStringProperty("MIDlet-Version", "1.0.0");
    }


    public static Application getInstance()
    {
        return instance;
    }

    /**
     * Uses the static instance, so it works only after the constructor has run; the vibration
     * option in OptionsScreen gates it.
     */
    public static void vibrate(int duration)
    {
        if (OptionsScreen.vibrationOn)
            Display.getDisplay(instance).vibrate(duration);
    }

    public void startApp()
    {
        // GameLauncher.paused is set by pauseApp and is not cleared here, so every later startApp
        // takes this resume path.
        if (GameLauncher.paused)
        {
            Engine.paused = false;
            return;
        }
        try
        {
            Engine.backgroundScreen = game.createBackground();
            Engine.foregroundScreen = game.createForeground();

            // Swapping creates a fresh pair of screens in the opposite roles rather than
            // exchanging the two just built.
            if (Engine.shouldSwapScreens())
            {
                Engine.foregroundScreen = game.createBackground();
                Engine.backgroundScreen = game.createForeground();
            }

            Draw.init(game.createDrawer());
            Display.getDisplay(this).setCurrent(game);
            Engine.start();
            new Thread(this).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void pauseApp()
    {
        GameLauncher.paused = true;

        try
        {
            System.out.println("               !!!!!!11pauseApp() ");
            Engine.pause();
        }
        catch (Exception ex) {}
        game.ready = false;

        // Sound is stopped outright only when Engine.currentScreen is not 3 and no Screen is
        // shown; the MIDI is paused below whenever Engine.sound exists.
        if (Engine.currentScreen != 3 && Screen.current() == null)
        {
            Engine.stopAllSound();
        }
        
            game.inputEnabled = false;
            game.timerRunning = game.drawEnabled = false;
            game.soundPending = false;
           
            if (Engine.sound != null)
                Engine.sound.pauseMidi();
            
            GameLauncher.paused = true;
        }

    public void destroyApp(boolean flag)
    {
        try
        {
            Engine.shutdown();
        }
        catch (Exception exception)
        {
            ;
        }
    }

    public final boolean getBooleanProperty(String s, boolean flag)
    {
        String s1;
        if ((s1 = getProperty(s)) == null)
            return flag;
        // Only the exact text true gives true; TRUE or 1 gives false.
        return s1.compareTo("true") == 0;
    }

    /**
     * A present but non-numeric attribute makes Integer.parseInt throw NumberFormatException,
     * which is not caught here.
     */
    public final int getIntProperty(String s, int i)
    {
        String s1;
        if ((s1 = getProperty(s)) == null)
            return i;
        else
            return Integer.parseInt(s1);
    }

    public final String getStringProperty(String s, String s1)
    {
        String s2;
        if ((s2 = getProperty(s)) == null)
            return s1;
        else
            return s2;
    }

    private String getProperty(String s)
    {
        try
        {
            return getAppProperty(s);
        }
        catch (Exception exception)
        {
            // Failures become null, so the public helpers fall back to their defaults.
            exception.printStackTrace();
        }
        return null;
    }

    public void run()
    {
        try
        {
            while (Engine.running)
            {
                Engine.update();
                // The 20 ms sleep caps the loop at about 50 updates per second, fewer when update
                // itself takes time.
                Thread.sleep(20L);
            }
            Engine.shutdown();
            instance.notifyDestroyed();
            instance = null;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
