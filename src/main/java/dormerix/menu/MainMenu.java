/*
 * Main menu with six text entries, and each entry's index picks the next screen: play, options,
 * help, credits, achievements and quit. A choice arrives either from a released item button, whose
 * id minus 1000 gives the index, or from confirm on the highlighted index. Both routes end in
 * onItemSelected.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.ui.Screen;
import dormerix.ui.TextItem;
import dormerix.system.Assets;
import dormerix.system.GameConstants;
import dormerix.system.OptionsScreen;

public final class MainMenu extends BaseMenu 
{
	public MainMenu() 
	{
		// add menu children 
		addItem( Engine.texts.get( OptionsScreen.languageIndex, "TID_PLAY" ) );
		addItem( Engine.texts.get( OptionsScreen.languageIndex, "TID_OPTIONS" ));
		addItem( Engine.texts.get( OptionsScreen.languageIndex, "TID_HELP" ) );
		addItem( Engine.texts.get( OptionsScreen.languageIndex, "TID_CREDITS" ) );
		addItem( Engine.texts.get( OptionsScreen.languageIndex, "WORLD_CUP_ACHIEVEMENTS" ) );
		addItem( Engine.texts.get( OptionsScreen.languageIndex, "TID_QUIT" ) );
		
		layoutItems();

		// Only the left button images are set, and the right slot stays empty.
		setButtons( Assets.dialogLeftUp, Assets.dialogLeftDown, null, null );

		addItem( new TextItem( Engine.texts.get( OptionsScreen.languageIndex, "ID_MAIN_MENU" ) ) );
	}
	
	

	public final void onItemSelected( int which ) 
	{
		switch ( which )
		{
			case 0: // play
				Screen.show( new SelectDisciplineMenu() );
				break;
				
			case 1:
				Screen.show( new OptionsScreen() );
				break;
				
			case 2: // help
				{
					// Help is built on the spot as a plain Dialog with this menu as its parent.
					Dialog dlg = new Dialog( GameConstants.fontSpacing, GameConstants.menuTop, 
							                 Engine.screenWidth - GameConstants.fontSpacing * 2, GameConstants.menuBottom, true, this );
					dlg.addItem( new TextItem( Engine.texts.get( OptionsScreen.languageIndex, "HELP_MENU_CONTROLS" ) ) );
					
					// Touch-screen devices get their own controls text.
					String text = Engine.texts.get( OptionsScreen.languageIndex, 
							Engine.touchScreen ? "TID_HELP_CONTROLS_TS" : "TID_HELP_CONTROLS" );
					
					
					dlg.setButtons( null, null, Assets.centerUp, Assets.centerDown );
					// Layout runs before addText, which splits the text at "+" markers.
					dlg.layout();
					dlg.addText( text, "+" );
					Screen.show( dlg );
				}
				break;
				
			case 3: // credits
				Screen.show( new CreditsScreen() );
				break;

			case 4:
				Screen.show( new AchievementsScreen() );
				break;

			case 5: // quit game
				Screen.show( new QuitConfirmDialog() );
				break;
		}
	}

	
	public final boolean handleButton( int id, boolean pressed )
	{
		if( pressed )
			return super.handleButton( id, pressed );
		
		// Uses the same mapping as BaseMenu, so releasing id 1005 opens the quit dialog.
		if( id >= 1000 ) 
		{
			onItemSelected( id - 1000 );
			return true;
		}
		
		return super.handleButton( id, pressed );
	}


	public final boolean onConfirm() 
	{
		// selectedIndex is the highlighted entry, so confirm runs the same switch as tapping that
		// entry.
		onItemSelected( selectedIndex ); 
		return true;
	}

}
