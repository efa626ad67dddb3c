/*
 * Starts the MIDlet in the headless emulator itself, recording each screen it passes on the way to
 * the main menu. It then checks the menus reached from there: options and their stored flags, help
 * topics, about, statistics and their reset, the screen table, text lookup and the record store
 * helpers. Each test begins on screen 4 and acts through list picks and commands found by their
 * text id.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static unnamed.Emulator.call;
import static unnamed.Emulator.command;
import static unnamed.Emulator.current;
import static unnamed.Emulator.select;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import a.Host;

/** The menu screens of the main menu, and the rules they rest on. */
public class MenuTest {
    /**
     * Screens in the order first seen, one entry for each change.
     */
    private static final java.util.List<Integer> screens = new ArrayList<>();
    // for each screen, a time before the last look that missed it and a time after the first
    // look that saw it
    private static final java.util.List<long[]> times = new ArrayList<>();

    // Starts the MIDlet as the host does and records the screens it shows on its way to the menu.
    @BeforeClass
    public static void startUp() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "game.jad",
                "--resizableDevice", "640", "320", "unnamed.TownsmenRacing"});
        // Held in an array so that the lambda can update it.
        long[] lastLook = {0};
        Emulator.waitForMenu(() -> {
            long before = System.currentTimeMillis();
            int screen = TownsmenRacing.screen;
            // Screens read before Host.midlet is set are skipped, and a screen is added only when
            // it differs from the last one.
            if (Host.midlet != null && (screens.isEmpty() || screens.get(screens.size() - 1) != screen)) {
                screens.add(screen);
                // The pair is the start of the previous look, before which this screen had not
                // been seen, and the end of this look.
                times.add(new long[] {lastLook[0], System.currentTimeMillis()});
            }
            // Taken before the screen is read, so the next pair's first time surely comes before
            // this look.
            lastLook[0] = before;
            return screen == 4;
        });
    }

    @Before
    public void toMainMenu() throws Exception {
        TownsmenRacing.goTo(4);
    }

    @Test
    public void startShowsBothSplashScreensThenTheMainMenu() throws Exception {
        // Screens 1 and 2 are the splashes and 4 is the main menu.
        assertEquals(java.util.Arrays.asList(1, 2, 4), screens);
        // The two times hold the whole of splash 2 between them, however late the looks came.
        long splash2 = times.get(2)[1] - times.get(1)[0];
        assertTrue("splash 2 lasted " + splash2 + " ms", splash2 >= 3000);
        List menu = (List) current();
        // Six entries, from text 149 down to text 122, the entry ExitTest picks to end the MIDlet.
        assertEquals(6, menu.size());
        assertEquals(TownsmenRacing.text(149), menu.getString(0));
        assertEquals(TownsmenRacing.text(122), menu.getString(5));
    }

    @Test
    public void optionsAreSavedWhenLeftAndSoundFollowsOptionZero() throws Exception {
        // Entry 2 opens the options list, screen 6; command 6 leaves it and saves.
        select(2);
        assertEquals(6, TownsmenRacing.screen);
        List options = (List) current();
        options.setSelectedFlags(new boolean[] {false, true});
        command(6);
        assertEquals(4, TownsmenRacing.screen);
        assertArrayEquals(new boolean[] {false, true}, TownsmenRacing.options);
        // readFlags reads two flags from store 1, where the options are kept.
        assertArrayEquals(new boolean[] {false, true}, (boolean[]) call("readFlags", new Class[] {int.class, int.class}, 1, 2));
        // With option 0 off, play sends nothing to the host's error output.
        assertTrue(sends(() -> TownsmenRacing.sound.play(0)).isEmpty());

        select(2);
        // Reopening shows the saved flags.
        boolean[] shown = new boolean[2];
        ((List) current()).getSelectedFlags(shown);
        assertArrayEquals(new boolean[] {false, true}, shown);
        ((List) current()).setSelectedFlags(new boolean[] {true, true});
        command(6);
        assertArrayEquals(new boolean[] {true, true}, (boolean[]) call("readFlags", new Class[] {int.class, int.class}, 1, 2));
        // A machine without a sound device makes the host report each tone it was asked for.
        assumeTrue(!sends(() -> TownsmenRacing.sound.play(0)).isEmpty());
    }

    // What the host prints while the action runs.
    private static String sends(Runnable action) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 300 ms wait outlasts the 100 ms tone that play asks for, and finally restores
        // System.err even if the action throws.
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
            Thread.sleep(300);
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    @Test
    public void everyHelpTopicOpensItsFormAndBackReturns() throws Exception {
        // Parallel arrays: topic i opens form forms[i], whose text begins with text texts[i]. The
        // forms are not in topic order; 30 comes fifth.
        int[] forms = {23, 24, 25, 26, 30, 27, 28, 29, 31};
        int[] texts = {36, 123, 37, 40, 49, 45, 43, 38, 46};
        select(3);
        assertEquals(7, TownsmenRacing.screen);
        for (int topic = 0; topic < forms.length; topic++) {
            String title = ((List) current()).getString(topic);
            select(topic);
            assertEquals(forms[topic], TownsmenRacing.screen);
            Form form = (Form) current();
            assertEquals(title, form.getTitle());
            assertTrue(Emulator.text().startsWith(TownsmenRacing.text(texts[topic])));
            // Command 6 goes back, so the list is screen 7 again before the next pick.
            command(6);
            assertEquals(7, TownsmenRacing.screen);
        }
        command(6);
        assertEquals(4, TownsmenRacing.screen);
    }

    @Test
    public void aboutShowsCreditTitleAndVersion() throws Exception {
        select(4);
        assertEquals(8, TownsmenRacing.screen);
        // The form's items joined: the credit line, texts 184 and 3, and the version, each
        // followed by a line break except the last.
        assertEquals("(c) 2006,\n" + TownsmenRacing.text(184) + "\n" + TownsmenRacing.text(3) + "\n1.0.0",
                Emulator.text());
    }

    @Test
    public void statisticsListUnlockedRacersAndResetAsks() throws Exception {
        // Racer 0 has 7 points over 3 races, shown as 7 / 3 = 2,33 with a comma.
        TownsmenRacing.racerStatistics = new int[][] {{3, 7}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
        // Saved first, since the statistics screen shows what store 2 holds.
        call("saveStatistics", new Class[0]);
        select(1);
        assertEquals(5, TownsmenRacing.screen);
        String stats = Emulator.text();
        assertTrue(stats, stats.contains(" 1. " + TownsmenRacing.text(117) + "\n  " + TownsmenRacing.text(116)
                + ": 7\n  " + TownsmenRacing.text(123) + ": 3\n  " + TownsmenRacing.text(5) + ": 2,33"));
        // Racers without races show 0,00, and text 30 does not appear.
        assertTrue(stats, stats.contains(". " + TownsmenRacing.text(151) + "\n") && stats.contains(": 0,00"));
        assertFalse(stats.contains(TownsmenRacing.text(30)));

        // Command 13 asks on screen 10; 84 backs out and keeps store 2.
        command(13);
        assertEquals(10, TownsmenRacing.screen);
        command(84);
        assertEquals(5, TownsmenRacing.screen);
        assertTrue((Boolean) call("byteStoreExists", new Class[] {int.class}, 2));
        command(13);
        // Yes deletes store 2 and shows the list again with every average at 0,00.
        command(186);
        assertEquals(5, TownsmenRacing.screen);
        assertFalse((Boolean) call("byteStoreExists", new Class[] {int.class}, 2));
        assertTrue(Emulator.text().contains(": 0,00"));
        assertFalse(Emulator.text().contains("2,33"));
    }

    @Test
    public void screenTableBuildsEachKindOfEntry() throws Exception {
        // Entry 1 of the screen table builds a MainCanvas.
        assertTrue(call("buildScreen", new Class[] {int.class}, 1) instanceof MainCanvas);
        TownsmenRacing.goTo(12);
        Form quit = (Form) current();
        assertEquals(TownsmenRacing.text(14), quit.getTitle());
        assertEquals(TownsmenRacing.text(4), ((StringItem) quit.get(0)).getText());
        Vector<?> commands = Emulator.commands(quit);
        assertEquals(2, commands.size());
        // The order of the two commands is not fixed, so Yes is found by its label.
        boolean yesFirst = ((Command) commands.get(0)).getLabel().equals(TownsmenRacing.text(186));
        Command yes = (Command) commands.get(yesFirst ? 0 : 1);
        Command no = (Command) commands.get(yesFirst ? 1 : 0);
        assertEquals(TownsmenRacing.text(84), no.getLabel());
        assertEquals(Command.SCREEN, yes.getCommandType());
        // Only the low 11 bits of each priority are compared: 8 for Yes, and 0x40b = 1035 for No.
        assertEquals(8, yes.getPriority() & 0x7FF);
        assertEquals(Command.BACK, no.getCommandType());
        assertEquals(0x40b, no.getPriority() & 0x7FF);
        TownsmenRacing.goTo(6);
        List options = (List) current();
        // The options list takes both flags at once; entry 1 reads text 154.
        options.setSelectedFlags(new boolean[] {true, true});
        assertTrue(options.isSelected(0) && options.isSelected(1));
        assertEquals(TownsmenRacing.text(154), options.getString(1));
    }

    @Test
    public void languageLookupBoundsAndFallback() throws Exception {
        // An id below zero or past the table gives an empty string.
        assertEquals("", TownsmenRacing.text(-1));
        assertEquals("About", TownsmenRacing.text(0));
        assertEquals("Yes", TownsmenRacing.text(186));
        assertEquals("", TownsmenRacing.text(5000));
        // languageMode 0 gives a fixed string instead of the table text; finally puts mode 1 back
        // so later tests read the table.
        TownsmenRacing.languageMode = 0;
        try {
            assertEquals("BAADFOOD", TownsmenRacing.text(0));
        } finally {
            TownsmenRacing.languageMode = 1;
        }
    }

    @Test
    public void recordStoreHelpers() throws Exception {
        Class<?>[] index = {int.class};
        // A store that does not exist reads as one 0 byte.
        assertArrayEquals(new byte[] {0}, (byte[]) call("readByteStore", index, 9));
        call("writeByteStore", new Class[] {byte[].class, int.class}, new byte[] {1, 2, 3}, 9);
        assertTrue((Boolean) call("byteStoreExists", index, 9));
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) call("readByteStore", index, 9));
        call("deleteByteStore", index, 9);
        assertFalse((Boolean) call("byteStoreExists", index, 9));

        Class<?>[] flags = {int.class, int.class};
        // Flags from a store that does not exist read as all true.
        assertArrayEquals(new boolean[] {true, true}, (boolean[]) call("readFlags", flags, 8, 2));
        call("writeFlags", new Class[] {boolean[].class, int.class}, new boolean[] {true, false}, 8);
        assertArrayEquals(new boolean[] {true, false}, (boolean[]) call("readFlags", flags, 8, 2));
        // A record shorter than asked for reads as all true.
        call("writeFlags", new Class[] {boolean[].class, int.class}, new boolean[] {false}, 7);
        assertArrayEquals(new boolean[] {true, true}, (boolean[]) call("readFlags", flags, 7, 2));
    }
}
