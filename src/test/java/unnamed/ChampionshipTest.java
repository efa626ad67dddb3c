/*
 * Drives the championship through the emulated MIDlet's menus and race canvas, then checks what
 * the game records. Each test starts on the main menu with stores 2 to 4 deleted and the unlock
 * and statistics arrays reset. save writes a championship as a race would, championship enters
 * one, finishFirst ends a race with the player first, and goOnUntil confirms the menus after it.
 * Tests then read the game's static fields, its byte stores through reflection, and the text of
 * its forms. As the assertions show, the championship is kept in store 3 and the unlocks in store
 * 4.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.call;
import static unnamed.Emulator.command;
import static unnamed.Emulator.key;
import static unnamed.Emulator.select;
import static unnamed.Emulator.waitUntil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.Before;
import org.junit.Test;


/** The championship: its races, standings, saved progress, unlocks and statistics. */
public class ChampionshipTest {
    /**
     * Parameter types of the store helpers, each of which takes one store index.
     */
    private static final Class<?>[] INDEX = {int.class};

    @Before
    public void freshStart() throws Exception {
        // Emulator.start launches the MIDlet only once per JVM, so each test first leaves any race
        // the previous test left on and returns to the main menu.
        Emulator.start();
        Emulator.toMainMenu();
        // With these three stores gone there is no saved championship, so the play menu shows
        // screen 18 rather than 17 unless a test saves one.
        for (int store = 2; store <= 4; store++) {
            call("deleteByteStore", INDEX, store);
        }
        // Only the first three racers unlocked and no items is the state that the unlock tests
        // compare against.
        TownsmenRacing.unlockedRacers = new byte[] {1, 1, 1, 0, 0, 0};
        TownsmenRacing.unlockedItems = new byte[6];
        TownsmenRacing.racerStatistics = new int[6][2];
        TownsmenRacing.speedCodeOn = false;
    }

    /**
     * Returns a copy of the tiles that loadMap leaves in segmentTiles, so later writes into that
     * array cannot change the expected value.
     */
    private static byte[] map(int index) throws Exception {
        TownsmenRacing.loadMap(index);
        return TownsmenRacing.segmentTiles.clone();
    }

    // A saved championship as the game writes it after a race.
    private static void save(int races, byte[][] points) throws Exception {
        // The loading test checks that fixedTracks comes back true after it is read from the
        // store.
        TownsmenRacing.fixedTracks = true;
        TownsmenRacing.raceNumber = (byte) races;
        TownsmenRacing.savedItem1 = -1;
        TownsmenRacing.savedItem2 = -1;
        TownsmenRacing.standings = points;
        TownsmenRacing.saveChampionship();
        // Clearing standings and raceNumber after the write means any later match must come from
        // the store being read back, not from what stayed in memory.
        TownsmenRacing.standings = new byte[4][2];
        TownsmenRacing.raceNumber = 0;
    }

    // Main menu, play, championship; continues a saved one when there is one.
    private static void championship() throws Exception {
        // The first two picks lead either to screen 17, where entry 0 continues the saved
        // championship, or to screen 18.
        select(0);
        select(0);
        if (TownsmenRacing.screen == 17) {
            select(0);
        } else {
            assertEquals(18, TownsmenRacing.screen);
            select(0);
        }
        // Accepting any sub-state from 3 to 7 covers both a new championship and a continued one,
        // which opens on sub-state 4.
        waitUntil("race menu", () -> TownsmenRacing.screen == 11 && TownsmenRacing.raceState >= 3 && TownsmenRacing.raceState <= 7);
    }

    // The player reaches the last piece first, and 5 sends the others over the line.
    private static void finishFirst() throws Exception {
        RaceTest.waitForStart();
        key('0');
        // Key 0 pauses at sub-state 2, so the player's segment can be set while nothing ticks;
        // updatePositions then recomputes the positions from it.
        waitUntil("pause", () -> TownsmenRacing.raceState == 2);
        TownsmenRacing.player.segment = TownsmenRacing.segmentTiles.length - 1;
        TownsmenRacing.updatePositions();
        // A second 0 resumes at sub-state 1, and 5 brings the race to the standings at sub-state
        // 4.
        key('0');
        waitUntil("resume", () -> TownsmenRacing.raceState == 1);
        key('5');
        waitUntil("standings", () -> TownsmenRacing.raceState == 4);
    }

