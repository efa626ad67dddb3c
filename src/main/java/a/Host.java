package a;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.TownsmenRacing;

/**
 * Ties the MIDlet to its display: shows its screens and ends it.
 */
public class Host {
    // the MIDlet, set by its constructor
    public static TownsmenRacing midlet;
    // the object whose start() starts or resumes the MIDlet
    public static Host starter = new Host();
    // set once the MIDlet ends; the canvas loops stop on it
    public static boolean ended;

    // Starts or resumes the MIDlet.
    public void start() {
        midlet.start();
    }

    // Makes the screen current on the MIDlet's display.
    public static void show(Displayable displayable) {
        if (displayable != null) {
            Display.getDisplay(midlet).setCurrent(displayable);
        }
    }

    // Code 4 ends the MIDlet: the canvas loops and the sound stop, and the AMS is told once.
    public static void exit(int code) {
        if (code != 4 || ended) {
            return;
        }
        ended = true;
        if (TownsmenRacing.sound != null) {
            TownsmenRacing.sound.stop();
        }
        midlet.notifyDestroyed();
    }
}
