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
    private static final java.util.List<Integer> screens = new ArrayList<>();
    // for each screen, a time before the last look that missed it and a time after the first
    // look that saw it
    private static final java.util.List<long[]> times = new ArrayList<>();

    // Starts the MIDlet as the host does and records the screens it shows on its way to the menu.
    @BeforeClass
    public static void startUp() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "game.jad",
                "--resizableDevice", "640", "320", "unnamed.TownsmenRacing"});
        long[] lastLook = {0};
        Emulator.waitForMenu(() -> {
            long before = System.currentTimeMillis();
            int screen = TownsmenRacing.a_7;
            if (Host.midlet != null && (screens.isEmpty() || screens.get(screens.size() - 1) != screen)) {
                screens.add(screen);
                times.add(new long[] {lastLook[0], System.currentTimeMillis()});
            }
            lastLook[0] = before;
            return screen == 4;
        });
    }

    @Before
    public void toMainMenu() throws Exception {
        TownsmenRacing.c_2(4);
    }

    @Test
    public void startShowsBothSplashScreensThenTheMainMenu() throws Exception {
        assertEquals(java.util.Arrays.asList(1, 2, 4), screens);
        // The two times hold the whole of splash 2 between them, however late the looks came.
        long splash2 = times.get(2)[1] - times.get(1)[0];
        assertTrue("splash 2 lasted " + splash2 + " ms", splash2 >= 3000);
        List menu = (List) current();
        assertEquals(6, menu.size());
        assertEquals(TownsmenRacing.a_3(149), menu.getString(0));
        assertEquals(TownsmenRacing.a_3(122), menu.getString(5));
    }

    @Test
    public void optionsAreSavedWhenLeftAndSoundFollowsOptionZero() throws Exception {
        select(2);
        assertEquals(6, TownsmenRacing.a_7);
        List options = (List) current();
        options.setSelectedFlags(new boolean[] {false, true});
        command(6);
        assertEquals(4, TownsmenRacing.a_7);
        assertArrayEquals(new boolean[] {false, true}, TownsmenRacing.a_5);
        assertArrayEquals(new boolean[] {false, true}, (boolean[]) call("a", new Class[] {int.class, int.class}, 1, 2));
        assertTrue(sends(() -> TownsmenRacing.a_6.play(0)).isEmpty());

        select(2);
        boolean[] shown = new boolean[2];
        ((List) current()).getSelectedFlags(shown);
        assertArrayEquals(new boolean[] {false, true}, shown);
        ((List) current()).setSelectedFlags(new boolean[] {true, true});
        command(6);
        assertArrayEquals(new boolean[] {true, true}, (boolean[]) call("a", new Class[] {int.class, int.class}, 1, 2));
        // A machine without a sound device makes the host report each tone it was asked for.
        assumeTrue(!sends(() -> TownsmenRacing.a_6.play(0)).isEmpty());
    }

    // What the host prints while the action runs.
    private static String sends(Runnable action) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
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
        int[] forms = {23, 24, 25, 26, 30, 27, 28, 29, 31};
        int[] texts = {36, 123, 37, 40, 49, 45, 43, 38, 46};
        select(3);
        assertEquals(7, TownsmenRacing.a_7);
        for (int topic = 0; topic < forms.length; topic++) {
            String title = ((List) current()).getString(topic);
            select(topic);
            assertEquals(forms[topic], TownsmenRacing.a_7);
            Form form = (Form) current();
            assertEquals(title, form.getTitle());
            assertTrue(Emulator.text().startsWith(TownsmenRacing.a_3(texts[topic])));
            command(6);
            assertEquals(7, TownsmenRacing.a_7);
        }
        command(6);
        assertEquals(4, TownsmenRacing.a_7);
    }

    @Test
    public void aboutShowsCreditTitleAndVersion() throws Exception {
        select(4);
        assertEquals(8, TownsmenRacing.a_7);
        assertEquals("(c) 2006,\n" + TownsmenRacing.a_3(184) + "\n" + TownsmenRacing.a_3(3) + "\n1.0.0",
                Emulator.text());
    }

    @Test
    public void statisticsListUnlockedRacersAndResetAsks() throws Exception {
        TownsmenRacing.d_11 = new int[][] {{3, 7}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
        call("v", new Class[0]);
        select(1);
        assertEquals(5, TownsmenRacing.a_7);
        String stats = Emulator.text();
        assertTrue(stats, stats.contains(" 1. " + TownsmenRacing.a_3(117) + "\n  " + TownsmenRacing.a_3(116)
                + ": 7\n  " + TownsmenRacing.a_3(123) + ": 3\n  " + TownsmenRacing.a_3(5) + ": 2,33"));
        assertTrue(stats, stats.contains(". " + TownsmenRacing.a_3(151) + "\n") && stats.contains(": 0,00"));
        assertFalse(stats.contains(TownsmenRacing.a_3(30)));

        command(13);
        assertEquals(10, TownsmenRacing.a_7);
        command(84);
        assertEquals(5, TownsmenRacing.a_7);
        assertTrue((Boolean) call("b", new Class[] {int.class}, 2));
        command(13);
        command(186);
        assertEquals(5, TownsmenRacing.a_7);
        assertFalse((Boolean) call("b", new Class[] {int.class}, 2));
        assertTrue(Emulator.text().contains(": 0,00"));
        assertFalse(Emulator.text().contains("2,33"));
    }

    @Test
    public void screenTableBuildsEachKindOfEntry() throws Exception {
        assertTrue(call("a_5", new Class[] {int.class}, 1) instanceof MainCanvas);
        TownsmenRacing.c_2(12);
        Form quit = (Form) current();
        assertEquals(TownsmenRacing.a_3(14), quit.getTitle());
        assertEquals(TownsmenRacing.a_3(4), ((StringItem) quit.get(0)).getText());
        Vector<?> commands = Emulator.commands(quit);
        assertEquals(2, commands.size());
        boolean yesFirst = ((Command) commands.get(0)).getLabel().equals(TownsmenRacing.a_3(186));
        Command yes = (Command) commands.get(yesFirst ? 0 : 1);
        Command no = (Command) commands.get(yesFirst ? 1 : 0);
        assertEquals(TownsmenRacing.a_3(84), no.getLabel());
        assertEquals(Command.SCREEN, yes.getCommandType());
        assertEquals(8, yes.getPriority() & 0x7FF);
        assertEquals(Command.BACK, no.getCommandType());
        assertEquals(0x40b, no.getPriority() & 0x7FF);
        TownsmenRacing.c_2(6);
        List options = (List) current();
        options.setSelectedFlags(new boolean[] {true, true});
        assertTrue(options.isSelected(0) && options.isSelected(1));
        assertEquals(TownsmenRacing.a_3(154), options.getString(1));
    }

    @Test
    public void languageLookupBoundsAndFallback() throws Exception {
        assertEquals("", TownsmenRacing.a_3(-1));
        assertEquals("About", TownsmenRacing.a_3(0));
        assertEquals("Yes", TownsmenRacing.a_3(186));
        assertEquals("", TownsmenRacing.a_3(5000));
        TownsmenRacing.a_12 = 0;
        try {
            assertEquals("BAADFOOD", TownsmenRacing.a_3(0));
        } finally {
            TownsmenRacing.a_12 = 1;
        }
    }

    @Test
    public void recordStoreHelpers() throws Exception {
        Class<?>[] index = {int.class};
        assertArrayEquals(new byte[] {0}, (byte[]) call("b_2", index, 9));
        call("a", new Class[] {byte[].class, int.class}, new byte[] {1, 2, 3}, 9);
        assertTrue((Boolean) call("b", index, 9));
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) call("b_2", index, 9));
        call("p", index, 9);
        assertFalse((Boolean) call("b", index, 9));

        Class<?>[] flags = {int.class, int.class};
        assertArrayEquals(new boolean[] {true, true}, (boolean[]) call("a", flags, 8, 2));
        call("a", new Class[] {boolean[].class, int.class}, new boolean[] {true, false}, 8);
        assertArrayEquals(new boolean[] {true, false}, (boolean[]) call("a", flags, 8, 2));
        // A record shorter than asked for reads as all true.
        call("a", new Class[] {boolean[].class, int.class}, new boolean[] {false}, 7);
        assertArrayEquals(new boolean[] {true, true}, (boolean[]) call("a", flags, 7, 2));
    }
}
