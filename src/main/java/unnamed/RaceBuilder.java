package unnamed;

/**
 * Builds the track and places the racers while race sub-state 8 shows its bar, then starts the
 * race.
 */
public class RaceBuilder extends Thread {
    public void run() {
        TownsmenRacing.buildRace();
        TownsmenRacing.setRaceState(1);
    }
}
