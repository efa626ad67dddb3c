package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.app.Headless;

import a.g;

/**
 * Runs the MIDlet in MicroEmulator's headless host, with the options of the README's start
 * command, and drives it through its own entry points. Each test class runs in a JVM of its own.
 */
final class Emulator {
    interface Condition {
        boolean holds() throws Exception;
    }

    private Emulator() {
    }

    // Starts the MIDlet once per JVM and waits for the main menu after the two splash screens.
    static TownsmenRacing start() throws Exception {
        if (g.a_7 == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "game.jad",
                    "--resizableDevice", "640", "320", "unnamed.TownsmenRacing"});
            waitForMenu(() -> true);
        }
        return g.a_7;
    }

    // Leaves whatever race is on as its quit command does, with the canvas stopped between two
    // ticks first, and shows the main menu.
    static void toMainMenu() throws Exception {
        waitUntil("loading to end", () -> TownsmenRacing.a_7 != 13 && TownsmenRacing.b_2 != 8, 20000);
        if (TownsmenRacing.a_7 == 11) {
            A canvas = (A) get("a_4");
            canvas.b_2 = false;
            waitUntil("the canvas to stop", () -> ticks(canvas).getState() == Thread.State.TIMED_WAITING, 1000);
            TownsmenRacing.c_2(12);
        }
        if (TownsmenRacing.a_7 == 12 || TownsmenRacing.a_7 == 22) {
            g.a_7.b(8, false);
        }
        TownsmenRacing.c_2(4);
    }

    private static Thread ticks(Displayable canvas) throws Exception {
        Field loop = A.class.getDeclaredField("e");
        loop.setAccessible(true);
        return (Thread) loop.get(canvas);
    }

    // Waits until the main menu is built, checking the condition on the way.
    static void waitForMenu(Condition onTheWay) throws Exception {
        waitUntil("main menu", () -> onTheWay.holds() && get("a_8") instanceof List, 15000);
    }

    static void waitUntil(String what, Condition condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    // The screen the MIDlet last showed, once the host has made it current.
    static Displayable current() throws Exception {
        Displayable shown = (Displayable) get("a_8");
        waitUntil("screen " + TownsmenRacing.a_7, () -> Display.getDisplay(g.a_7).getCurrent() == shown, 5000);
        return shown;
    }

    // Picks an entry of the current list, as the list's select command does.
    static void select(int index) throws Exception {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        g.a_7.commandAction(List.SELECT_COMMAND, list);
    }

    // Runs the command with this text id on the current screen.
    static void command(int textId) throws Exception {
        Displayable screen = current();
        for (Object command : commands(screen)) {
            if (((Command) command).getLabel().equals(TownsmenRacing.a_3(textId))) {
                g.a_7.commandAction((Command) command, screen);
                return;
            }
        }
        fail("no command " + TownsmenRacing.a_3(textId) + " on screen " + TownsmenRacing.a_7);
    }

    // The text of the current form.
    static String text() throws Exception {
        Form form = (Form) current();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            all.append(((StringItem) form.get(i)).getText());
        }
        return all.toString();
    }

    static Vector<?> commands(Displayable screen) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return (Vector<?>) commands.invoke(screen);
    }

    // Presses a key on the game canvas between two ticks, since a tick drops the key it ends on.
    static void key(int keyCode) throws Exception {
        Displayable canvas = current();
        Thread ticks = ticks(canvas);
        waitUntil("a pause between ticks", () -> ticks.getState() == Thread.State.TIMED_WAITING, 1000);
        Method press = A.class.getDeclaredMethod("keyPressed", int.class);
        press.setAccessible(true);
        press.invoke(canvas, keyCode);
    }

    static Object get(String field) throws Exception {
        Field f = TownsmenRacing.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    static Object call(String method, Class<?>[] types, Object... args) throws Exception {
        Method m = TownsmenRacing.class.getDeclaredMethod(method, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }
}
