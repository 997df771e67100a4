/*
 * Checks the menus of the running program: the start-up screen order the harness recorded, the
 * sounds question, the option switches and their storage in the record store, the five languages,
 * instruction scrolling, and pause and resume. Tests set a mode directly under the canvas's lock
 * and then press keys. They put back any language or option they change, since all tests share one
 * program.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class MenuTest extends GameHarness {

    @Test
    public void startShowsSplashPowLogoThenTheSoundsQuestionThenTheMainMenu() throws Exception {
        // seenModes gets each mode once as it changes, plus the mode reached after the harness
        // answers the sounds question, which is how the list ends in MAIN MENU.
        assertEquals(Arrays.asList(Defines.MODE_SPLASH, Defines.MODE_POW, Defines.MODE_LOGO, Defines.MODE_ENABLE_SOUNDS,
                Defines.MODE_MAIN_MENU), seenModes);
        setMode(Defines.MODE_ENABLE_SOUNDS);
        press(SOFT_LEFT);
        assertTrue("ON", X.game.sounds);
        assertEquals(Defines.MODE_MAIN_MENU, X.game.mode);
        setMode(Defines.MODE_ENABLE_SOUNDS);
        press(SOFT_RIGHT);
        assertFalse("OFF", X.game.sounds);
    }

    @Test
    public void optionsSwitchOnAndOffAndAreKeptAfterARestart() throws Exception {
        setMode(Defines.MODE_MAIN_MENU);
        press(DOWN, FIRE);
        assertEquals(Defines.MODE_OPTIONS, X.game.mode);
        boolean effect = X.game.effect, vibration = X.game.vibration;
        // The options entries run effect, vibration, sounds: one FIRE on each flips effect and
        // vibration, and sounds, off before, comes out on.
        press(FIRE, DOWN, FIRE, DOWN, FIRE);
        assertEquals(!effect, X.game.effect);
        assertEquals(!vibration, X.game.vibration);
        assertTrue(X.game.sounds);
        // The fourth entry opens LANGUAGES; choosing its second entry returns to OPTIONS with
        // language 1.
        press(DOWN, FIRE, DOWN, FIRE);
        assertEquals(Defines.MODE_OPTIONS, X.game.mode);
        assertEquals(1, MainCanvas.activeLanguage);

        // a restart reads the settings back from the record store
        X.game.effect = effect;
        X.game.vibration = vibration;
        X.game.sounds = false;
        MainCanvas.activeLanguage = 0;
        // The values are cleared first, so the asserts below can only pass if
        // loadGame(RS_SETTINGS) reads them back from the record store.
        X.game.state.loadGame(State.RS_SETTINGS);
        assertEquals(!effect, X.game.effect);
        assertEquals(!vibration, X.game.vibration);
        assertTrue(X.game.sounds);
        assertEquals(1, MainCanvas.activeLanguage);

        // The highlight is still on the language entry, so one UP reaches sounds and switches it
        // off.
        press(UP, FIRE);
        assertFalse(X.game.sounds);
        press(SOFT_RIGHT);
        assertEquals(Defines.MODE_MAIN_MENU, X.game.mode);
        press(FIRE);
        assertEquals("the highlight came back to OPTIONS", Defines.MODE_OPTIONS, X.game.mode);
        MainCanvas.activeLanguage = 0;
    }

    @Test
    public void eachLanguageChangesTheTexts() throws Exception {
        String[] newGame = new String[5];
        // Language n is reached with n DOWNs; gameData.menuItems is indexed by item, then by
        // language.
        for (int lang = 0; lang < 5; lang++) {
            setMode(Defines.MODE_LANGUAGES);
            for (int i = 0; i < lang; i++) {
                press(DOWN);
            }
            press(FIRE);
            assertEquals(lang, MainCanvas.activeLanguage);
            newGame[lang] = gameData.menuItems[Defines.NEW_GAME][MainCanvas.activeLanguage];
        }
        assertEquals(Arrays.asList("NEW GAME", "NEUES SPIEL", "NUEVO JUEGO", "NOUVELLE PARTIE", "NUOVO GIOCO"),
                Arrays.asList(newGame));
        MainCanvas.activeLanguage = 0;
    }

    @Test
    public void instructionsScrollAndGoBack() throws Exception {
        setMode(Defines.MODE_MAIN_MENU);
        press(DOWN, DOWN, FIRE);
        assertEquals(Defines.MODE_INSTRUCTIONS, X.game.mode);
        // the text is wrapped when it is first drawn
        waitUntil(5000, () -> {
            // Each poll presses DOWN under the lock; presses before the text is wrapped do not
            // scroll, so the first press after wrapping makes the top line exactly 1.
            press(DOWN);
            return X.game.cFont.getTop() == 1;
        });
        press(DOWN, DOWN);
        assertEquals(3, X.game.cFont.getTop());
        press(UP);
        assertEquals(2, X.game.cFont.getTop());
        press(SOFT_RIGHT);
        assertEquals(Defines.MODE_MAIN_MENU, X.game.mode);
        press(FIRE);
        assertEquals(Defines.MODE_INSTRUCTIONS, X.game.mode);
        assertEquals("opening again starts at the top", 0, X.game.cFont.getTop());
    }

    @Test
    public void pauseAndResumeLeaveTheProgramWhereItWas() throws Exception {
        setMode(Defines.MODE_OPTIONS);
        // pauseApp sets hideNotify and startApp clears it, without changing the mode.
        X.singleton.pauseApp();
        assertTrue(MainCanvas.hideNotify);
        Thread.sleep(100);
        X.singleton.startApp();
        assertFalse(MainCanvas.hideNotify);
        assertEquals(Defines.MODE_OPTIONS, X.game.mode);
    }
}
