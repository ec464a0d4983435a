package dormerix.menu;

import dormerix.core.Engine;
import dormerix.system.Assets;
import dormerix.system.GameConstants;
import dormerix.system.OptionsScreen;
import dormerix.ui.Screen;
import dormerix.ui.TextItem;

public final class QuitMenu extends Dialog {
    public QuitMenu() {
        super(GameConstants.fontSpacing, GameConstants.menuTop, Engine.screenWidth - 2 * GameConstants.fontSpacing, GameConstants.menuBottom, false);
        this.hasFrame = true;

        this.layout();
        this.addItem(new TextItem(Engine.texts.getString(OptionsScreen.languageIndex, "ID_QUIT")));
        this.addItem(Engine.texts.getString(OptionsScreen.languageIndex, "ABORT_GAME_TEXT"));
        this.setFrameImages(Assets.frameLeft, Assets.frameTop, Assets.frameRight, Assets.frameBottom);
    }

    public final boolean onCancel() {
        Screen.setScreen(new PauseMenu());
        return true;
    }

    public final boolean onConfirm() {
        Engine.session.end();
        Screen.setScreen(new LoadingScreen());    //setting LoadingScreen
        return true;
    }
}
