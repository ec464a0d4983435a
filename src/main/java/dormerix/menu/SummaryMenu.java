/*
 * Shows the result panel after a run and credits money for the rank. setResult takes a time and a
 * rank from the caller. setRankResult takes a distance and fixes the rank at 2. render tiles a
 * framed panel and shows the rank message, then the time or the metres, then three stars filled up
 * to the rank. Confirm updates unlocks, saves, opens SelectDisciplineMenu and sets
 * Engine.currentScreen to 3.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.core.TextRenderer;
import dormerix.data.Progress;
import dormerix.data.SaveData;
import dormerix.graphics.Draw;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;
import dormerix.ui.Screen;

public final class SummaryMenu extends Screen {
    private int originX;
    private int originY;
    private int panelWidth;
    private int panelHeight;
    private long timeMillis;
    private int scoreLimit = 0;
    /**
     * The value -1 means no distance was given; render then shows timeMillis instead of metres.
     */
    private int metres = -1;
    /**
     * Ranges from 0 to 3. It indexes rankTexts and counts the filled stars; ranks 0 and 1 share
     * the too-slow message.
     */
    private int rankIndex = 0;
    private String[] rankTexts = new String[]{"TID_SUMMARY_TOO_SLOW", "TID_SUMMARY_TOO_SLOW", "TID_SUMMARY_NOT_BAD", "TID_SUMMARY_PERFECT"};

    /**
     * The rank is always set to 2 here, whatever the arguments, so each call adds 300 money and
     * sets scoreLimit to 100.
     */
    public final void setRankResult(int metres, int minutes2, int score) {
        this.scoreLimit = 100;
        this.rankIndex = 2;
        this.metres = metres;
        //add to money
        switch (this.rankIndex) {
            case 1:
                Progress.addMoney(100);
                break;
            case 2:
                Progress.addMoney(300);
                break;
            case 3:
                Progress.addMoney(450);
                break;
        }

    }

    /**
     * Money is added on every call, so calling this twice for one run pays twice.
     */
    public final void setResult(long timeMs, int minutes, int score, int rank) {
        this.timeMillis = timeMs;
        this.scoreLimit = score;
        this.rankIndex = rank;
        //add to money
        switch (this.rankIndex) {
            // The payout is 100, 300 or 450 for ranks 1, 2 and 3; rank 0 earns nothing.
            case 1:
                Progress.addMoney(100);
                break;
            case 2:
                Progress.addMoney(300);
                break;
            case 3:
                Progress.addMoney(450);
                break;
        }
    }

    public SummaryMenu(int originX, int originY, int width, int height) {
        this.originX = originX;
        this.originY = originY;
        this.panelWidth = width;
        this.panelHeight = height;
        this.hasFrame = true;
        this.setButtons(Assets.dialogLeftUp, Assets.dialogLeftDown, null, null);
    }

    @Override
    public final void onPause() {
    }

    public final void render() {
        // Counts whole tiles only, using tile 0's size. A panel 200 wide with 32-pixel tiles gets
        // 6 tiles, covering 192 pixels.
        int tilesX = this.panelWidth / Assets.tileImages[0].width();
        int tilesY = this.panelHeight / Assets.tileImages[0].height();

        for (int dx = 0; dx < tilesX; ++dx) {
            int tile = 0;

            for (int row = 0; row < tilesY; ++row) {
                // Corners are checked before edges, and the top row before the bottom. With 6 by 4
                // tiles, (5,0) gives 2, (3,3) gives 4, (0,2) gives 6 and (2,1) gives 8.
                if (dx == 0 && row == 0) {
                    tile = 0;
                } else if (dx == tilesX - 1 && row == 0) {
                    tile = 2;
                } else if (dx > 0 && row == 0) {
                    tile = 1;
                } else if (dx == 0 && row == tilesY - 1) {
                    tile = 3;
                } else if (dx == tilesX - 1 && row == tilesY - 1) {
                    tile = 5;
                } else if (dx > 0 && row == tilesY - 1) {
                    tile = 4;
                } else if (dx == 0) {
                    tile = 6;
                } else if (dx == tilesX - 1) {
                    tile = 7;
                } else {
                    tile = 8;
                }

                int posX = dx * Assets.tileImages[0].width();
                int posY = row * Assets.tileImages[0].height();
                Draw.drawImage(Assets.tileImages[tile], posX + this.originX, posY + this.originY, 0);
            }
        }

        // Text rows are placed within a block five lines high, around a point one line above the
        // panel's centre. With lineHeight 12, originY 0 and a height of 160, startY is 68, the
        // result row is at 58, the rank label at 78 and the stars at 90.
        int lineHeight = Engine.formatter.getLineHeight();
        int blockHeight = lineHeight * 5;
        int startY = this.originY + this.panelHeight / 2 - lineHeight;

        TextRenderer.drawText(Engine.texts.get(OptionsScreen.languageIndex, this.rankTexts[this.rankIndex]), this.originX + this.panelWidth / 2, startY - blockHeight / 2 + blockHeight / 3, 33, 0);
        // The time is drawn as a number when no distance was set; otherwise the metres are drawn
        // with an "m" suffix.
        if (this.metres == -1) {
            TextRenderer.drawNumber(this.timeMillis, this.originX + this.panelWidth - this.panelWidth / 5, startY - blockHeight / 2 + blockHeight / 3, 24, 0);
        } else {
            TextRenderer.drawText(Engine.formatter.format(this.metres + "m"), this.originX + this.panelWidth - this.panelWidth / 5, startY - blockHeight / 2 + blockHeight / 3, 24, 0);
        }

        TextRenderer.drawText(Engine.texts.get(OptionsScreen.languageIndex, "TID_SUMMARY_RANK"), this.originX + this.panelWidth / 25, startY - blockHeight / 2 + blockHeight * 2 / 3, 20, 0);
        int starWidth = Assets.starFilled.width();
        int starX = this.originX + this.panelWidth / 3;
        int iconY = startY - blockHeight / 2 + blockHeight * 2 / 3 + lineHeight;

        // Star i is filled when i is at most rankIndex, so rank 2 draws two filled stars and one
        // empty one. Each star moves right by the filled star's width.
        for (int i = 1; i <= 3; ++i) {
            if (i <= this.rankIndex) {
                Draw.drawImage(Assets.starFilled, starX, iconY, 20);
            } else {
                Draw.drawImage(Assets.starEmpty, starX, iconY, 20);
            }

            starX += starWidth;
        }

    }


    public final boolean onBack() {
        // The back action runs the same finish as confirm.
        return this.onConfirm();
    }

    public final boolean onConfirm() {
        // Unlocks are updated, then data is saved, then the discipline menu is shown. After that,
        // Engine.currentScreen is set to 3.
        AchievementsScreen.updateUnlocks();
        SaveData.save();
        Screen.show(new SelectDisciplineMenu());
        Engine.currentScreen = 3;
        return true;
    }
}
