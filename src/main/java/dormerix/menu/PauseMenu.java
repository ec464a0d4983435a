/*
 * In-game pause menu with five entries, each handled by its index in onItemSelected. Confirm runs
 * the highlighted entry, and this menu does not consume cancel. Going to the main menu passes
 * through AbortGameDialog, whose cancel builds a new pause menu.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.ui.Screen;
import dormerix.ui.TextItem;
import dormerix.system.Assets;
import dormerix.system.GameConstants;
import dormerix.system.OptionsScreen;

public final class PauseMenu extends BaseMenu 
{
	public PauseMenu() 
	{
		// add menu children 
		addItem( Engine.texts.get( OptionsScreen.languageIndex, "TID_MENU_RESUME" ) );
		addItem( Engine.texts.get( OptionsScreen.languageIndex, "TID_MENU_RESTART" ) );
		addItem( Engine.texts.get( OptionsScreen.languageIndex, "TID_HELP" ) );
		addItem( Engine.texts.get( OptionsScreen.languageIndex, "TID_OPTIONS" ));
		addItem( Engine.texts.get( OptionsScreen.languageIndex, "TID_MAIN_MENU" ) );
		
		layoutItems();
		
		setButtons( Assets.dialogLeftUp, Assets.dialogLeftDown, null, null );

		addItem( new TextItem( Engine.texts.get( OptionsScreen.languageIndex, "ID_PAUSE_MENU" ) ) );

		// Sound mixing is checked only when the engine has a sound object.
		if( Engine.sound != null ) Engine.sound.checkMixingSupport();
	}
	
	
	

	public final void onItemSelected( int which ) 
	{
		switch ( which )
		{
			case 0: // resume
				// The first entry sends sound command 2, resets the session, restarts the current
				// game and then clears the screen stack, in that order.
				Engine.sound.handleCommand( 2 );
				
				Engine.resetSession();
				
				Engine.currentGame.restart();
				Screen.show( null );
				break;
				
			case 1: // restart
				// The second entry only opens QuitMenu and resets nothing here.
				Screen.show( new QuitMenu() );
				break;
				
			case 2: // help
				{
					// Built the same way as the main menu's help, with this menu as parent, the
					// touch-specific text and "+" line splitting.
					Dialog dlg = new Dialog( GameConstants.fontSpacing, GameConstants.menuTop, 
									         Engine.screenWidth - GameConstants.fontSpacing * 2, GameConstants.menuBottom, true, this );
					dlg.addItem( new TextItem( Engine.texts.get( OptionsScreen.languageIndex, "HELP_MENU_CONTROLS" ) ) );
					
					String text = Engine.texts.get( OptionsScreen.languageIndex, 
							Engine.touchScreen ? "TID_HELP_CONTROLS_TS" : "TID_HELP_CONTROLS" );
					
					dlg.setButtons( null, null, Assets.centerUp, Assets.centerDown );
					dlg.layout();
					dlg.addText( text, "+" );
					
					Screen.show( dlg );
				}
				break;
				
			case 3: // options
				Screen.show( new OptionsScreen() );
				break;
	
			case 4: // main menu
				Screen.show( new AbortGameDialog() );
				break;
		}
	}



	public final boolean onConfirm() 
	{
		onItemSelected( selectedIndex ); 
		return true;
	}
	
	
	
	public final boolean onCancel()
	{
		// Returns false, so cancel is not consumed here.
		return false;
	}
	
}
