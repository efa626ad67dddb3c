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

import a.Host;

/**
 * Runs the MIDlet in MicroEmulator's headless host, with the options of the README's start
 * command, and drives it through its own entry points. Each test class runs in a JVM of its own.
 */
final class Emulator {
    interface Condition {
        boolean holds() throws Exception;
    }

    interface Input {
        void give() throws Exception;
    }

    // A wait gives up only after this long, so that a state that never comes names itself.
    private static final long HANG = 300000;

    private Emulator() {
    }

    // Starts the MIDlet once per JVM and waits for the main menu after the two splash screens.
    static TownsmenRacing start() throws Exception {
        if (Host.midlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "game.jad",
                    "--resizableDevice", "640", "320", "unnamed.TownsmenRacing"});
            waitForMenu(() -> true);
        }
        return Host.midlet;
    }

    // Leaves whatever race is on as its quit command does, with the canvas stopped between two
    // ticks first, and shows the main menu.
    static void toMainMenu() throws Exception {
        waitUntil("loading to end", () -> TownsmenRacing.screen != 13 && TownsmenRacing.raceState != 8);
        if (TownsmenRacing.screen == 11) {
            stopTicks((MainCanvas) get("canvas"));
            TownsmenRacing.goTo(12);
        }
        if (TownsmenRacing.screen == 12 || TownsmenRacing.screen == 22) {
            Host.midlet.runCommand(8, false);
        }
        TownsmenRacing.goTo(4);
    }

    // Clears the canvas's run flag and waits until its thread sleeps, so no tick is under way.
    private static void stopTicks(MainCanvas canvas) throws Exception {
        canvas.running = false;
        Field loop = MainCanvas.class.getDeclaredField("thread");
        loop.setAccessible(true);
        Thread ticks = (Thread) loop.get(canvas);
        waitUntil("the canvas to stop", () -> ticks.getState() == Thread.State.TIMED_WAITING);
    }

    // Waits until the main menu is built, checking the condition on the way.
    static void waitForMenu(Condition onTheWay) throws Exception {
        waitUntil("main menu", () -> onTheWay.holds() && get("shown") instanceof List);
    }

    static void waitUntil(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + HANG;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    // The screen the MIDlet last showed, once the host has made it current.
    static Displayable current() throws Exception {
        Displayable shown = (Displayable) get("shown");
        waitUntil("screen " + TownsmenRacing.screen, () -> Display.getDisplay(Host.midlet).getCurrent() == shown);
        return shown;
    }

    // Picks an entry of the current list, as the list's select command does.
    static void select(int index) throws Exception {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        Host.midlet.commandAction(List.SELECT_COMMAND, list);
    }

    // Runs the command with this text id on the current screen.
    static void command(int textId) throws Exception {
        Displayable screen = current();
        for (Object command : commands(screen)) {
            if (((Command) command).getLabel().equals(TownsmenRacing.text(textId))) {
                Host.midlet.commandAction((Command) command, screen);
                return;
            }
        }
        fail("no command " + TownsmenRacing.text(textId) + " on screen " + TownsmenRacing.screen);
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

    // Gives a key or touch to the race canvas with its ticks stopped, since a tick drops the key
    // that comes while it runs; they go on unless the input left the screen.
    static void input(Input input) throws Exception {
        MainCanvas canvas = (MainCanvas) get("canvas");
        boolean ticking = canvas.running;
        int screen = TownsmenRacing.screen;
        stopTicks(canvas);
        input.give();
        if (TownsmenRacing.screen == screen) {
            canvas.running = ticking;
        }
    }

    static void key(int keyCode) throws Exception {
        Method press = MainCanvas.class.getDeclaredMethod("keyPressed", int.class);
        press.setAccessible(true);
        input(() -> press.invoke(get("canvas"), keyCode));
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