    // Goes on through the menus after a race and returns the sub-states seen.
    private static List<Integer> goOnUntil(int screen, int subState) throws Exception {
        List<Integer> seen = new ArrayList<>();
        // A negative subState matches any sub-state, so goOnUntil(4, -1) stops as soon as the main
        // menu is shown.
        while (!(TownsmenRacing.screen == screen && (subState < 0 || TownsmenRacing.raceState == subState))) {
            int state = TownsmenRacing.raceState;
            seen.add(state);
            int icon = TownsmenRacing.icons[TownsmenRacing.icon];
            // Only icons 1, 5 and 6 are confirmed with 5. On any other icon, 6 moves the cursor,
            // and that step is dropped from the list because the sub-state does not change.
            if (icon != 1 && icon != 5 && icon != 6) {
                key('6');
                // The game's key field returns to 0 once it has taken the key, so the icon is
                // looked at again only after the cursor has moved.
                waitUntil("cursor", () -> TownsmenRacing.key == 0);
                seen.remove(seen.size() - 1);
                continue;
            }
            key('5');
            // Leaving screen 11 also counts as a step, as when the final standings lead to the
            // main menu.
            waitUntil("next step", () -> TownsmenRacing.raceState != state || TownsmenRacing.screen != 11);
        }
        return seen;
    }

    @Test
    public void newChampionshipGivesPointsByPlaceAndGoesOnToTheNextTrack() throws Exception {
        championship();
        assertTrue(TownsmenRacing.championship);
        // A new championship always brings three opponents and starts on map 0.
        RaceTest.confirmUntilRace();
        assertEquals(3, TownsmenRacing.opponents.length);
        assertArrayEquals(map(0), TownsmenRacing.segmentTiles);
        RaceTest.waitForStart();
        // Pressing 2 until the race leaves sub-state 1 ends it at the standings, with one race
        // counted.
        RaceTest.press('2', () -> TownsmenRacing.raceState != 1);
        assertEquals(4, TownsmenRacing.raceState);
        assertEquals(1, TownsmenRacing.raceNumber);
        int total = 0;
        // Row 0 is the player and rows 1 to 3 are the opponents in order; each row holds the
        // character and the points for that place, taken from points at place minus one.
        for (int row = 0; row < 4; row++) {
            byte racer = TownsmenRacing.standings[row][0];
            Racer driver = row == 0 ? TownsmenRacing.player : TownsmenRacing.opponents[row - 1];
            assertEquals(racer, driver.character);
            assertEquals(TownsmenRacing.points[driver.place - 1], TownsmenRacing.standings[row][1]);
            total += TownsmenRacing.standings[row][1];
        }
        // The four places together earn 6 points, whatever the finishing order.
        assertEquals(6, total);
        // Going on until the next race reaches sub-state 1 loads track 1.
        goOnUntil(11, 1);
        assertArrayEquals(map(1), TownsmenRacing.segmentTiles);
    }

    @Test
    public void savedChampionshipContinuesWithItsPointsAtTheNextRace() throws Exception {
        // Three races are done with these points; row 0 is the player's row.
        save(3, new byte[][] {{1, 5}, {0, 4}, {2, 3}, {3, 2}});
        select(0);
        select(0);
        assertEquals(17, TownsmenRacing.screen);
        select(0);
        // A continued championship opens straight on the standings, sub-state 4.
        waitUntil("race menu", () -> TownsmenRacing.screen == 11 && TownsmenRacing.raceState == 4);
        assertEquals(3, TownsmenRacing.raceNumber);
        assertArrayEquals(new byte[][] {{1, 5}, {0, 4}, {2, 3}, {3, 2}}, TownsmenRacing.standings);
        // The player comes back as the character of row 0.
        assertEquals(1, TownsmenRacing.player.character);
        goOnUntil(11, 1);
        // raceNumber counts finished races, so after three the next track is map 3.
        assertArrayEquals(map(3), TownsmenRacing.segmentTiles);
    }

    @Test
    public void newChampionshipOverASavedOneAsksFirst() throws Exception {
        save(2, new byte[][] {{0, 4}, {1, 2}, {2, 0}, {3, 0}});
        select(0);
        select(0);
        assertEquals(17, TownsmenRacing.screen);
        // On screen 17, entry 1 first asks on screen 20.
        select(1);
        assertEquals(20, TownsmenRacing.screen);
        // Text 84 goes back to screen 17 and keeps store 3.
        command(84);
        assertEquals(17, TownsmenRacing.screen);
        assertTrue((Boolean) call("byteStoreExists", INDEX, 3));
        select(1);
        // Text 186, Yes, deletes store 3 and goes on to screen 18, the menu shown when no
        // championship is saved.
        command(186);
        assertEquals(18, TownsmenRacing.screen);
        assertFalse((Boolean) call("byteStoreExists", INDEX, 3));
    }

