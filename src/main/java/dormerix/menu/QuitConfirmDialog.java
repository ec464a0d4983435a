/*
 * Confirmation shown before quitting from the main menu. Confirming calls Engine.quit, and
 * cancelling builds a new main menu.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.ui.Screen;
import dormerix.ui.TextItem;
import dormerix.system.Assets;
import dormerix.system.GameConstants;
import dormerix.system.OptionsScreen;

/**
 * Asks the user to confirm quitting.
 */
public final class QuitConfirmDialog extends Dialog
{
	public QuitConfirmDialog() 
	{
		// overwrite is false here, as in AbortGameDialog, while the help, credits and transaction
		// dialogs pass true.
		super( GameConstants.fontSpacing, GameConstants.menuTop, 
		       Engine.screenWidth - GameConstants.fontSpacing * 2, GameConstants.menuBottom, false );
		
		hasFrame = true;
		layout();
		
		addItem( new TextItem( Engine.texts.get( OptionsScreen.languageIndex, "ID_QUIT" ) ) );
		
		// The body uses the same text key as the abort-game dialog.
		addText( Engine.texts.get( OptionsScreen.languageIndex, "ABORT_GAME_TEXT" ) );

		
		setButtons( Assets.dialogLeftUp, Assets.dialogLeftDown, Assets.dialogRightUp, Assets.dialogRightDown );
	}
	
	
	
	public final boolean onConfirm()
	{
	    Engine.quit();
		return true;
	}
	
	
	
	public final boolean onCancel()
	{
		Screen.show( new MainMenu() );
		return true;
	}	
}
