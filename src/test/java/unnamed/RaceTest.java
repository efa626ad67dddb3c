/*
 * Plays single races through the Emulator helpers and checks the static state of TownsmenRacing
 * after each step. Every test starts at the main menu. To reach a running race, singleRace,
 * confirmUntilRace and waitForStart must run in that order, and raceStarted chains them. Input
 * goes in as key presses, menu selections, commands or touch calls, and results are read by
 * polling TownsmenRacing fields with waitUntil. Some tests call loading and ranking methods
 * directly, and the ranking tests pause the race with key 0 before writing racer fields by hand.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.command;
import static unnamed.Emulator.get;
import static unnamed.Emulator.key;
import static unnamed.Emulator.select;
import static unnamed.Emulator.waitUntil;


import org.junit.Before;
import org.junit.Test;

import a.Host;

/** A single race, from the menu to its end, and the rules it rests on. */
public class RaceTest {
    /**
     * The tiles that map 0 loads into segmentTiles. Two tests compare against it, and two use its
     * length of 16 to put a racer on the last piece, index 15.
     */
    private static final byte[] MAP_0 = {16, 0, 0, 0, 7, 2, 2, 2, 10, 1, 1, 1, 9, 3, 3, 23};

    /**
     * Runs before each test, so every test begins at the main menu whatever screen the previous
     * test left behind.
     */
    @Before
    public void toMainMenu() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
    }

    // Main menu, single race, number of opponents, then fixed track number track or, with -1, a
    // random track; returns at the racer choice.
    static void singleRace(int opponents, int track) throws Exception {
        // Entries 0 then 1 of the menus lead to screen 19, where the opponent count is chosen and
        // screen 18 follows. For example, singleRace(3, 0) selects 0, 1, 3, 0, 0.
        select(0);
        select(1);
        assertEquals(19, TownsmenRacing.screen);
        select(opponents);
        assertEquals(18, TownsmenRacing.screen);
        // On screen 18, entry 1 asks for a random track and entry 0 for a fixed one, which opens
        // screen 21 to pick the track number.
        select(track < 0 ? 1 : 0);
        if (track >= 0) {
            assertEquals(21, TownsmenRacing.screen);
            select(track);
        }
        // The racer choice shows as screen 11 with raceState 3; it is awaited rather than asserted
        // because the game reaches it on its own.
        waitUntil("racer choice", () -> TownsmenRacing.screen == 11 && TownsmenRacing.raceState == 3);
    }

    // Confirms the race menus with 5 on their go-on icon until the race has started.
    static void confirmUntilRace() throws Exception {
        // Handles at most 6 menus and stops as soon as raceState leaves the range 3 to 7.
        for (int menu = 0; menu < 6 && TownsmenRacing.raceState >= 3 && TownsmenRacing.raceState <= 7; menu++) {
            int state = TownsmenRacing.raceState;
            // Key 6 moves the cursor one icon at a time until it rests on icon 1 or 5. Waiting for
            // key to return to 0 makes sure each press is consumed before the next one.
            while (TownsmenRacing.icons[TownsmenRacing.icon] != 1 && TownsmenRacing.icons[TownsmenRacing.icon] != 5) {
                key('6');
                waitUntil("cursor", () -> TownsmenRacing.key == 0);
            }
            key('5');
            // The state is captured before the press, so the wait ends exactly when this menu
            // gives way to the next.
            waitUntil("next race menu", () -> TownsmenRacing.raceState != state);
        }
        waitUntil("race", () -> TownsmenRacing.raceState == 1);
    }

    /**
     * Leaves the game with the race running and the countdown finished, ready for driving input.
     */
    static void raceStarted(int opponents, int track) throws Exception {
        singleRace(opponents, track);
        confirmUntilRace();
        waitForStart();
    }

    static void waitForStart() throws Exception {
        waitUntil("countdown", () -> TownsmenRacing.raceState == 1 && TownsmenRacing.countdown == 0);
    }

    // Presses the key until it shows its effect.
    static void press(int keyCode, Emulator.Condition effect) throws Exception {
        repeat(() -> key(keyCode), effect);
    }

    /**
     * Runs inside the waitUntil condition. The input is given only while the effect is absent,
     * then there is a 200 ms pause before checking again, so the loop stops as soon as the effect
     * shows and no further input follows.
     */
    static void repeat(Emulator.Input input, Emulator.Condition effect) throws Exception {
        waitUntil("the effect of an input", () -> {
            if (!effect.holds()) {
                input.give();
                Thread.sleep(200);
            }
            return effect.holds();
        });
    }

    @Test
    public void singleRaceOnAFixedTrackRunsToItsEndAndOffersAnother() throws Exception {
        singleRace(3, 0);
        assertTrue(TownsmenRacing.fixedTracks);
        assertNotNull(TownsmenRacing.player);
        // Key 5 at the racer choice moves raceState away from 3 before the remaining menus are
        // confirmed.
        key('5');
        waitUntil("track loading", () -> TownsmenRacing.raceState != 3);
        confirmUntilRace();
        assertArrayEquals(MAP_0, TownsmenRacing.segmentTiles);
        assertEquals(3, TownsmenRacing.opponents.length);
        waitForStart();
        // Holding key 2 drives the race to its end, which leaves screen 11 for the end form on
        // screen 22.
        press('2', () -> TownsmenRacing.screen != 11);
        assertEquals(22, TownsmenRacing.screen);
        // There are five slots for four racers and index 0 must stay false, so each place from 1
        // to 4 is taken exactly once. For example, the player in place 2 and opponents in places
        // 1, 3 and 4 give {false, true, true, true, true}.
        boolean[] places = new boolean[5];
        places[TownsmenRacing.player.place] = true;
        for (Racer opponent : TownsmenRacing.opponents) {
            places[opponent.place] = true;
        }
        assertArrayEquals(new boolean[] {false, true, true, true, true}, places);
        assertEquals(TownsmenRacing.text(16), Emulator.text());
        // Command 186 on the end form returns to the opponent count screen 19. Selecting 1 and
        // then 1 sets up another race with one opponent on a random track.
        command(186);
        assertEquals(19, TownsmenRacing.screen);
        select(1);
        select(1);
        waitUntil("racer choice", () -> TownsmenRacing.screen == 11 && TownsmenRacing.raceState == 3);
        confirmUntilRace();
        assertEquals(1, TownsmenRacing.opponents.length);
    }

    @Test
    public void randomTrackComesFromTheGenerator() throws Exception {
        singleRace(2, -1);
        assertFalse(TownsmenRacing.fixedTracks);
        confirmUntilRace();
        byte[] track = TownsmenRacing.segmentTiles;
        // A generated track starts with a tile from 16 to 19, ends with one from 20 to 23, and
        // uses only 0 to 15 in between.
        assertTrue(track[0] >= 16 && track[0] <= 19);
        assertTrue(track[track.length - 1] >= 20 && track[track.length - 1] <= 23);
        for (int piece = 1; piece < track.length - 1; piece++) {
            assertTrue(track[piece] >= 0 && track[piece] <= 15);
        }
        waitForStart();
        press('2', () -> TownsmenRacing.player.segment > 0);
    }

    @Test
    public void playerControlsAndOpponentsDuringTheRace() throws Exception {
        raceStarted(3, 1);
        Racer player = TownsmenRacing.player;
        // A turn is taken towards the middle of the piece the racer stands on.
        boolean rightHalf = player.x > TownsmenRacing.viewX + TownsmenRacing.segmentOrigins[player.segment][0] + 64;
        // Key 4 is expected to give heading 7 and key 6 heading 1.
        key(rightHalf ? '4' : '6');
        waitUntil("turn", () -> player.heading == (rightHalf ? 7 : 1));
        // A racer that is knocked over, jumping or under an effect takes no keys for a while.
        press('2', () -> player.speed >= 1);
        // The speed is saved so the later wait checks that key 8 lowered it.
        byte speed = player.speed;
        press('8', () -> player.speed < speed);
        press('5', () -> player.jumping);
        waitUntil("landing", () -> !player.jumping);
        player.items[0] = 0;
        press('7', () -> player.action == 0);
        // Waits until the player has passed segment 0 and every opponent has too.
        press('2', () -> player.furthestSegment > 0
                && java.util.Arrays.stream(TownsmenRacing.opponents).allMatch(opponent -> opponent.segment > 0));
    }

    @Test
    public void keyZeroAndPauseAppPauseAndKeyZeroResumes() throws Exception {
        raceStarted(1, 2);
        press('2', () -> TownsmenRacing.player.speed > 0);
        key('0');
        waitUntil("pause", () -> TownsmenRacing.raceState == 2);
        // Positions relative to the view are taken while paused. They must be unchanged 500 ms
        // later and must change again once driving resumes.
        int y = TownsmenRacing.player.y - TownsmenRacing.viewY;
        int x = TownsmenRacing.player.x - TownsmenRacing.viewX;
        Thread.sleep(500);
        assertEquals(y, TownsmenRacing.player.y - TownsmenRacing.viewY);
        assertEquals(x, TownsmenRacing.player.x - TownsmenRacing.viewX);
        key('0');
        waitUntil("resume", () -> TownsmenRacing.raceState == 1);
        // The MIDlet lifecycle call pauses the race just like key 0, and key 0 also ends that
        // pause.
        Host.midlet.pauseApp();
        waitUntil("pause", () -> TownsmenRacing.raceState == 2);
        key('0');
        waitUntil("resume", () -> TownsmenRacing.raceState == 1);
        press('2', () -> y != TownsmenRacing.player.y - TownsmenRacing.viewY);
    }

    @Test
    public void quitAsksAndNoResumesWhileYesEndsTheRace() throws Exception {
        raceStarted(1, 3);
        // Key -7 opens screen 12. Command 84 returns to screen 11 with the race still running,
        // while command 186 leaves for screen 4.
        key(-7);
        assertEquals(12, TownsmenRacing.screen);
        command(84);
        assertEquals(11, TownsmenRacing.screen);
        assertEquals(1, TownsmenRacing.raceState);
        press('2', () -> TownsmenRacing.player.segment > 0 || TownsmenRacing.player.speed > 0);
        key(-7);
        command(186);
        assertEquals(4, TownsmenRacing.screen);
        // A fresh race starts at segment 0 even after the player moved in the quit race.
        raceStarted(0, 4);
        assertEquals(0, TownsmenRacing.player.segment);
    }

    @Test
    public void helpPagesOpenScrollAndClose() throws Exception {
        singleRace(1, 5);
        // Finds the index of the icon whose value is 2 and puts the cursor there directly instead
        // of moving it with keys.
        int help = 0;
        while (TownsmenRacing.icons[help] != 2) {
            help++;
        }
        TownsmenRacing.icon = help;
        key('5');
        waitUntil("help page", () -> TownsmenRacing.helpShown);
        waitUntil("help text", () -> TownsmenRacing.lines.length > 1);
        // The help text has more than one line and can scroll. Key 8 moves the first shown line to
        // 1, and key 2 moves it back to 0.
        assertTrue(TownsmenRacing.textScrolls);
        key('8');
        waitUntil("scroll", () -> TownsmenRacing.firstLine == 1);
        key('2');
        waitUntil("scroll back", () -> TownsmenRacing.firstLine == 0);
        key('5');
        waitUntil("help closed", () -> !TownsmenRacing.helpShown);
        // Closing help returns to the pre-race menu state 3.
        assertEquals(3, TownsmenRacing.raceState);
    }

    @Test
    public void touchZonesOfTheRaceScreen() throws Exception {
        raceStarted(1, 6);
        TownsmenRacing midlet = Host.midlet;
        // A touch at (10, 50) with flag 1 toggles pause; the first touch pauses and the second
        // resumes.
        Emulator.input(() -> midlet.touch(10, 50, 1));
        waitUntil("pause", () -> TownsmenRacing.raceState == 2);
        Emulator.input(() -> midlet.touch(10, 50, 1));
        waitUntil("resume", () -> TownsmenRacing.raceState == 1);
        // Touching the player's own position is repeated until the player jumps.
        repeat(() -> Emulator.input(() -> midlet.touch(TownsmenRacing.player.x, TownsmenRacing.player.y, 1)),
                () -> TownsmenRacing.player.jumping);
        // These calls bypass Emulator.input and are checked at once. At (10, 30), flag 0 keeps
        // screen 11 and flag 1 opens the quit screen 12.
        midlet.touch(10, 30, 0);
        assertEquals(11, TownsmenRacing.screen);
        midlet.touch(10, 30, 1);
        assertEquals(12, TownsmenRacing.screen);
    }

    @Test
    public void shippedTracksLoadAsConnectedCourses() throws Exception {
        // Maps 0 to 10 must all load, and map 11 must throw IOException.
        for (int map = 0; map <= 10; map++) {
            TownsmenRacing.loadMap(map);
            byte[] track = TownsmenRacing.segmentTiles;
            assertEquals(16, track[0]);
            assertEquals(23, track[track.length - 1]);
            // The course is laid out from the scroll offsets, which buildRace() sets to 0 first.
            TownsmenRacing.viewX = 0;
            TownsmenRacing.viewY = 0;
            TownsmenRacing.linkSegments();
            int[][] at = TownsmenRacing.segmentOrigins;
            // linkSegments produces one more origin than there are tiles; the loop checks only the
            // first track.length of them.
            assertEquals(track.length + 1, at.length);
            java.util.Set<String> used = new java.util.HashSet<>();
            // No two pieces may share an origin, and each piece must lie 128 away in Manhattan
            // distance from the next. The modulo makes the last piece, index 15 on map 0, connect
            // back to piece 0, so the course closes into a loop.
            for (int piece = 0; piece < track.length; piece++) {
                assertTrue("map " + map + " piece " + piece + " overlaps", used.add(at[piece][0] + "," + at[piece][1]));
                int next = (piece + 1) % track.length;
                int step = Math.abs(at[next][0] - at[piece][0]) + Math.abs(at[next][1] - at[piece][1]);
                assertEquals("map " + map + " piece " + piece, 128, step);
            }
        }
        assertArrayEquals(MAP_0, copyOfMap(0));
        try {
            TownsmenRacing.loadMap(11);
            org.junit.Assert.fail("there is no map 11");
        } catch (java.io.IOException expected) {
        }
    }

    private static byte[] copyOfMap(int map) throws Exception {
        TownsmenRacing.loadMap(map);
        // Cloned so the returned array does not share storage with TownsmenRacing.segmentTiles.
        return TownsmenRacing.segmentTiles.clone();
    }

    @Test
    public void imagePackFillsEverySlotWithAtLeastOneFrame() throws Exception {
        // Resets the loaded flag and gives a fresh 60-slot array so that loading starts from
        // empty; progress must then count up to 60.
        TownsmenRacing.imagesLoaded = false;
        TownsmenRacing.images = new javax.microedition.lcdui.Image[60];
        TownsmenRacing.wantAllImages();
        TownsmenRacing.loadImages();
        assertEquals(60, TownsmenRacing.progress);
        short[] records = TownsmenRacing.sprites;
        // Each sprite record is five shorts: an image slot, then the minimum width and height that
        // the image in that slot must have.
        for (int record = 0; record < records.length; record += 5) {
            javax.microedition.lcdui.Image image = TownsmenRacing.images[records[record]];
            assertNotNull("image " + records[record], image);
            assertTrue("image " + records[record], image.getWidth() >= records[record + 1]);
            assertTrue("image " + records[record], image.getHeight() >= records[record + 2]);
        }
        // Loading again after clearing the flag must set the flag again.
        TownsmenRacing.imagesLoaded = false;
        TownsmenRacing.loadImages();
        assertTrue(TownsmenRacing.imagesLoaded);
    }

    @Test
    public void rankingFinishingAndTheEndCountdown() throws Exception {
        raceStarted(1, 0);
        key('0');
        waitUntil("pause", () -> TownsmenRacing.raceState == 2);
        Racer player = TownsmenRacing.player;
        Racer opponent = TownsmenRacing.opponents[0];
        // The racer on the higher segment ranks first, so segment 5 puts the opponent at position
        // 1 and the player at position 2.
        player.segment = 3;
        opponent.segment = 5;
        TownsmenRacing.updatePositions();
        assertEquals(2, player.position);
        assertEquals(1, opponent.position);
        // On the same piece, going up, the smaller y is ahead.
        opponent.segment = 3;
        player.y = opponent.y - 10;
        TownsmenRacing.updatePositions();
        assertEquals(1, player.position);
        assertEquals(2, opponent.position);
        // The player reaching piece 15 takes place 1. The opponent has not finished and keeps
        // place 0, so the end countdown stays -1.
        player.segment = MAP_0.length - 1;
        TownsmenRacing.updatePositions();
        assertEquals(1, player.place);
        assertEquals(0, opponent.place);
        assertEquals(-1, TownsmenRacing.endCountdown);
        key('0');
        waitUntil("resume", () -> TownsmenRacing.raceState == 1);
        long start = System.currentTimeMillis();
        key('5');
        // After the opponent also finishes with place 2, the end countdown runs, and the end form
        // appears more than 1.5 s after the resume.
        waitUntil("end countdown", () -> TownsmenRacing.endCountdown > 0);
        assertEquals(2, opponent.place);
        waitUntil("end form", () -> TownsmenRacing.screen == 22);
        assertTrue(System.currentTimeMillis() - start > 1500);
    }

    @Test
    public void aRacerFinishingAheadOfEarlierFinishersTakesTheNextPlace() throws Exception {
        // Three racers, so the third finisher is the last one.
        raceStarted(2, 0);
        key('0');
        waitUntil("pause", () -> TownsmenRacing.raceState == 2);
        Racer first = TownsmenRacing.opponents[0];
        Racer player = TownsmenRacing.player;
        Racer last = TownsmenRacing.opponents[1];
        first.segment = MAP_0.length - 1;
        TownsmenRacing.updatePositions();
        assertEquals(1, first.place);
        // On the last piece the larger x is ahead: each later finisher passes the earlier ones.
        finishAhead(player, first, 10);
        assertEquals(1, player.position);
        assertEquals(2, player.place);
        // The second finisher gets speedTimer 15 and the third gets 10. The end countdown stays -1
        // until the last racer finishes, and then it becomes 30.
        assertEquals(15, player.speedTimer);
        assertEquals(-1, TownsmenRacing.endCountdown);
        finishAhead(last, first, 20);
        assertEquals(3, last.place);
        assertEquals(10, last.speedTimer);
        assertEquals(30, TownsmenRacing.endCountdown);
    }

    /**
     * Copies the finisher's segment and y and shifts only x, so the given distance alone decides
     * the order.
     */
    private static void finishAhead(Racer racer, Racer finisher, int distance) {
        racer.segment = finisher.segment;
        racer.y = finisher.y;
        racer.x = finisher.x + distance;
        TownsmenRacing.updatePositions();
    }
}
