/*
 * Asks the player to confirm resetting the application's data. Cancel returns to a fresh
 * OptionsScreen and changes nothing. Confirm saves game data and settings, runs
 * OptionsScreen.initLibraries, resets achievements, and then returns to a fresh OptionsScreen.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.data.Options;
import dormerix.data.SaveData;
import dormerix.system.Assets;
import dormerix.system.GameConstants;
import dormerix.system.OptionsScreen;
import dormerix.ui.Screen;
import dormerix.ui.TextItem;

public final class ResetAppMenu extends Dialog {
    public ResetAppMenu() {
        // Same geometry as the other confirmation dialogs: the dialog is inset by fontSpacing at
        // each side and runs from menuTop to menuBottom.
        super(GameConstants.fontSpacing, GameConstants.menuTop, Engine.screenWidth - 2 * GameConstants.fontSpacing, GameConstants.menuBottom, false);

        this.layout();
        this.hasFrame = true;
        this.addItem(new TextItem(Engine.texts.get(OptionsScreen.languageIndex, "OPTIONS_RESETAPP_DATA")));
        this.addText(Engine.texts.get(OptionsScreen.languageIndex, "RESET_APPLICATION_TB"));
        this.setButtons(Assets.dialogLeftUp, Assets.dialogLeftDown, Assets.dialogRightUp, Assets.dialogRightDown);
    }

    public final boolean onCancel() {
        Screen.show(new OptionsScreen());
        return true;
    }

    public final boolean onConfirm() {
        // These calls run in this fixed order: SaveData.save, then saveSettings, then
        // initLibraries, then resetAchievements. The options screen is shown only after all four
        // have run.
        SaveData.save();
        OptionsScreen.saveSettings();
        OptionsScreen.initLibraries();
        AchievementsScreen.resetAchievements();
        Screen.show(new OptionsScreen());
        return true;
    }
}
