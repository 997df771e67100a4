/*
 * Starts the program on a 240 x 320 portrait screen, where the score canvas flags the size as
 * wrong and the landscape warning image is loaded, and then checks that keys leave the sounds
 * question unanswered.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class PortraitTest extends GameHarness {

    @BeforeClass
    public static void startProgram() throws Exception {
        // The screen size is swapped before the harness starts, since the harness starts the
        // program only when no game exists.
        screen = new String[] {"240", "320"};
        GameHarness.startProgram();
    }

    @Test
    public void aPortraitScreenShowsTheLandscapeWarningInsteadOfTheMenus() throws Exception {
        assertTrue(ScoreCanvas.WRONG_SIZE);
        waitUntil(2000, () -> X.game.landscape != null);
        press(SOFT_RIGHT);
        assertEquals("keys wait for a landscape screen", Defines.MODE_ENABLE_SOUNDS, X.game.mode);
    }
}
