/*
 * Confirmation popup opened from the pause menu's main-menu entry. Confirming ends the running
 * game and leaves the screen stack empty, and cancelling reopens a new pause menu.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.ui.Screen;
import dormerix.ui.TextItem;
import dormerix.system.Assets;
import dormerix.system.GameConstants;
import dormerix.system.OptionsScreen;

public final class AbortGameDialog extends Dialog
{
	public AbortGameDialog() 
	{
		super( GameConstants.fontSpacing, GameConstants.menuTop, 
		       Engine.screenWidth - GameConstants.fontSpacing * 2, GameConstants.menuBottom, false );
		
		hasFrame = true;
		layout();
		
		addItem( new TextItem( Engine.texts.get( OptionsScreen.languageIndex, "ABORT_GAME_HEADER" ) ) );
		
		addText( Engine.texts.get( OptionsScreen.languageIndex, "ABORT_GAME_TEXT" ) );

		setButtons( Assets.dialogLeftUp, Assets.dialogLeftDown, Assets.dialogRightUp, Assets.dialogRightDown );
	}
	
	
	
	/**
	 * Closes the popup and sets the engine screen state to 3. It then resets the session and
	 * clears it, in that order.
	 */
	public final boolean onConfirm()
	{
		Screen.show( null );
		Engine.currentScreen = 3;
		
		Engine.resetSession();
		Engine.clearSession();
		return true;
	}
	
	
	
	public final boolean onCancel()
	{
		Screen.show( new PauseMenu() );
		return true;
	}	
}
