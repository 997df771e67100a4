import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the real program once per test JVM, windowless, as MicroEmulator runs it (X.startApp ->
 * MainCanvas), and drives it with the phone's key codes.
 */
public abstract class GameHarness {

    /**
     * These are the key codes the emulated phone sends. Arrows and soft keys are negative.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * This gives the screen's width and height. A subclass may replace it before calling
     * startProgram.
     */
    static String[] screen = {"320", "240"};
    static final List<Integer> seenModes = new ArrayList<Integer>();

    @BeforeClass
    public static void startProgram() throws Exception {
        // The program starts only once per JVM, so later test classes reuse the running instance
        // and its state.
        if (X.game == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", screen[0], screen[1], "X"});
        }
        waitUntil(20000, () -> {
            // Each new mode is recorded once, in order. Modes shorter than one 20 ms poll can be
            // missed.
            if (X.game != null && (seenModes.isEmpty() || seenModes.get(seenModes.size() - 1) != X.game.mode)) {
                seenModes.add(X.game.mode);
            }
            return X.game != null && X.game.mode >= Defines.MODE_MAIN_MENU;
        });
        // The sounds question waits for a key. The right soft key answers OFF.
        if (X.game.mode == Defines.MODE_ENABLE_SOUNDS) {
            press(SOFT_RIGHT);
            seenModes.add(X.game.mode);
        }
    }

    static void press(int... keys) {
        for (int key : keys) {
            // keyPressed runs directly on the test thread, with no release and without the
            // display's event queue.
            X.game.keyPressed(key);
        }
    }

    static void waitUntil(long ms, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!holds(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    // back to the game's canvas as the score canvas's BACK does, once the display has shown it
    static void leaveScoreCanvas() throws Exception {
        if (X.scoreCanvas != null) {
            waitUntil(2000, () -> X.scoreCanvas.isShown());
            X.singleton.hideScoreCanvas();
        }
        waitUntil(2000, () -> X.game.isShown() && !MainCanvas.hideNotify);
    }

    // read between two frames: a frame runs whole under the canvas's lock
    static boolean holds(Callable<Boolean> condition) throws Exception {
        // Before the game exists there is no canvas to lock, so the class object is used as the
        // lock.
        synchronized (X.game != null ? X.game : (Object) GameHarness.class) {
            return condition.call();
        }
    }

    static void setMode(int mode) {
        // The lock makes the mode change fall between two frames.
        synchronized (X.game) {
            X.game.setMode(mode);
        }
    }
}
