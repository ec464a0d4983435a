/*
 * Asks the player to confirm buying an unlock for a given item and level, and shows the cost taken
 * from Progress. Confirming performs the unlock. Either answer returns to the track menu for the
 * same item.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.ui.Screen;
import dormerix.ui.TextItem;
import dormerix.data.Progress;
import dormerix.system.Assets;
import dormerix.system.GameConstants;
import dormerix.system.OptionsScreen;

public final class ConfirmTransactionDialog extends Dialog 
{
	private int price;
	private int itemLevel;
	private int itemId;
	
	
	public ConfirmTransactionDialog( int id, int level ) 
	{
		super( GameConstants.fontSpacing, GameConstants.menuTop, 
		       Engine.screenWidth - GameConstants.fontSpacing * 2, GameConstants.menuBottom, true );
	
		hasFrame = true;
		// The price is read once here and is only used to build the text.
		price = Progress.unlockCost( id, level );
		
		itemLevel = level;
		itemId = id;
		
		layout();
		addItem( new TextItem( Engine.texts.get( OptionsScreen.languageIndex, "TID_CONFIRM_TRANSACTION_HEADER" ) ) );
		
		String text = Engine.texts.get( OptionsScreen.languageIndex, "TID_CONFIRM_TRANSACTION_TEXT" );
		text += '\u00ff';
		text += '\u00ff';
		
		text += Engine.texts.get( OptionsScreen.languageIndex, "TID_CONFIRM_COST" ) ;
		text += Engine.formatter.format( "$" + price );
		addText( text );
		
		setButtons( Assets.dialogLeftUp, Assets.dialogLeftDown, Assets.centerUp, Assets.centerDown );		
	}
	
	
	
	public final boolean onCancel()
	{
		Screen.show( new SelectTrackMenu( itemId ) );
		return true;
	}
	

	
	public final boolean onConfirm() 
	{
		// The unlock happens before the track menu is rebuilt, so the new menu is created after
		// the purchase.
		Progress.unlock( itemId, itemLevel );
		
		Screen.show( new SelectTrackMenu( itemId ) );
		return true;
	}	
}
