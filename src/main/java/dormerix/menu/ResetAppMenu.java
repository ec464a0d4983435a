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
        super(GameConstants.fontSpacing, GameConstants.menuTop, Engine.screenWidth - 2 * GameConstants.fontSpacing, GameConstants.menuBottom, false);

        this.layout();
        this.hasFrame = true;
        this.addItem(new TextItem(Engine.texts.getString(OptionsScreen.languageIndex, "OPTIONS_RESETAPP_DATA")));
        this.addItem(Engine.texts.getString(OptionsScreen.languageIndex, "RESET_APPLICATION_TB"));
        this.setFrameImages(Assets.frameLeft, Assets.frameTop, Assets.frameRight, Assets.frameBottom);
    }

    public final boolean onCancel() {
        Screen.setScreen(new OptionsScreen());
        return true;
    }

    public final boolean onConfirm() {
        SaveData.save();
        Options.save();
        OptionsScreen.initLibraries();
        AchievementsScreen.resetAchievements();
        Screen.setScreen(new OptionsScreen());
        return true;
    }
}