    @Test
    public void tenthRaceShowsTheFinalStandingsAndEndsTheChampionship() throws Exception {
        // Nine races are done, so one is left; the player, character 0, has 5 points.
        save(9, new byte[][] {{0, 5}, {1, 9}, {2, 8}, {3, 5}});
        championship();
        goOnUntil(11, 1);
        assertArrayEquals(map(9), TownsmenRacing.segmentTiles);
        finishFirst();
        assertEquals(10, TownsmenRacing.raceNumber);
        // Finishing first adds 3 points: 5 + 3 = 8.
        assertEquals(8, TownsmenRacing.standings[0][1]);
        List<Integer> seen = goOnUntil(4, -1);
        // From the final standings, one confirm leads straight to the main menu, so the only
        // sub-state seen is 4.
        assertEquals(Arrays.asList(4), seen);
        assertFalse((Boolean) call("byteStoreExists", INDEX, 3));
        // 8 points stay below the 10 that character 0 needs for racer 3, so nothing new is
        // unlocked.
        assertArrayEquals(new byte[] {1, 1, 1, 0, 0, 0}, TownsmenRacing.unlockedRacers);
    }

    @Test
    public void unlocksAreShownKeptAndChoosable() throws Exception {
        // Character 1 at 14 points reaches 17 after a win: past the 15 it needs for racer 4, but
        // short of the 20 for its item.
        save(9, new byte[][] {{1, 14}, {0, 9}, {2, 8}, {3, 5}});
        championship();
        goOnUntil(11, 1);
        finishFirst();
        assertEquals(17, TownsmenRacing.standings[0][1]);
        // The extra sub-state 6, absent when nothing unlocks, is the step that shows the unlock.
        assertEquals(Arrays.asList(4, 6), goOnUntil(4, -1));
        // The array is reset in memory first, so loadUnlocks must read racer 4 back from store 4.
        TownsmenRacing.unlockedRacers = new byte[] {1, 1, 1, 0, 0, 0};
        TownsmenRacing.loadUnlocks();
        assertArrayEquals(new byte[] {1, 1, 1, 0, 1, 0}, TownsmenRacing.unlockedRacers);
        assertArrayEquals(new byte[6], TownsmenRacing.unlockedItems);
        RaceTest.singleRace(1, 0);
        for (int racer = 0; racer < 3; racer++) {
            key('8');
            waitUntil("next racer", () -> TownsmenRacing.key == 0);
        }
        // Three presses of 8 bring racerId to 4, so the new racer can be picked in a single race.
        waitUntil("racer 4 shown", () -> TownsmenRacing.racerId == 4);
        RaceTest.confirmUntilRace();
        assertEquals(4, TownsmenRacing.player.character);
    }

    @Test
    public void championshipRacesAddToTheStatistics() throws Exception {
        championship();
        RaceTest.confirmUntilRace();
        finishFirst();
        key(-7);
        // Key -7 and then Yes leave the race for the main menu.
        command(186);
        assertEquals(4, TownsmenRacing.screen);
        // The in-memory statistics are cleared before the screen opens, so it must show what the
        // race stored: 3 points over 1 race, 3 / 1 = 3,00.
        TownsmenRacing.racerStatistics = new int[6][2];
        select(1);
        String stats = Emulator.text();
        assertTrue(stats, stats.contains(" 1. " + TownsmenRacing.text(117) + "\n  " + TownsmenRacing.text(116)
                + ": 3\n  " + TownsmenRacing.text(123) + ": 1\n  " + TownsmenRacing.text(5) + ": 3,00"));
    }

    @Test
    public void typedCodesOnThePauseScreenUnlock() throws Exception {
        championship();
        RaceTest.confirmUntilRace();
        RaceTest.waitForStart();
        key('0');
        waitUntil("pause", () -> TownsmenRacing.raceState == 2);
        // Codes are typed digit by digit on the pause screen, sub-state 2.
        type("443556");
        assertArrayEquals(new byte[] {1, 1, 1, 0, 0, 1}, TownsmenRacing.unlockedRacers);
        byte[] stored = (byte[]) call("readByteStore", INDEX, 4);
        // Store 4 holds a racer flag and an item flag for each index, so racer 5's flag sits at 2
        // × 5 = 10; the code saves at once.
        assertEquals(1, stored[10]);
        // This code changes no unlock and only sets speedCodeOn.
        type("327822");
        assertTrue(TownsmenRacing.speedCodeOn);
        // This code unlocks all six racers and all six items, and writes all twelve flags.
        type("287837");
        assertArrayEquals(new byte[] {1, 1, 1, 1, 1, 1}, TownsmenRacing.unlockedRacers);
        assertArrayEquals(new byte[] {1, 1, 1, 1, 1, 1}, TownsmenRacing.unlockedItems);
        stored = (byte[]) call("readByteStore", INDEX, 4);
        assertArrayEquals(new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, stored);
    }

