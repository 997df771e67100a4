import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class DisplayKeysTest extends GameHarness {

    // keys come through the display's event thread, as the phone window sends them, while frames are flushed
    static void pressOnDisplay(int key) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        display.keyReleased(key);
    }

    @Test
    public void everyKeyFromTheDisplayIsAnsweredInTheMenus() throws Exception {
        setMode(Defines.MODE_MAIN_MENU);
        // Many presses 2 ms apart make key handling and frame painting overlap again and again.
        for (int i = 0; i < 201; i++) {
            pressOnDisplay(DOWN);
            Thread.sleep(2);
        }
        // From NEW GAME, 201 DOWNs must wrap round the menu and end on OPTIONS. A lost or blocked
        // key shows up as a different mode.
        pressOnDisplay(FIRE);
        // read without the canvas's lock: a frame thread stuck while holding it must fail the test, not hang it
        long end = System.currentTimeMillis() + 10000;
        while (X.game.mode != Defines.MODE_OPTIONS && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("201 DOWNs from NEW GAME, then FIRE, open OPTIONS", Defines.MODE_OPTIONS, X.game.mode);
    }
}
