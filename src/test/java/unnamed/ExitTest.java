package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static unnamed.Emulator.select;
import static unnamed.Emulator.waitUntil;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitFromTheMainMenuEndsTheMidlet() throws Exception {
        TownsmenRacing midlet = Emulator.start();
        select(5);
        waitUntil("the host to end the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != midlet, 5000);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // The splash canvas's loop has ended with the MIDlet.
        Thread.sleep(200);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                assertFalse(frame.getClassName().equals(A.class.getName()));
            }
        }
    }
}
