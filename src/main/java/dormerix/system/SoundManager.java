/*
 * Wraps MMAPI playback: one looping MIDI music player, replaced on each playMidi, and a cache of
 * up to 15 WAV players created lazily per sample id. The instance flag musicEnabled gates both
 * music and samples, and samples also need mixing support as reported by checkMixingSupport.
 * handleCommand maps numeric command codes to these actions and cycles the static volume setting.
 */
package dormerix.system;

import dormerix.core.Log;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager
{
    public SoundManager()
    {
    }

    public final void enableSound()
    {
        musicEnabled = true;
    }

    public final void disableSound()
    {
        musicEnabled = false;
    }

    public final boolean isSoundEnabled()
    {
        return musicEnabled;
    }

    public final void playMidi(String resourcePath)
    {
        // While disabled the request is dropped, not queued; turning sound back on needs another
        // playMidi call.
        if (!musicEnabled)
        {
            return;
        }
        try
        {
            // Any previous track is stopped and closed first so only one music player exists at a
            // time.
            if (musicPlayer != null)
            {
                musicPlayer.stop();
                musicPlayer.close();
                musicPlayer = null;
            }
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(resourcePath), "audio/midi");
            // A loop count of -1 repeats the track indefinitely.
            musicPlayer.setLoopCount(-1);
            musicPlayer.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.write(2, "Playing mid failed");
        }
    }

    /**
     * Stopping keeps the player, so resumeMidi can restart it; stopMidi instead closes and drops
     * it.
     */
    public final void pauseMidi()
    {
        try
        {
            if (musicPlayer != null)
            {
                musicPlayer.stop();
            }
        }
        catch (Exception err)
        {
        }
    }

    public final void resumeMidi()
    {
        try
        {
            if (musicPlayer != null)
            {
                musicPlayer.start();
            }
        }
        catch (Exception err)
        {
        }
    }

    public final void stopMidi()
    {
        try
        {
            if (musicPlayer != null)
            {
                musicPlayer.stop();
                musicPlayer.close();
                musicPlayer = null;
            }
        }
        catch (Exception err)
        {
        }
    }

    public final void releaseAllPlayers()
    {
        stopMidi();
        for (int slot = 0; slot < sfxPlayers.length; slot++)
        {
            try
            {
                if (sfxPlayers[slot] != null)
                {
                    sfxPlayers[slot].stop();
                    sfxPlayers[slot].close();
                    sfxPlayers[slot] = null;
                }
            }
            catch (Exception err)
            {
            }
        }
    }

    public final boolean checkMixingSupport()
    {
        try
        {
            // A missing property makes compareTo throw on null, so the method returns false and
            // mixingSupported keeps its value; any present property returns true whatever its
            // text.
            mixingSupported = System.getProperty("supports.mixing").compareTo("true") == 0;
            return true;
        }
        catch (Exception ex)
        {
        }
        return false;
    }

    private void playSample(int sampleId)
    {
        if (musicEnabled && sfxEnabled && mixingSupported)
        {
            try
            {
                // Players are created once per sample and reused.
                if (sfxPlayers[sampleId] == null)
                {
                	sfxPlayers[sampleId] = Manager.createPlayer(getClass().getResourceAsStream(sfxFiles[sampleId]), "audio/x-wav");
                }
                
                // A sample already playing is not restarted, so rapid repeats of one sound do not
                // stack.
                if (sfxPlayers[sampleId].getState() != Player.STARTED)
                    sfxPlayers[sampleId].start();
            }
            catch (Exception e) { }
        }
    }

    public final void handleCommand(int command)
    {
        switch (command)
        {
            case 14:
            	musicEnabled = true;
            	break;

            case 15:
                releaseAllPlayers();
                musicEnabled = false;
                break;

            case 19:
                // Each press steps the volume 100, 50, 25, then off: at 25 the players are
                // released, music is disabled and volume set to 0, and the next press restores 100
                // with music on. A volume outside these four values matches no branch and is left
                // unchanged.
                if (volume == 0)
                {
                	musicEnabled = true;
                    volume = maxVolume;
                }
                else if (maxVolume == volume)
                {
                    volume = midVolume;
                }
                else if (midVolume == volume)
                {
                    volume = lowVolume;
                }
                else if (lowVolume == volume)
                {
                    releaseAllPlayers();
                    musicEnabled = false;
                    volume = defaultVolume;
                }
                break;

            case 2:
                // playMidi would also stop the old track itself; musicFiles[0] is the only entry
                // used here.
                stopMidi();
                playMidi(musicFiles[0]);
                break;

            case 1:
            	break;

            // Commands 16, 17 and 7 play sfxFiles entries 3, 4 and 0.
            case 16:
                playSample(3);
                break;

            case 17:
                playSample(4);
                break;

            case 7:
                playSample(0);
                break;

            default:
                break;
        }
    }

    private static int defaultVolume = 0;
    private static int maxVolume = 100;
    private static int midVolume = 50;
    private static int lowVolume = 25;
    private boolean mixingSupported = false;
    public static int volume;
    private boolean musicEnabled = true;
    private boolean sfxEnabled = true;
    private Player musicPlayer;
    private Player sfxPlayers[] = new Player[15];

    /**
     * Volume starts at maxVolume, 100, when the class is loaded.
     */
    static 
    {
        volume = maxVolume;
    }
    private static String musicFiles[] = new String[] {
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid",
         "/antigravity.mid"
     };
    private static String sfxFiles[] = new String[]
    {
        "/crowd_1.wav", "/snow_skate_1.wav", "/snow_skate_2.wav", "/beep_start_1.wav", "/beep_start_2.wav"
    };

}
