/*
 * Shows a menu of six language names, each looked up in the current language, in the order
 * English, German, Spanish, Italian, French, Portuguese, so an item's position is the language
 * index it selects. Choosing an item, by confirm or by a button id of 1000 or more, goes through
 * onItemSelected. That method replaces the shared Engine.texts table, updates
 * OptionsScreen.languageIndex and asks the engine to reload its texts.
 */
package dormerix.menu;

import dormerix.core.Engine;
import dormerix.core.ResourceLoader;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class LanguageMenu extends BaseMenu {
    public LanguageMenu() {

        this.addItem(Engine.texts.get(OptionsScreen.languageIndex, "TID_LANGUAGE_ENGLISH"));
        this.addItem(Engine.texts.get(OptionsScreen.languageIndex, "TID_LANGUAGE_GERMAN"));
        this.addItem(Engine.texts.get(OptionsScreen.languageIndex, "TID_LANGUAGE_SPANISH"));
        this.addItem(Engine.texts.get(OptionsScreen.languageIndex, "TID_LANGUAGE_ITALIAN"));
        this.addItem(Engine.texts.get(OptionsScreen.languageIndex, "TID_LANGUAGE_FRENCH"));
        this.addItem(Engine.texts.get(OptionsScreen.languageIndex, "TID_LANGUAGE_PORTUGUESE"));
        this.layoutItems();
        this.setButtons(Assets.dialogLeftUp, Assets.dialogLeftDown, null, null);
    }

    /**
     * For index 0 the currently loaded Engine.texts table is kept as it is; every other index
     * loads that language's table from "/gameTexts.EEE" first.
     */
    public final void onItemSelected(int languageIndex) {
        if (languageIndex != 0) {
            Engine.texts = ResourceLoader.load("/gameTexts.EEE", languageIndex);
        }
        // The index is stored only after the new table is in place, so reloadTexts looks texts up
        // in the new table with the matching index.
        OptionsScreen.languageIndex = languageIndex;
        Engine.reloadTexts();
    }

    public final boolean handleButton(int buttonId, boolean pressed) {
        // Ids from 1000 up map straight to list positions: id 1003 gives index 3, the fourth entry
        // added (Italian). Smaller ids go to the base class.
        if (buttonId >= 1000) {
            this.onItemSelected(buttonId - 1000);
            return true;
        } else {
            return super.handleButton(buttonId, pressed);
        }
    }

    public final boolean onCancel() {
        // Returning false leaves cancel unhandled by this menu.
        return false;
    }

    public final boolean onConfirm() {
        this.onItemSelected(this.selectedIndex);
        return true;
    }
}
