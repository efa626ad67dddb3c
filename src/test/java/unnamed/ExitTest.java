/*
 * Checks that the last main-menu entry ends the MIDlet: the emulator's current MIDlet changes, and
 * afterwards no thread runs MainCanvas code.
 */
package unnamed;

import static org.junit.Assert.assertNotSame;
import static unnamed.Emulator.select;
import static unnamed.Emulator.waitUntil;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitFromTheMainMenuEndsTheMidlet() throws Exception {
        TownsmenRacing midlet = Emulator.start();
        // Entry 5 is the last of the six main-menu entries.
        select(5);
        waitUntil("the host to end the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // The splash canvas's loop ends with the MIDlet.
        waitUntil("the canvas loop to end", () -> Thread.getAllStackTraces().keySet().stream()
                .flatMap(thread -> java.util.Arrays.stream(thread.getStackTrace()))
                .noneMatch(frame -> frame.getClassName().equals(MainCanvas.class.getName())));
    }
}
