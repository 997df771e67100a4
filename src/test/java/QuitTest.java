import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest extends GameHarness {

    @Test
    public void quitInTheMainMenuEndsTheMidlet() throws Exception {
        setMode(Defines.MODE_MAIN_MENU);
        assertSame(X.singleton, MIDletBridge.getCurrentMIDlet());
        // Quit is the last main menu item, one UP from the first with wrap-round.
        press(UP, FIRE);
        // the host is told the MIDlet is destroyed and goes back to its launcher
        assertNotSame(X.singleton, MIDletBridge.getCurrentMIDlet());
    }
}
