/*
 * Lets the player cycle through three disciplines with left and right arrow buttons (ids 100 and
 * 101) and then open the track menu for the one chosen. The choice lives in the static
 * selectedIndex, which SelectTrackMenu reads and which survives when this menu is created again.
 * Each change calls refreshInfo, which resets the info text and enables the focused item. render
 * draws the discipline's background image, the header, the discipline name, the info box and the
 * player's money.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.core.TextRenderer;
import dormerix.data.Progress;
import dormerix.graphics.Draw;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;
import dormerix.ui.Button;
import dormerix.ui.MenuItem;
import dormerix.ui.Screen;
import dormerix.ui.TextBox;

public final class SelectDisciplineMenu extends SelectMenu {
    /**
     * Kept in the range 0 to 2 by nextDiscipline and previousDiscipline. It indexes disciplineKeys
     * and picks the background image. SelectTrackMenu uses it to choose the game type.
     */
    public static int selectedIndex = 0;
    private TextBox infoText;
    /**
     * Indexed by selectedIndex, so the order must match the image choice in render and the game
     * choice in SelectTrackMenu: 0 is snowboard, 1 is skiing, 2 is ski jumping.
     */
    private String[] disciplineKeys = new String[]{"TID_SNOWBOARD", "TID_SKIING", "TID_SKIJUMPING"};
    /**
     * When false, render shows the "ID_LOCKED" text instead of the discipline name. refreshInfo
     * also copies it to the focused item's enabled state.
     */
    private boolean unlocked = true;

    public SelectDisciplineMenu() {

        this.unlocked = true;
        this.hasFrame = true;

        this.setButtons(Assets.dialogLeftUp, Assets.dialogLeftDown, Assets.centerUp, Assets.centerDown);

        // Places the right arrow at nine tenths of the screen width, less half an arrow width; for
        // example, a width of 240 and an arrow 20 wide give 216 − 10 = 206. Both arrows sit just
        // below the header image.
        int centerX = 9 * Engine.screenWidth / 10 - Assets.prevArrowImage.width() / 2;
        int arrowY = Assets.headerImage.height();

        //right arrow
        Button nextButton = new Button(centerX, arrowY, Assets.nextArrowImage, Assets.nextArrowImage, 101);
        // Id 101 is the value that pressRight and handleButton look up for the right arrow.
        nextButton.setOwner(this);
        nextButton.setDirection(1);
        this.addItem(nextButton);

        //left arrow
        centerX = Engine.screenWidth / 10 - Assets.nextArrowImage.width() / 2;
        // Id 100 marks the left arrow. It sits at one tenth of the width less half an arrow width,
        // for example 24 − 10 = 14.
        Button prevButton = new Button(centerX, arrowY, Assets.prevArrowImage, Assets.prevArrowImage, 100);

        prevButton.setOwner(this);
        prevButton.setDirection(-1);
        this.addItem(prevButton);

        //set up text box
        int pad = Assets.headerImage.height() / 16;
        // The box spans the full width inside the header. With a header 64 high, pad is 4, so the
        // box starts at y 4 and is 64 − 12 = 52 high.
        this.infoText = new TextBox(true, 0, pad, Engine.screenWidth, Assets.headerImage.height() - pad * 3);

        // This runs only after both arrows are added, because refreshInfo looks up the focused
        // item through findItem.
        this.refreshInfo();
    }

    public final void layout() {
        // Sets the scroll range to cover the whole content height, starting from 0.
        super.scrollStart = 0;
        super.scrollEnd = super.contentHeight;
    }

    private void refreshInfo() {
        this.unlocked = true;
        //info text
        this.infoText.setText(Engine.texts.get(OptionsScreen.languageIndex, "TID_SELECT_DISCIPLINE"));
        MenuItem searchItem = this.findItem(Screen.focusItemId);
        searchItem.setEnabled(this.unlocked);
    }

    public final void render() {
        // The background image comes from selectedIndex and is drawn at mid-screen on the bottom
        // edge. A missing image is skipped, leaving only the header and text.
        if (selectedIndex == 0) {
            if (Assets.snowboardImage != null)
                Draw.drawImage(Assets.snowboardImage, Engine.screenWidth / 2, Engine.screenHeight, 33);
        } else if (selectedIndex == 1) {
            if (Assets.skiingImage != null)
                Draw.drawImage(Assets.skiingImage, Engine.screenWidth / 2, Engine.screenHeight, 33);
        } else if (selectedIndex == 2) {
            if (Assets.skijumpImage != null)
                Draw.drawImage(Assets.skijumpImage, Engine.screenWidth / 2, Engine.screenHeight, 33);
        }

        //curved header
        Draw.drawImage(Assets.headerImage, Engine.screenWidth / 2, 0, 17);

        //current disc name
        TextRenderer.drawText(Engine.texts.get(OptionsScreen.languageIndex, this.unlocked ? this.disciplineKeys[selectedIndex] : "ID_LOCKED"), Engine.screenWidth >> 1, Assets.headerImage.height() + Assets.nextArrowImage.height() / 2, 3, 0);

        //draw text box
        this.infoText.draw();

        //Draw player's money
        TextRenderer.drawText(Engine.formatter.format("$" + Progress.money), Engine.screenWidth / 10, 8 * Engine.screenHeight / 10, 3, 0);
    }

    //esc
    public final boolean onCancel() {
        Screen.show(new MainMenu());
        return true;
    }

    public final boolean onConfirm() {
        // The discipline index becomes the track menu's world index, which picks its map file
        // "/world_(index+1)_map.png".
        Screen.show(new SelectTrackMenu(selectedIndex));
        return true;
    }

    public final boolean onBack() {
        // The back action behaves exactly like confirm and opens the track menu.
        return this.onConfirm();
    }

    public final boolean pressLeft() {
        MenuItem item;
        // This only marks the left arrow as pressed. The index itself changes in handleButton when
        // the release of id 100 arrives.
        if ((item = this.findItem(100)) != null) {
            item.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean pressRight() {
        MenuItem item;
        if ((item = this.findItem(101)) != null) {
            item.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean handleButton(int buttonId, boolean pressed) {
        // The base class gets the event first, so arrow ids reach the code below only if it did
        // not handle them.
        if (super.handleButton(buttonId, pressed)) {
            return true;
        }

        // The arrows act only on release (pressed false), and the current selection is cleared
        // before the discipline changes.
        if (!pressed) {
            this.clearSelection();
            if (buttonId == 100) {
                //left
                this.previousDiscipline();
                return true;
            }

            if (buttonId == 101) {
                //right
                this.nextDiscipline();
                return true;
            }
        }

        return false;
    }

    public final boolean nextDiscipline()   //next discipline
    {
        selectedIndex++;
        // Wraps forward from 2 to 0, so the three disciplines form a ring.
        if (selectedIndex >= 3) selectedIndex = 0;

        refreshInfo();
        return true;
    }

    public final boolean previousDiscipline() {
        selectedIndex--;
        // Wraps backward from 0 to 2, the last of the three disciplines.
        if (selectedIndex < 0) selectedIndex = 3 - 1;

        refreshInfo();
        return true;
    }
}
