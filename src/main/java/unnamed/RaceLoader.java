package unnamed;

/**
 * Loads a race while screen 13 shows its progress bar, then goes on to the screen that was asked
 * for.
 */
public class RaceLoader extends Thread {
    public void run() {
        TownsmenRacing.d(0);
        TownsmenRacing.a(false);
        TownsmenRacing.c_2(TownsmenRacing.d_2());
    }
}
