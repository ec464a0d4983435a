/*
 * Pages through eight achievements one at a time, showing a header, a locked or unlocked image,
 * wrapped description lines and a page label such as "3/8". The unlock flags and the current page
 * are static, so they outlast each screen instance. updateUnlocks sets flags according to the type
 * of game that just ran and the two per-run fail flags, and then clears those fail flags. The
 * arrow buttons, the left and right keys and button releases all lead to selectPrevious or
 * selectNext. Both wrap around and rebuild the cached text through refreshAchievement.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.core.TextRenderer;
import dormerix.ui.Button;
import dormerix.ui.MenuItem;
import dormerix.ui.Screen;
import dormerix.ui.TextItem;
import dormerix.graphics.Draw;
import dormerix.data.Progress;
import dormerix.skiing2.GameSession;
import dormerix.skiing.SkiingGame;
import dormerix.sport.SportGame;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;
import java.util.Vector;

public final class AchievementsScreen extends DefaultScreen
{
	/**
	 * Indexed by selectedIndex in the same order as headerKeys. Both arrays should keep eight
	 * entries to line up with unlocked.
	 */
	private static String[] fullKeys = 
	{
		"ACHIEVEMENTS_FULL_0", "ACHIEVEMENTS_FULL_1", "ACHIEVEMENTS_FULL_2", "ACHIEVEMENTS_FULL_3",
		"ACHIEVEMENTS_FULL_4", "ACHIEVEMENTS_FULL_5", "ACHIEVEMENTS_FULL_6", "ACHIEVEMENTS_FULL_7" 		
	};
	
		
	private static String[] headerKeys = 
	{
		"ACHIEVEMENTS_HEADER_0", "ACHIEVEMENTS_HEADER_1", "ACHIEVEMENTS_HEADER_2", "ACHIEVEMENTS_HEADER_3",
		"ACHIEVEMENTS_HEADER_4", "ACHIEVEMENTS_HEADER_5", "ACHIEVEMENTS_HEADER_6", "ACHIEVEMENTS_HEADER_7"				
	};
	
	
	/**
	 * One flag per achievement page. updateUnlocks sets these flags and resetAchievements clears
	 * them.
	 */
	public static boolean[] unlocked = new boolean[8];
		
	/**
	 * Per-run fail flags that updateUnlocks reads to grant indices 7 and 6 respectively, then
	 * resets.
	 */
	public static boolean snowboardFell = false;
	public static boolean skiingHitBorder = false;
		
	
	/**
	 * Static, so reopening the screen shows the page that was last viewed.
	 */
	private static int selectedIndex = 0;
	
	
	private Vector textLines;
	private String pageLabel;
	
	private int contentY;
	
	
	public AchievementsScreen()
	{
		setButtons( null, null, Assets.centerUp, Assets.centerDown );
		addItem( new TextItem( Engine.texts.get( OptionsScreen.languageIndex, "WORLD_CUP_ACHIEVEMENTS" ) ) );
		
		refreshAchievement();
		
		contentY = Engine.screenHeight / 3;
		
		// Centres the arrow buttons vertically on contentY, the row where the image is drawn.
		int y = contentY - ( Assets.prevUp.height() >> 1 );
		
		// Each arrow sits one image width from the centre. For example, with a 240-wide screen, a
		// 60-wide image and a 20-wide arrow, previous is at x 60 and next is at x 160, so next's
		// right edge lands at 180.
		int x = Engine.screenWidth  / 2 - Assets.achievementImages[0].width();
		int x2 = Engine.screenWidth / 2 + Assets.achievementImages[0].width() - Assets.nextUp.width();
				
		// Next gets direction 1 and previous gets -1 below, matching the way each one moves the
		// page.
		Button btn = new Button( x2, y, Assets.nextUp, Assets.nextDown, BTN_NEXT );
		btn.setOwner( this );
		btn.setDirection( 1 );
		
		addItem( btn );
		
		btn = new Button( x, y, Assets.prevUp, Assets.prevDown, BTN_PREVIOUS );
		btn.setOwner( this );
		btn.setDirection( -1 );
		
		addItem( btn );
	}
		
	
	public static void resetAchievements()
	{
		for( int i = 0; i < unlocked.length; i++ )
			unlocked[ i ] = false;
	}
	
	
	public final void render()
	{
		// draw header
		TextRenderer.drawText( Engine.texts.get( OptionsScreen.languageIndex, headerKeys[ selectedIndex ] ), 
				               Engine.screenWidth / 2, Engine.screenHeight / 3 - Assets.achievementImages[0].height(), 3, 0 );
		
		// draw appropriate image
		if( unlocked[ selectedIndex ] )
		{
			Draw.drawImage( Assets.achievementImages[1], Engine.screenWidth / 2, contentY, 3 );
		}
		else
		{
			Draw.drawImage( Assets.achievementImages[0], Engine.screenWidth / 2, contentY, 3 );
		}

		// draw description		
        int y = ( 2 * Engine.screenHeight / 3 );
        int h = Engine.formatter.getLineHeight();

		// The clip is reset to the full screen so the description lines are not cut by any earlier
		// clip.
		Draw.setClip( 0, 0, Engine.screenWidth, Engine.screenHeight );
		
		for( int i = 0; i < textLines.size(); i++ )
		{
			TextRenderer.drawText( (String) textLines.elementAt( i ), Engine.screenWidth / 2, y + ( i * h ), 17, 2 );
		}
		
        
        // The page label sits at the right screen edge, half an image height above contentY.
        TextRenderer.drawText( pageLabel, Engine.screenWidth, Engine.screenHeight / 3 - Assets.achievementImages[0].height() / 2,
                               40, 0 );

		// draw locked text
		if( !unlocked[ selectedIndex ] )
		{
			TextRenderer.drawText( Engine.texts.get( OptionsScreen.languageIndex, "TID_LOCKED" ),
					               Engine.screenWidth / 2, Engine.screenHeight / 3 + Assets.achievementImages[0].height(), 3, 0 ); 
		}
	}
	
	
	public final boolean onCancel() 
	{
		Screen.show( new MainMenu() );
		return true;
	}
	
	
	/**
	 * Marks the previous button as pressed. Returns false when the screen has no such button.
	 */
	public final boolean pressLeft()
	{
		MenuItem btn = findItem( BTN_PREVIOUS );
		if( btn != null )
		{
			btn.setPressed( true );
			return true;
		}
		
		return false;
	}
	
	
	public final boolean pressRight()
	{
		MenuItem btn = findItem( BTN_NEXT );
		if( btn != null )
		{
			btn.setPressed( true );
			return true;
		}
		
		return false;
	}
	
	
	
	/**
	 * The parent handler goes first. On release, the selection is cleared and the previous or next
	 * id moves the page. Presses and unknown ids return false.
	 */
	public final boolean handleButton( int id, boolean pressed )
	{
		if( super.handleButton( id, pressed ) )
			return true;
		
		if( !pressed ) 
		{
			clearSelection();
			
			if( id == BTN_PREVIOUS ) 
			{
				selectPrevious();
				return true;
			}
			else if( id == BTN_NEXT ) 
			{
				selectNext();
				return true;
			}
		}
		   
		return false;
	}
	
	
	private static final int BTN_PREVIOUS = 100;
	private static final int BTN_NEXT = 101;
	
	
	
	public final boolean selectPrevious()
	{
		// Wraps from the first page to the last, so 0 becomes 7.
		selectedIndex--;

		if( selectedIndex < 0 )
			selectedIndex = headerKeys.length - 1;
		
		refreshAchievement();
		
		return true;
	}
	
	
	public final boolean selectNext()
	{
		// Wraps from the last page back to the first, so 7 becomes 0.
		selectedIndex++;
		
		if( selectedIndex >= headerKeys.length ) 
			selectedIndex = 0;
		
		refreshAchievement();
		
		return true;
	}
	
	
	/**
	 * Back behaves exactly like confirm.
	 */
	public final boolean onBack() 
	{
		return onConfirm();
	}

	
	
	private void refreshAchievement()
	{
		try 
		{
			// Splits the description at "+" markers and wraps it to the screen width. The label
			// for index 2 reads "3/8". Any exception is ignored, which leaves whatever had not yet
			// been reassigned unchanged.
			textLines = TextRenderer.wrapText( Engine.texts.get( OptionsScreen.languageIndex, fullKeys[ selectedIndex ] ), 
													"+", Engine.screenWidth, 2 );
	        pageLabel = Engine.formatter.format( ( selectedIndex + 1 ) + "/" + fullKeys.length );
		} 
		catch( Exception ex ) 
		{
		}

		
	}
	
	
	/**
	 * Grants achievements by game type. Skiing grants 3, grants 0 when completed[1][1..3] are all
	 * set, and grants 6 if no border was hit. A GameSession grants 4, grants 1 from completed[0],
	 * and grants 7 if there was no fall. SportGame grants 5, and grants 2 from completed[2]. Flags
	 * that are already set stay set.
	 */
	public static void updateUnlocks()
	{
        if( Engine.currentGame instanceof SkiingGame ) 
        {
            if( !unlocked[3] ) 
                unlocked[3] = true;
            
            if( Progress.completed[1][1] && Progress.completed[1][2] && Progress.completed[1][3] )
                unlocked[0] = true;
            
            if( !skiingHitBorder )
                unlocked[6] = true;
            
        } 
        else if( Engine.currentGame instanceof GameSession ) 
        {
            if( !unlocked[4] ) 
                unlocked[4] = true;
            
            if( Progress.completed[0][1] && Progress.completed[0][2] && Progress.completed[0][3] )
                unlocked[1] = true;
            
            if( !snowboardFell )
                unlocked[7] = true;
        } 
        else if( Engine.currentGame instanceof SportGame ) 
        {
            if( !unlocked[5] ) 
                unlocked[5] = true;
            
            if( Progress.completed[2][1] && Progress.completed[2][2] && Progress.completed[2][3] )
                unlocked[2] = true;
        }
        
        // Both fail flags are cleared after every call, whatever the game type, so the next run
        // starts clean.
        snowboardFell = false;
        skiingHitBorder = false;
	}
}
