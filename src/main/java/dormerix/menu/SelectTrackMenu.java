/*
 * Lets the player pick one of four tracks within the discipline held in
 * SelectDisciplineMenu.selectedIndex, using arrow buttons 100 and 101 on release. refreshInfo asks
 * Progress whether the track is unlocked, can be unlocked or is out of reach. It sets the info
 * text and the playable flag from that answer. render draws the world map, a marker at the track's
 * coordinates, the track name, the info box and the player's money. Confirm either starts the
 * discipline's game with a track number from 0 to 11 and shows a LoadingScreen, or opens
 * ConfirmTransactionDialog for a locked track that can be bought.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.core.TextRenderer;
import dormerix.data.Progress;
import dormerix.graphics.Bitmap;
import dormerix.graphics.Draw;
import dormerix.graphics.ImageLoader;
import dormerix.skiing.SkiingGame;
import dormerix.skiing2.Game;
import dormerix.skiing2.GameSession;
import dormerix.sport.SkiJumpGame;
import dormerix.system.Assets;
import dormerix.system.GameConstants;
import dormerix.system.OptionsScreen;
import dormerix.ui.Button;
import dormerix.ui.MenuItem;
import dormerix.ui.Screen;
import dormerix.ui.TextBox;

public final class SelectTrackMenu extends SelectMenu {
    /**
     * Given by the constructor. It picks the map image and the marker coordinate table; only
     * values 0 to 2 draw a marker.
     */
    private int worldIndex = 0;

    /**
     * Static, so the chosen level stays when the menu is reopened. nextLevel and previousLevel
     * keep it in the range 0 to 3.
     */
    public static int selectedLevel = 0;
    /**
     * The track number across all disciplines, from 0 to 11, set only when a game starts.
     */
    public static int chosenLevel = 0;
    private Bitmap worldMap;
    private Bitmap levelMarker;

    /**
     * False only when the track is locked and Progress.canUnlock says no. In that case confirm
     * does nothing and the focused item is disabled.
     */
    private boolean playable = true;
    private TextBox infoText;

    /**
     * Rows follow the discipline and columns the level. Row r, column c holds
     * TID_TRACKNAME_(4r+c), the same number onConfirm gives the game. For example, skiing (1) at
     * level 2 gives 6.
     */
    private String[][] trackNames = new String[][]{
            {"TID_TRACKNAME_0", "TID_TRACKNAME_1", "TID_TRACKNAME_2", "TID_TRACKNAME_3"},
            {"TID_TRACKNAME_4", "TID_TRACKNAME_5", "TID_TRACKNAME_6", "TID_TRACKNAME_7"},
            {"TID_TRACKNAME_8", "TID_TRACKNAME_9", "TID_TRACKNAME_10", "TID_TRACKNAME_11"}
    };

    /**
     * The info text shown for tracks that are already unlocked, using the same discipline-by-level
     * layout as trackNames.
     */
    private String[][] unlockedTrackNames = new String[][]{
            {"TID_UNLOCKED_TRACK_0", "TID_UNLOCKED_TRACK_1", "TID_UNLOCKED_TRACK_2", "TID_UNLOCKED_TRACK_3"},
            {"TID_UNLOCKED_TRACK_4", "TID_UNLOCKED_TRACK_5", "TID_UNLOCKED_TRACK_6", "TID_UNLOCKED_TRACK_7"},
            {"TID_UNLOCKED_TRACK_8", "TID_UNLOCKED_TRACK_9", "TID_UNLOCKED_TRACK_10", "TID_UNLOCKED_TRACK_11"}
    };


    public SelectTrackMenu(int worldIndex) {
        this.worldIndex = worldIndex;
        this.hasFrame = true;

        //images
        this.worldMap = ImageLoader.load("/world_" + (this.worldIndex + 1) + "_map.png");
        this.levelMarker = ImageLoader.load("/current_level.png");
        ImageLoader.load("/current_level.png");

        //frame
        this.setButtons(Assets.dialogLeftUp, Assets.dialogLeftDown, Assets.centerUp, Assets.centerDown);

        // Places the right arrow at eleven twelfths of the width less half an arrow width; for
        // example, 240 and 20 give 220 − 10 = 210. The left arrow uses one twelfth, giving 20 − 10
        // = 10.
        int centerX = 11 * Engine.screenWidth / 12 - Assets.nextArrowImage.width() / 2;
        // The arrow row sits at the map's height, or a quarter of the screen height when the map
        // failed to load. The track name in render uses the same fallback.
        int arrowY = this.worldMap != null ? this.worldMap.height() : Engine.screenHeight / 4;

        //right arrow
        Button nextButton = new Button(centerX, arrowY, Assets.nextArrowImage, Assets.nextArrowImage, 101);
        nextButton.setOwner(this);
        nextButton.setDirection(1);
        this.addItem(nextButton);

        //left arrow
        centerX = Engine.screenWidth / 12 - Assets.prevArrowImage.width() / 2;
        Button prevButton = new Button(centerX, arrowY, Assets.prevArrowImage, Assets.prevArrowImage, 100);

        prevButton.setOwner(this);
        prevButton.setDirection(-1);
        this.addItem(prevButton);

        //set up text box
        int pad = Assets.headerImage.height() / 16;
        // Places the box above the bottom dialog buttons. With a screen 320 high, a dialog button
        // 32 high and a header 64 high, pad is 4, y is 320 − 48 − 64 + 4 = 212 and the height is
        // 52.
        this.infoText = new TextBox(true, 0, Engine.screenHeight - 3 * Assets.dialogLeftUp.height() / 2 - Assets.headerImage.height() + pad, Engine.screenWidth, Assets.headerImage.height() - pad * 3);

        // This runs after the arrows are added, because refreshInfo looks up the focused item.
        this.refreshInfo();
    }

    private void refreshInfo() {
        this.playable = true;
        //info text
        if (Progress.isUnlocked(SelectDisciplineMenu.selectedIndex, selectedLevel)) {
            this.infoText.setText(Engine.texts.get(OptionsScreen.languageIndex, this.unlockedTrackNames[SelectDisciplineMenu.selectedIndex][selectedLevel]));
        } else {
            //next unlock
            if (Progress.canUnlock(SelectDisciplineMenu.selectedIndex, selectedLevel)) {
                this.infoText.setText(Engine.texts.get(OptionsScreen.languageIndex, "TID_YOU_CAN_UNLOCK_FOR") + Engine.formatter.format("" + Progress.unlockCost(SelectDisciplineMenu.selectedIndex, selectedLevel)));
            } else {
                this.playable = false;
                this.infoText.setText(Engine.texts.get(OptionsScreen.languageIndex, "TID_YOU_NEED_MONEY") + Engine.formatter.format("" + Progress.unlockCost(SelectDisciplineMenu.selectedIndex, selectedLevel)));
            }
        }

        MenuItem searchItem = this.findItem(Screen.focusItemId);
        // The focused item's enabled state follows playable, so it is disabled when the track
        // cannot be bought.
        searchItem.setEnabled(this.playable);
    }

    public final void layout() {
        // Sets the scroll range to cover the whole content height, starting from 0.
        super.scrollStart = 0;
        super.scrollEnd = super.contentHeight;
    }

    public final void render() {
        int mX = Engine.screenWidth / 2;
        int mY = this.levelMarker.height() / 2;

        if (this.worldMap != null) {
            // mX is the map's left edge when the map is centred; for example, a screen 240 wide
            // and a map 200 wide give 20. mY moves the map down by half the marker height.
            mX = Engine.screenWidth / 2 - this.worldMap.width() / 2;
            mY = this.levelMarker.height() / 2;

            Draw.drawImage(this.worldMap, mX, mY, 20);
        }

        if (this.worldMap != null) {
            // Marker offsets from GameConstants are added to the map's origin. The table is chosen
            // by worldIndex and the entry by selectedLevel.
            if (this.worldIndex == 0) {
                Draw.drawImage(this.levelMarker, mX + GameConstants.snowboardMarkerXs[selectedLevel], mY + GameConstants.snowboardMarkerYs[selectedLevel], 33);
            } else if (this.worldIndex == 1) {
                Draw.drawImage(this.levelMarker, mX + GameConstants.skiingMarkerXs[selectedLevel], mY + GameConstants.skiingMarkerYs[selectedLevel], 33);
            } else if (this.worldIndex == 2) {
                Draw.drawImage(this.levelMarker, mX + GameConstants.skiJumpMarkerXs[selectedLevel], mY + GameConstants.skiJumpMarkerYs[selectedLevel], 33);
            }
        }

        //level's name
        TextRenderer.drawText(Engine.texts.get(OptionsScreen.languageIndex, this.trackNames[SelectDisciplineMenu.selectedIndex][selectedLevel]), Engine.screenWidth >> 1, (this.worldMap != null ? this.worldMap.height() : Engine.screenHeight / 4) + Assets.prevArrowImage.height() / 2, 3, 0);

        Draw.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);

        //draw text box
        this.infoText.draw();

        //Draw player's money
        TextRenderer.drawText(Engine.formatter.format("$" + Progress.money), 9 * Engine.screenWidth / 10, 1 * Engine.screenHeight / 10, 3, 0);
    }

    public final boolean onConfirm() {
        // When the track is not playable, confirm returns false and does nothing else.
        if (this.playable) {
            // These defaults are overwritten by whichever discipline branch below runs.
            Game.trackIndex = selectedLevel;
            Game.lap = 0;

            if (Progress.isUnlocked(SelectDisciplineMenu.selectedIndex, selectedLevel)) {
                //play
                if (SelectDisciplineMenu.selectedIndex == 1) {
                    Game.trackIndex = selectedLevel + 4;
                    SelectTrackMenu.chosenLevel = selectedLevel + 4;
                    Game.lap = 0;
                    Engine.currentGame = new SkiingGame();

                } else if (SelectDisciplineMenu.selectedIndex == 0) {
                    Game.trackIndex = selectedLevel;
                    SelectTrackMenu.chosenLevel = selectedLevel;
                    Game.lap = 0;
                    Engine.currentGame = new GameSession();

                } else if (SelectDisciplineMenu.selectedIndex == 2) {

                    Game.trackIndex = selectedLevel + 8;
                    SelectTrackMenu.chosenLevel = selectedLevel + 8;
                    Game.lap = 0;
                    Engine.currentGame = new SkiJumpGame();

                }

                // Engine.currentGame is set before the loading screen is shown.
                Screen.show(new LoadingScreen());

                return true;
            }

            //compar buy
            Screen.show(new ConfirmTransactionDialog(SelectDisciplineMenu.selectedIndex, selectedLevel));
        }

        return false;
    }

    public final boolean nextLevel() {
        this.selectedLevel++;
        // Wraps forward from 3 to 0 across the four tracks.
        if (this.selectedLevel >= 4) this.selectedLevel = 0;

        this.refreshInfo();
        return true;
    }

    public final boolean previousLevel() {
        this.selectedLevel--;
        // Wraps backward from 0 to 3, the last track.
        if (this.selectedLevel < 0) this.selectedLevel = 4 - 1;

        this.refreshInfo();
        return true;
    }

    public final boolean onBack() {
        // The back action behaves exactly like confirm.
        return this.onConfirm();
    }

    public final boolean onCancel() {
        //world selection
        Screen.show(new SelectDisciplineMenu());
        return true;
    }

    public final boolean handleButton(int buttonId, boolean pressed) {
        // A press calls cancelPointer before the base class sees the event; the discipline menu
        // does not do this.
        if (pressed) {
            this.cancelPointer();
        }

        if (super.handleButton(buttonId, pressed)) {
            return true;
        }

        // The arrows change the level only on release, after the current selection is cleared.
        if (!pressed) {
            this.clearSelection();
            if (buttonId == 100) {
                //left
                this.previousLevel();
                return true;
            }

            if (buttonId == 101) {
                //right
                this.nextLevel();
                return true;
            }
        }

        return false;
    }
}
