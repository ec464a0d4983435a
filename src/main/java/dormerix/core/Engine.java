package dormerix.core;

import dormerix.data.Progress;
import dormerix.data.SaveData;
import dormerix.menu.LanguageMenu;
import dormerix.menu.MainMenu;
import dormerix.menu.PauseMenu;
import dormerix.menu.SoundPromptScreen;
import dormerix.menu.SplashScreen;
import dormerix.sport.SportGame;
import dormerix.system.AppConfig;
import dormerix.system.Application;
import dormerix.system.Assets;
import dormerix.system.GameLauncher;
import dormerix.system.OptionsScreen;
import dormerix.system.SoundManager;
import dormerix.ui.Screen;

import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Static state of the game and its frame loop, run by Application.run().
 */
public final class Engine
{
	public static boolean running = false;
	public static boolean paused = false;

	public static int screenWidth;
	public static int screenHeight;

	// the back buffer that Draw paints into, and the picture the Canvas shows
	public static Image backgroundScreen;
	public static Image foregroundScreen;

	public static ResourceLoader texts;
	public static boolean multiLanguage = false;
	public static TextRenderer formatter = new TextRenderer();
	public static SoundManager sound = new SoundManager();
	public static Random random = new Random();
	public static String version = "";
	public static boolean touchScreen = false;

	public static SportGame currentGame = null;
	// 3 = menus, 4 = racing
	public static int currentScreen = 0;

	public static boolean freeTrial = false;
	public static int demoTimeLimit = -1;
	public static boolean demoTimeLimited = false;
	public static int demoGameLimit = -1;
	public static boolean demoGameLimited = false;

	public static int saveValueA = 0;
	public static int saveValueB = 0;

	private static long lastTime = 0;
	private static int frameTime = 0;
	private static int playTime = 0;
	private static int gamesPlayed = 0;

	/** The two buffers are made alike: nothing to swap. */
	public static boolean shouldSwapScreens()
	{
		return false;
	}

	public static void start()
	{
		// "1.0.0" is used when the descriptor has no MIDlet-Version.
		version = Application.getInstance().getStringProperty( "MIDlet-Version", "1.0.0" );
		touchScreen = Application.game.hasPointerEvents();
		freeTrial = ((AppConfig) Application.game).trialVersion;

		// Settings are read before the texts, because they hold the language index the texts load
		// with.
		OptionsScreen.loadSettings();
		Progress.init();
		// Progress.init() runs first so that an empty store leaves a first start rather than old
		// values.
		SaveData.load();

		texts = ResourceLoader.load( "/gameTexts.EEE", OptionsScreen.languageIndex );
		// More than one text column means clearSession() offers the language menu.
		multiLanguage = texts.count() > 1;

		// lastTime is still 0 here, so this only starts the clock and the first frame counts as 0
		// ms.
		updateTimer();
		running = true;
		Screen.show( new SplashScreen() );
	}

	/** Loads the menu images, once the splash is on the screen. */
	public static void finishLoading()
	{
		Assets.load();
	}

	public static void update()
	{
		if( paused )
			return;

		Game game = Application.game;

		if( GameLauncher.paused )
		{
			// back from pauseApp()
			GameLauncher.paused = false;
			// All four flags are turned back on together when coming back from pauseApp().
			game.ready = game.inputEnabled = game.timerRunning = game.drawEnabled = true;
			if( OptionsScreen.soundOn )
				sound.resumeMidi();
			// Without this, the time spent paused would arrive as one huge frame.
			resetSession();
		}

		updateTimer();

		if( demoTimeLimited )
		{
			// playTime is in milliseconds and only grows while the time limit is active.
			playTime += frameTime;
			if( playTime >= demoTimeLimit )
				quit();
		}

		Screen screen = Screen.current();

		if( screen != null )
		{
			screen.advance( frameTime );

			// advance() may show another screen; the old one is then neither drawn nor closed.
			if( screen == Screen.current() )
			{
				screen.onPause();
				screen.render();
				screen.drawItems();
				Display.flush();

				// A finished screen is closed only if it is still the current one after drawing.
				if( screen.done && screen == Screen.current() )
					Screen.show( null );
			}
		}
		else if( currentScreen == 4 && currentGame != null )
		{
			currentGame.update( frameTime );
			currentGame.render();
			Display.flush();
		}
	}

	/** Measures the time since the last frame. */
	public static void updateTimer()
	{
		long now = System.currentTimeMillis();

		// For example, lastTime 1000 and now 1033 give a 33 ms frame; right after a reset the
		// frame is 0.
		frameTime = lastTime == 0 ? 0 : (int) ( now - lastTime );
		lastTime = now;
	}

	/** Forgets the time that passed while no frame ran (loading, pause). */
	public static void resetSession()
	{
		lastTime = 0;
	}

	/** Drops the race and goes on to the menus. */
	public static void clearSession()
	{
		if( currentGame != null )
		{
			currentGame.end();
			currentGame = null;
		}

		if( currentScreen == 3 )
		{
			startMainMenu();
		}
		else if( multiLanguage )
		{
			LanguageMenu menu = new LanguageMenu();
			menu.selectedIndex = OptionsScreen.languageIndex;
			Screen.show( menu );
		}
		else
			Screen.show( new SoundPromptScreen() );
	}

	/** A run starts: a trial build ends once it has run its number of races. */
	public static void countGame()
	{
		// gamesPlayed only counts while the limit is on; with a limit of 3, the fourth run quits.
		if( demoGameLimited && ++gamesPlayed > demoGameLimit )
			quit();
	}

	/** The language is chosen: the texts follow it, then the sound question. */
	public static void reloadTexts()
	{
		// The file is only read again when the chosen language differs from the one loaded.
		if( ResourceLoader.loadedLanguage != OptionsScreen.languageIndex )
			texts = ResourceLoader.load( "/gameTexts.EEE", OptionsScreen.languageIndex );

		OptionsScreen.saveSettings();
		Screen.show( new SoundPromptScreen() );
	}

	public static void startMainMenu()
	{
		currentScreen = 3;
		Screen.show( new MainMenu() );

		if( OptionsScreen.soundOn )
			sound.playMidi( "/mainmenu.mid" );
	}

	/** Race music while racing, menu music otherwise. */
	public static boolean useAlternateTrack()
	{
		return currentScreen == 4;
	}

	/** The speed key is held. */
	public static boolean isFast()
	{
		return Application.game.isKeyDown( Game.UP );
	}

	public static void pause()
	{
		paused = true;

		// The pause menu only opens during a race with no screen already up.
		if( currentScreen == 4 && Screen.current() == null )
			Screen.show( new PauseMenu() );
	}

	public static void stopAllSound()
	{
		sound.releaseAllPlayers();
	}

	public static void quit()
	{
		// Only ends the loop; unlike shutdown(), it saves nothing and keeps the players.
		running = false;
	}

	public static void shutdown()
	{
		running = false;
		OptionsScreen.saveSettings();
		sound.releaseAllPlayers();
	}
}
