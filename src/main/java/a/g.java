package a;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.TownsmenRacing;

/**
 * Ties the MIDlet to its display: shows its screens and ends it.
 */
public class g {
    // the MIDlet, set by its constructor
    public static TownsmenRacing a_7;
    // the object whose d() starts or resumes the MIDlet
    public static g a_8 = new g();
    // set once the MIDlet ends; the canvas loops stop on it
    public static boolean c;

    // Starts or resumes the MIDlet.
    public void d() {
        a_7.a_4();
    }

    // Makes the screen current on the MIDlet's display.
    public static void a(Displayable displayable) {
        if (displayable != null) {
            Display.getDisplay(a_7).setCurrent(displayable);
        }
    }

    // Code 4 ends the MIDlet: the canvas loops and the sound stop, and the AMS is told once.
    public static void b(int code) {
        if (code != 4 || c) {
            return;
        }
        c = true;
        if (TownsmenRacing.a_6 != null) {
            TownsmenRacing.a_6.a();
        }
        a_7.notifyDestroyed();
    }
}
