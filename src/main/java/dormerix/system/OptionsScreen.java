/*
 * Shows the options menu and owns the persisted settings. refreshMenuItems adds items in a fixed
 * order whose positions match the ITEM_ constants, and every selection, whether by key, confirm or
 * touch release, goes through onItemSelected, which applies the change, rebuilds the items
 * (reloading texts if the language changed) and saves. loadSettings and saveSettings share one
 * Configuration record and must read and write the same field sequence: two booleans, the volume,
 * the language id and two Engine ints.
 */
package dormerix.system;

import dormerix.core.Engine;
import dormerix.core.ResourceLoader;
import dormerix.ui.Screen;
import dormerix.data.Options;
import dormerix.data.Progress;
import dormerix.data.SaveData;
import dormerix.menu.AchievementsScreen;
import dormerix.menu.BaseMenu;
import dormerix.menu.MainMenu;
import dormerix.menu.PauseMenu;
import dormerix.menu.ResetAppMenu;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class OptionsScreen extends BaseMenu
{
    public OptionsScreen()
    {
        Engine.texts.get(languageIndex, "TID_MAIN_MENU_OPTIONS");

        refreshMenuItems();
        setLayout(Assets.menuLeft, Assets.menuTop, Assets.menuWidth, Assets.menuHeight);
    }

    /**
     * Initialises the option, save and progress data and clears achievements; the Configuration
     * record is not touched here.
     */
    public static void initLibraries()
    {
        Options.init();
        SaveData.init();
        Progress.init();
        AchievementsScreen.resetAchievements();
    }

    public static boolean loadSettings()
    {
        Storage storage = Storage.openRead("Configuration");

        try
        {
            DataInputStream in = storage.input();
            // An empty or absent record leaves every setting at its current value yet still
            // returns true; false comes only from an exception.
            if (in != null && in.available() > 0)
            {
                // the stored sound flag is read but not applied
                in.readBoolean();
                vibrationOn = in.readBoolean();
                SoundManager.volume = in.readInt();
                languageName = in.readUTF();
                // The language is stored as its text id, so it is mapped back to an index here; an
                // unknown id leaves languageIndex unchanged.
                for (int i = 0; i < languageNames.length; i++)
                    if (languageNames[i].equals(languageName)) languageIndex = i;
                Engine.saveValueA = in.readInt();
                Engine.saveValueB = in.readInt();
            }
            storage.close();
            return true;
        }
        catch (Exception e) { }

        return false;
    }

    public static void saveSettings()
    {
        Storage storage = Storage.openWrite("Configuration");
        try
        {
            DataOutputStream out = storage.output();
            out.writeBoolean(soundOn);
            out.writeBoolean(vibrationOn);
            out.writeInt(SoundManager.volume);
            out.writeUTF(languageNames[languageIndex]);
            out.writeInt(Engine.saveValueA);
            out.writeInt(Engine.saveValueB);
            storage.close();
        }
        catch (IOException ex) { }
    }

    private void refreshMenuItems()
    {
        clearItems();
        // Texts are reloaded only when the selected language differs from the loaded one, and the
        // layout is set again for the new texts.
        if (languageIndex != ResourceLoader.loadedLanguage)
        {
            Engine.texts = ResourceLoader.load("/gameTexts.EEE", languageIndex);
            Engine.texts.get(languageIndex, "TID_SETTINGS");
            setLayout(Assets.menuLeft, Assets.menuTop, Assets.menuWidth, Assets.menuHeight);
        }

        // The label follows SoundManager's flag rather than soundOn, so onItemSelected must keep
        // the two in step.
        if (Engine.sound.isSoundEnabled())
        {
            addItem(Engine.texts.get(languageIndex, "TID_OPTIONS_SOUND_ON"));
        }
        else
        {
            addItem(Engine.texts.get(languageIndex, "TID_OPTIONS_SOUND_OFF"));
        }
        addItem(Engine.texts.get(languageIndex, "TID_LANGUAGE") + Engine.texts.get(languageIndex, languageNames[languageIndex]));
        
        // When Engine.currentScreen is 4 the reset item is omitted, leaving only indices 0 and 1.
        if (Engine.currentScreen != 4)
        {
            addItem(Engine.texts.get(languageIndex, "TID_OPTIONS_RESETAPP_DATA"));
        }
        
    }

    public final void onItemSelected(int i)
    {
        {
            if (i == ITEM_SOUND)
            {
                // Music is paused before sound goes off; enableSound must run before playMidi,
                // because playMidi returns at once while the manager's flag is false.
                if (soundOn)
                {
                    Engine.sound.pauseMidi();
                }
                soundOn = !soundOn;
                if (soundOn)
                {
                    Engine.sound.enableSound();
                }
                else
                {
                    Engine.sound.disableSound();
                }
                if (soundOn)
                {
                    if (Engine.useAlternateTrack())
                    {
                        Engine.sound.playMidi("/antigravity.mid");
                    }
                    else
                    {
                        Engine.sound.playMidi("/mainmenu.mid");
                    }
                }
            }
            else if (i == ITEM_RESET_DATA)
            {
                Screen.show(new ResetAppMenu());
            }
            else if (i == ITEM_LANGUAGE)
            {
                // Languages advance only when Engine.multiLanguage is set, wrapping by the loaded
                // text count: with 7 languages, index 6 becomes 7 and then 0.
                if (Engine.multiLanguage)
                    languageIndex++;
                if (languageIndex < 0)
                {
                    languageIndex = Engine.texts.count() - 1;
                }
                if (languageIndex >= Engine.texts.count())
                {
                    languageIndex = 0;
                }
            }
        }

        refreshMenuItems();
        saveSettings();
    }

    public final boolean onCancel()
    {
        if (Engine.currentScreen != 3)
        {
            Screen.show(new PauseMenu());
        }
        else
        {
            Screen.show(new MainMenu());
        }
        return true;
    }

    public final boolean onConfirm()
    {
        onItemSelected(selectedIndex);
        return true;
    }

    public final boolean handleButton(int id, boolean pressed)
    {
        if (pressed)
        {
            return super.handleButton(id, pressed);
        }
        // On release the button id is offset by 1000, so id 1001 selects the language item.
        onItemSelected(id - 1000);
        return true;
    }

    /**
     * Item positions must match the order in which refreshMenuItems adds labels.
     */
    private static int ITEM_SOUND = 0;
    private static int ITEM_LANGUAGE = 1;
    private static int ITEM_RESET_DATA = 2;
    public static boolean soundOn = false;
    public static boolean vibrationOn = false;
    public static int languageIndex = 0;
    private static String languageName = "";
    private static String[] languageNames = new String[]
    {
        "TID_LANGUAGE_ENGLISH", "TID_LANGUAGE_GERMAN", "TID_LANGUAGE_SPANISH", "TID_LANGUAGE_ITALIAN", "TID_LANGUAGE_FRENCH", "TID_LANGUAGE_PORTUGUESE", "TID_LANGUAGE_BRASIL"
    };

}
