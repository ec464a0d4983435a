/*
 * Asks the player to confirm quitting the running game. Cancel goes back to a new PauseMenu.
 * Confirm ends Engine.currentGame and then shows a LoadingScreen.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.system.Assets;
import dormerix.system.GameConstants;
import dormerix.system.OptionsScreen;
import dormerix.ui.Screen;
import dormerix.ui.TextItem;

public final class QuitMenu extends Dialog {
    public QuitMenu() {
        // The dialog is inset by fontSpacing on both sides, so its width is screenWidth minus
        // twice fontSpacing; for example, 240 and 8 give 224.
        super(GameConstants.fontSpacing, GameConstants.menuTop, Engine.screenWidth - 2 * GameConstants.fontSpacing, GameConstants.menuBottom, false);
        this.hasFrame = true;

        this.layout();
        this.addItem(new TextItem(Engine.texts.get(OptionsScreen.languageIndex, "ID_QUIT")));
        this.addText(Engine.texts.get(OptionsScreen.languageIndex, "ABORT_GAME_TEXT"));
        this.setButtons(Assets.dialogLeftUp, Assets.dialogLeftDown, Assets.dialogRightUp, Assets.dialogRightDown);
    }

    public final boolean onCancel() {
        Screen.show(new PauseMenu());
        return true;
    }

    public final boolean onConfirm() {
        // The game is ended before the next screen is shown, so the loading screen starts with the
        // old game already finished.
        Engine.currentGame.end();
        Screen.show(new LoadingScreen());    //setting LoadingScreen
        return true;
    }
}
