package unnamed;

/**
 * Loads a race while screen 13 shows its progress bar, then goes on to the screen that was asked
 * for.
 */
public class RaceLoader extends Thread {
    public void run() {
        TownsmenRacing.setRaceState(0);
        TownsmenRacing.setLoading(false);
        TownsmenRacing.goTo(TownsmenRacing.loadTarget());
    }
}