    private static void type(String digits) throws Exception {
        for (char digit : digits.toCharArray()) {
            key(digit);
            // The wait ends once the digit is taken or a finished code has cleared codeLength; the
            // 100 ms pause then spaces the keys apart.
            waitUntil("digit taken", () -> TownsmenRacing.key == 0 || TownsmenRacing.codeLength == 0);
            Thread.sleep(100);
        }
    }

    @Test
    public void savesLoadWhatTheyStored() throws Exception {
        // 300 does not fit in a byte, so this checks that the statistics store keeps whole ints.
        TownsmenRacing.racerStatistics = new int[][] {{1, 2}, {300, 4}, {5, 6}, {7, 8}, {9, 10}, {11, 12}};
        TownsmenRacing.saveStatistics();
        TownsmenRacing.racerStatistics = new int[6][2];
        TownsmenRacing.loadStatistics();
        assertArrayEquals(new int[][] {{1, 2}, {300, 4}, {5, 6}, {7, 8}, {9, 10}, {11, 12}}, TownsmenRacing.racerStatistics);

        save(4, new byte[][] {{2, 7}, {0, 1}, {1, 3}, {3, 0}});
        // fixedTracks is cleared so that only the load can set it true again.
        TownsmenRacing.fixedTracks = false;
        TownsmenRacing.loadChampionship();
        assertTrue(TownsmenRacing.fixedTracks);
        assertEquals(4, TownsmenRacing.raceNumber);
        assertArrayEquals(new byte[][] {{2, 7}, {0, 1}, {1, 3}, {3, 0}}, TownsmenRacing.standings);

        TownsmenRacing.unlockedRacers = new byte[] {1, 1, 1, 0, 1, 0};
        TownsmenRacing.unlockedItems = new byte[] {0, 1, 0, 0, 0, 1};
        TownsmenRacing.saveUnlocks();
        // The racer and item flags are interleaved per index: pairs (1,0), (1,1), (1,0), (0,0),
        // (1,0), (0,1).
        assertArrayEquals(new byte[] {1, 0, 1, 1, 1, 0, 0, 0, 1, 0, 0, 1}, (byte[]) call("readByteStore", INDEX, 4));
        TownsmenRacing.unlockedRacers = new byte[6];
        TownsmenRacing.unlockedItems = new byte[6];
        TownsmenRacing.loadUnlocks();
        assertArrayEquals(new byte[] {1, 1, 1, 0, 1, 0}, TownsmenRacing.unlockedRacers);
        assertArrayEquals(new byte[] {0, 1, 0, 0, 0, 1}, TownsmenRacing.unlockedItems);
    }

    @Test
    public void unlockChecksNeedThePointsOfTheRacerDriven() throws Exception {
        // Each rule is: character, points for a racer, racer index, points for an item, item
        // index; -1 means the character unlocks no racer.
        int[][] rules = {{0, 10, 3, 15, 0}, {1, 15, 4, 20, 1}, {2, 30, 5, 20, 2}, {3, -1, -1, 20, 3},
                {4, -1, -1, 25, 4}, {5, -1, -1, 30, 5}};
        for (int[] rule : rules) {
            // This tries one point below the lower threshold and then the threshold itself. For
            // character 0, min(10, 15) = 10, so it tries 9 and 10: racer 3 unlocks at 10 but item
            // 0 does not. Characters without a racer use 99, so their item threshold is the one
            // tested.
            int least = Math.min(rule[1] < 0 ? 99 : rule[1], rule[3]);
            for (int points = least - 1; points <= least; points++) {
                // A fresh player, fresh standings and reset unlocks for each try keep one try from
                // carrying into the next.
                TownsmenRacing.player = new Racer();
                TownsmenRacing.player.character = (byte) rule[0];
                TownsmenRacing.standings = new byte[4][2];
                TownsmenRacing.standings[0][1] = (byte) points;
                TownsmenRacing.unlockedRacers = new byte[] {1, 1, 1, 0, 0, 0};
                TownsmenRacing.unlockedItems = new byte[6];
                TownsmenRacing.checkUnlocks();
                if (rule[2] >= 0) {
                    assertEquals("racer " + rule[0] + " with " + points, points >= rule[1] ? 1 : 0, TownsmenRacing.unlockedRacers[rule[2]]);
                }
                assertEquals("racer " + rule[0] + " with " + points, points >= rule[3] ? 1 : 0, TownsmenRacing.unlockedItems[rule[4]]);
            }
        }
        // The hand-made player is cleared so later code does not find it as the player.
        TownsmenRacing.player = null;
    }
}
