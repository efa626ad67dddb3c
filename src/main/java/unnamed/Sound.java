package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;

import a.Host;

/**
 * Sound. There are no sound files, so each effect id plays a short tone of its own. Option 0
 * turns the sound on, option 1 the vibration on hits.
 */
public class Sound {
    public Sound() {
    }

    // Starts with nothing playing.
    public void reset(int state) {
        stop();
    }

    // Stops what is playing: tones end by themselves, vibration is stopped.
    public void stop() {
        try {
            Display.getDisplay(Host.midlet).vibrate(0);
        } catch (Exception e) {
        }
    }

    // Plays effect id 0..27. A device that cannot play it stays silent.
    public void play(int id) {
        try {
            if (TownsmenRacing.options[0]) {
                Manager.playTone(60 + id, 100, 80);
            }
            // ids 3 and 4 are the hits
            if (TownsmenRacing.options[1] && (id == 3 || id == 4)) {
                Display.getDisplay(Host.midlet).vibrate(200);
            }
        } catch (Exception e) {
        }
    }
}
