package dormerix.menu;

import dormerix.core.Engine;
import dormerix.ui.Screen;
import dormerix.ui.TextItem;
import dormerix.system.Assets;
import dormerix.system.GameConstants;
import dormerix.system.OptionsScreen;

public final class CreditsScreen extends Dialog
{
	public CreditsScreen() 
	{
		super( GameConstants.fontSpacing, GameConstants.menuTop, 
				   Engine.screenWidth - GameConstants.fontSpacing * 2, GameConstants.menuBottom, true );
		
		layout();
			
		addItem( new TextItem( Engine.texts.get( OptionsScreen.languageIndex, "ID_CREDITS" ) ) );
		
		String text = Engine.texts.get( OptionsScreen.languageIndex, "TID_GAME_TITLE" );
		text += '\u00ff';
		text += Engine.texts.get( OptionsScreen.languageIndex, "GAME_VERSION" );
		// The version is passed through the formatter before it is appended.
		text += Engine.formatter.format( Engine.version );
		text += '\u00ff';
		
		text += Engine.texts.get( OptionsScreen.languageIndex, "TID_CREDITS_TEXT" );
		
		addText( text );
		
		setButtons( null, null, Assets.centerUp, Assets.centerDown );	
	}
	
		
	/**
	 * Returns false, so this screen does not handle confirm.
	 */
	public final boolean onConfirm()
	{ 
		return false; 
	}
	
	
	public final boolean onCancel()
	{
		Screen.show( new MainMenu() );
		return true;
	}	
}
