/*
 * Tests the high-score canvas: browsing its tables, name entry after a game over, placing local
 * rows below the server's rows, sending a row with a password, and synchronizing. A ScoreServer on
 * a free local port answers the game's HTTP requests, and online(false) points them at a port with
 * nothing listening. gameOver ends a game directly under the lock, so each test can produce any
 * score for any mode's table.
 */
import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreTest extends GameHarness {

    /**
     * Besides answering the game, answer(...) is called directly to put rows on the server or read
     * them back.
     */
    static ScoreServer server;
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ScoreServer();
        // start(0) binds a free port and returns its number.
        port = server.start(0);
        // The JVM's HTTP proxy properties point at the loopback address, so the port set by online
        // decides where the game's requests land.
        System.setProperty("http.proxyHost", "127.0.0.1");
        online(true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // the game reaches the stand-in, or a port where nothing answers
    static void online(boolean on) throws Exception {
        int p = port;
        if (!on) {
            // Binding port 0 yields a free port; closing the socket at once leaves nothing
            // listening there, so connections fail and the canvas reaches MODE_ERROR_CONNECT.
            ServerSocket s = new ServerSocket(0);
            p = s.getLocalPort();
            s.close();
        }
        System.setProperty("http.proxyPort", String.valueOf(p));
    }

    static void key(int... keys) {
        for (int key : keys) {
            // Keys go straight to the score canvas, not to the game's canvas that press drives.
            X.scoreCanvas.keyPressed(key);
        }
    }

    // the name field starts with the last name entered: cleared first
    static void enterName(String text) {
        while (X.scoreCanvas.name.length() > 0) {
            key(SOFT_RIGHT);
        }
        type(text);
    }

    static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Each char is passed as its own code, for example 'K' as 75.
            key(text.charAt(i));
        }
    }

    static void waitForMode(int mode) throws Exception {
        waitUntil(5000, () -> X.scoreCanvas.getMode() == mode);
    }

    // a game over in a mode with this total score, as the game screen ends it
    static void gameOver(int gameMode, int total) throws Exception {
        leaveScoreCanvas();
        synchronized (X.game) {
            X.game.setMode(Defines.MODE_GAME);
            X.game.gameMenuSelected = gameMode;
            Game.gameType = gameMode + 1;
            MainCanvas.totalScore = total;
            // Sets MODE_GAME, the menu index and gameType (one above the index) first, as a real
            // game would have them when modeGameOver runs.
            X.game.modeGameOver();
        }
        waitUntil(2000, () -> X.scoreCanvas.isShown());
    }

    static int row(String name) {
        // Searches the active table's TABLE_COUNT names and returns -1 when the name is absent.
        for (int i = 0; i < ScoreCanvas.TABLE_COUNT; i++) {
            if (X.scoreCanvas.tableName[X.scoreCanvas.activeTable][i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void topScoreShowsATableForEachModeAndBackReturnsToTheMenu() throws Exception {
        leaveScoreCanvas();
        setMode(Defines.MODE_MAIN_MENU);
        press(DOWN, DOWN, DOWN, FIRE);
        assertEquals(Defines.MODE_SCORE, X.game.mode);
        waitUntil(2000, () -> X.scoreCanvas != null && X.scoreCanvas.isShown());
        assertEquals(ScoreCanvas.MODE_SHOW_SCORES, X.scoreCanvas.getMode());
        key(RIGHT, RIGHT, RIGHT);
        assertEquals(2, X.scoreCanvas.getActiveTable());
        key(LEFT);
        assertEquals(1, X.scoreCanvas.getActiveTable());
        key(DOWN, DOWN, UP);
        assertEquals(1, X.scoreCanvas.activeItem);
        // a tap on the table's lower half moves down, on its upper half up
        int half = (Defines.HEIGHT - X.tableY - X.verticalSpacing - X.game.menuButtonH) / 2;
        X.scoreCanvas.pointerPressed(160, X.tableY + half + half / 2);
        assertEquals(2, X.scoreCanvas.activeItem);
        X.scoreCanvas.pointerPressed(160, X.tableY + half / 2);
        assertEquals(1, X.scoreCanvas.activeItem);
        key(SOFT_LEFT);
        // BACK drops the canvas, so X.scoreCanvas becomes null.
        assertNull(X.scoreCanvas);
        assertEquals(Defines.MODE_MAIN_MENU, X.game.mode);
        waitUntil(2000, () -> X.game.isShown());
    }

    @Test
    public void aFittingScoreAsksForANameThatIsKeptInTheRecordStore() throws Exception {
        // 250 earns a place in the ACTION table, so name entry opens; typing KIMX followed by one
        // deletion leaves KIM.
        gameOver(Defines.ACTION, 250);
        assertEquals(ScoreCanvas.MODE_GET_NAME, X.scoreCanvas.getMode());
        enterName("KIMX");
        key(SOFT_RIGHT);
        assertEquals("the right soft key deletes a letter", "KIM", X.scoreCanvas.name.toString());
        key(SOFT_LEFT);
        assertEquals(ScoreCanvas.MODE_SHOW_SCORES, X.scoreCanvas.getMode());
        int r = row("KIM");
        assertEquals(250, scoreAt(r));

        // a new score canvas (as after a restart) reads the table back
        X.singleton.hideScoreCanvas();
        X.singleton.startScoreCanvas(false);
        X.scoreCanvas.setActiveTable(Defines.ACTION);
        assertEquals(r, row("KIM"));
        X.singleton.stopScoreCanvas();

        // no score, no name entry
        gameOver(Defines.ACTION, 0);
        assertEquals(ScoreCanvas.MODE_SHOW_SCORES, X.scoreCanvas.getMode());
    }

    static int scoreAt(int r) throws Exception {
        // tableScore is read by reflection with setAccessible, so this depends on that field's
        // name and its int[table][row] shape.
        java.lang.reflect.Field f = ScoreCanvas.class.getDeclaredField("tableScore");
        f.setAccessible(true);
        return ((int[][]) f.get(X.scoreCanvas))[X.scoreCanvas.activeTable][r];
    }

    @Test
    public void scoresTakeTheirPlaceAndBelowTheServersRowsOnlyThreeLocalRowsStay() throws Exception {
        String[] names = {"THREE", "ONE", "TWO"};
        int[] scores = {300, 100, 200};
        for (int i = 0; i < 3; i++) {
            gameOver(Defines.ZEN, scores[i]);
            enterName(names[i]);
            key(SOFT_LEFT);
        }
        // Entered as 300, 100, 200, the rows still end up sorted highest first.
        assertTrue(row("THREE") < row("TWO") && row("TWO") < row("ONE"));

        for (int s = 1000; s <= 9000; s += 1000) {
            // Seeds nine server rows scoring 1000 to 9000; the canvas then synchronizes and comes
            // back to MODE_SHOW_SCORES.
            server.answer(new String[] {"add", "S" + s, "S", "CrupiCrup3", String.valueOf(s)});
        }
        key(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        key(SOFT_RIGHT);
        waitForMode(ScoreCanvas.MODE_SHOW_SCORES);
        assertEquals(0, row("S9000"));
        assertEquals(5, row("S4000"));
        // Rows 0 to 5 hold S9000 down to S4000 and rows 6 to 8 hold THREE, TWO and ONE, so no
        // lower server row is kept.
        assertEquals(8, row("ONE"));

        gameOver(Defines.ZEN, 50);
        assertEquals("a fourth local score below them does not fit", ScoreCanvas.MODE_SHOW_SCORES, X.scoreCanvas.getMode());
        // 150 beats ONE's 100, so name entry opens at row 8, the last local row.
        gameOver(Defines.ZEN, 150);
        assertEquals(ScoreCanvas.MODE_GET_NAME, X.scoreCanvas.getMode());
        assertEquals(8, X.scoreCanvas.activeItem);
    }

    @Test
    public void sendAsksForThePasswordAndMarksTheRowSent() throws Exception {
        online(true);
        gameOver(Defines.ARCADE, 400);
        enterName("ALICE");
        key(SOFT_LEFT);
        int r = X.scoreCanvas.activeItem;
        assertFalse(X.scoreCanvas.tableIsSent[0][r]);
        // The first SOFT_RIGHT on an unsent row opens the password dialog, and the second opens
        // password entry; SOFT_LEFT sends the row, and it is marked sent once the server accepts.
        key(SOFT_RIGHT);
        assertEquals(ScoreCanvas.MODE_ENTER_PASS_DLG, X.scoreCanvas.getMode());
        key(SOFT_RIGHT);
        assertEquals(ScoreCanvas.MODE_GET_NAME_PASS, X.scoreCanvas.getMode());
        type("SECRET");
        key(SOFT_LEFT);
        waitForMode(ScoreCanvas.MODE_SHOW_SCORES);
        assertTrue(X.scoreCanvas.tableIsSent[0][r]);
        // The server's synchronize answer is checked for the sent row as name,score.
        assertTrue(server.answer(new String[] {"synchronize", "", "", "CrupiCrup"}).contains("ALICE,400"));

        // a name the server knows with another password is refused
        server.answer(new String[] {"add", "OSCAR", "O", "CrupiCrup", "10"});
        gameOver(Defines.ARCADE, 380);
        enterName("OSCAR");
        key(SOFT_LEFT, SOFT_RIGHT, SOFT_RIGHT);
        type("WRONG");
        key(SOFT_LEFT);
        waitForMode(ScoreCanvas.MODE_WRONG_PASS);
        key(SOFT_RIGHT);
        assertEquals(ScoreCanvas.MODE_ENTER_PASS_DLG, X.scoreCanvas.getMode());

        // with no server answering
        online(false);
        // From the dialog, SOFT_RIGHT opens password entry again; with the port closed, sending
        // fails and SOFT_RIGHT leaves MODE_ERROR_CONNECT for the table. online(true) is restored
        // for the other tests.
        key(SOFT_RIGHT);
        type("X");
        key(SOFT_LEFT);
        waitForMode(ScoreCanvas.MODE_ERROR_CONNECT);
        key(SOFT_RIGHT);
        assertEquals(ScoreCanvas.MODE_SHOW_SCORES, X.scoreCanvas.getMode());
        online(true);
    }

    @Test
    public void synchronizeDownloadsTheServersBestRowsAndTheirPositions() throws Exception {
        online(true);
        server.answer(new String[] {"add", "BOB", "B", "CrupiCrup2", "900"});
        server.answer(new String[] {"add", "EVE", "E", "CrupiCrup2", "700"});
        leaveScoreCanvas();
        setMode(Defines.MODE_MAIN_MENU);
        press(DOWN, DOWN, DOWN, FIRE);
        waitUntil(2000, () -> X.scoreCanvas.isShown());
        // RIGHT moves off the first table and DOWN moves the highlight; SOFT_RIGHT there starts
        // synchronizing, which shows MODE_SYNCHRO until the answer arrives.
        key(RIGHT, DOWN);
        key(SOFT_RIGHT);
        assertEquals(ScoreCanvas.MODE_SYNCHRO, X.scoreCanvas.getMode());
        waitForMode(ScoreCanvas.MODE_SHOW_SCORES);
        // After synchronizing, the server's rows lead the table in score order: BOB with 900, then
        // EVE.
        assertEquals(0, row("BOB"));
        assertEquals(1, row("EVE"));
        assertEquals(900, scoreAt(0));

        // With nothing listening, synchronizing fails into MODE_ERROR_CONNECT, and SOFT_RIGHT
        // returns to the table.
        online(false);
        key(SOFT_RIGHT);
        waitForMode(ScoreCanvas.MODE_ERROR_CONNECT);
        key(SOFT_RIGHT);
        assertEquals(ScoreCanvas.MODE_SHOW_SCORES, X.scoreCanvas.getMode());
        online(true);
    }
}
