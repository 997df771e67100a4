/*
 * Drives whole games through the running program. Each test starts a mode from the main menu, then
 * rewrites the shared static board under the canvas's lock: Game.bug holds the monster colours,
 * Game.prepairBug the waiting births and Game.levelData.board the tiles, all indexed y * 10 + x.
 * It then moves monsters by placing the cursor and pressing FIRE, and waits for the turn to finish
 * before checking board, score, mode and saves. All tests share one program, so each one begins
 * with startGame.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameTest extends GameHarness {

    // NEW GAME -> the mode's entry (ARCADE, ACTION, RELAX); a saved game is started over
    static void startGame(int gameMode) throws Exception {
        // An earlier test can end with the score canvas shown; returning to the game's canvas
        // first lets the main menu be set and driven there.
        leaveScoreCanvas();
        setMode(Defines.MODE_MAIN_MENU);
        press(FIRE);
        assertEquals(Defines.MODE_GAME_MENU, X.game.mode);
        // The mode constant doubles as the number of DOWN presses from the first entry, so ARCADE
        // needs none; the assertion on gameMenuSelected in the first test checks that this
        // matches.
        for (int i = 0; i < gameMode; i++) {
            press(DOWN);
        }
        press(FIRE);
        // MODE_REWRITE only appears when the chosen mode has a save; SOFT_LEFT here discards it,
        // while the restore test answers SOFT_RIGHT to continue.
        if (X.game.mode == Defines.MODE_REWRITE) {
            press(SOFT_LEFT);
        }
        assertEquals(Defines.MODE_GAME, X.game.mode);
    }

    // an empty board of plain tiles, nothing waiting to be born
    static void clearBoard() {
        // Runs under the lock so no frame draws or animates a half-cleared board; tile 1 is a
        // plain tile, while the arcade test uses 2 for a block that clearing turns back to 1.
        synchronized (X.game) {
            for (int i = 0; i < 100; i++) {
                Game.bug[i] = 0;
                Game.prepairBug[i] = 0;
                Game.levelData.board[i] = 1;
            }
        }
    }

    /**
     * Takes no lock itself, so callers wrap it in synchronized (X.game); for example (2, 5) is
     * cell 52. The frame counter of the cell is reset with the colour.
     */
    static void put(int x, int y, int color) {
        Game.bug[y * 10 + x] = color;
        Game.bug_frame[y * 10 + x] = 0;
    }

    /**
     * Places the cursor directly instead of walking it with arrows, then calls Game.chckForTurn;
     * the path tests afterwards wait for show_turn_x or showCross to be filled.
     */
    static void select(int x, int y) {
        synchronized (X.game) {
            Game.selectX = x;
            Game.selectY = y;
            Game.chckForTurn();
        }
    }

    // picks the monster at (fx, fy), sends it to (tx, ty) and waits for the turn to end
    static void move(int fx, int fy, int tx, int ty) throws Exception {
        // The turn count is read before the first FIRE, so the wait below ends only once this move
        // has been counted and the walk has finished (finding back to 0); a move that never
        // happens fails after 5 seconds.
        int turns = X.game.turns;
        select(fx, fy);
        press(FIRE);
        select(tx, ty);
        press(FIRE);
        waitUntil(5000, () -> X.game.turns > turns && Game.finding == 0);
    }

    static void waitForBirths() throws Exception {
        waitUntil(5000, () -> !Game.add_animation);
    }

    @Test
    public void newGameStartsLevelOneOfTheChosenMode() throws Exception {
        // Starts each mode in turn inside the same program, from ARCADE through ZEN; gameType is
        // always one above the menu index.
        for (int gameMode = Defines.ARCADE; gameMode <= Defines.ZEN; gameMode++) {
            startGame(gameMode);
            assertEquals(gameMode, X.game.gameMenuSelected);
            assertEquals(gameMode + 1, Game.gameType);
            assertEquals(gameMode == Defines.ZEN, Game.zen);
            assertEquals(1, Game.level);
            assertEquals(0, MainCanvas.totalScore);
            assertEquals(0, X.game.turns);
            assertTrue(X.game.timePlay < 1000);
            // ACTION starts with half of level one's actionScore, with a tolerance of one point;
            // the other modes start at 0.
            assertEquals(gameMode == Defines.ACTION ? Game.levelData.actionScore[1] / 2 : 0, Game.score, 1);
            int bugs = 0;
            for (int i = 0; i < 100; i++) {
                bugs += Game.bug[i] != 0 ? 1 : 0;
            }
            assertEquals(Game.levelData.startPosition[1], bugs);
            assertTrue(X.game.boardActive);
        }
    }

    @Test
    public void everyLevelLoadsWithBlocksToClearAndAScoreToReach() throws Exception {
        startGame(Defines.ARCADE);
        synchronized (X.game) {
            // Loads every level directly under the lock; only levels past 20 load img_listok. The
            // main menu is set before the lock is released, so no frame runs on the last level
            // loaded.
            for (int level = 1; level <= Game.LEVEL_COUNT; level++) {
                X.game.game.loadLevel(level);
                X.game.makeBoardImage();
                assertTrue(X.game.paintGame);
                assertTrue("level " + level, Game.startArcadeBlocks > 0);
                assertTrue(Game.levelData.actionScore[level] > 0);
                assertEquals(level > 20, Game.img_listok != null);
            }
            X.game.setMode(Defines.MODE_MAIN_MENU);
        }
    }

    @Test
    public void aMonsterWalksTheShortestFreePathShownByThePreview() throws Exception {
        startGame(Defines.ZEN);
        clearBoard();
        synchronized (X.game) {
            put(0, 0, 1);
            put(1, 0, 2);
            put(1, 1, 3);
        }
        select(0, 0);
        press(FIRE);
        // arrows move the cursor; the preview goes round the two monsters
        press(RIGHT, RIGHT, DOWN, DOWN, UP);
        assertEquals(2, Game.selectX);
        assertEquals(1, Game.selectY);
        waitUntil(2000, () -> Game.show_turn_x[0] != Game.INT_NULL);
        // Monsters at (1, 0) and (1, 1) block the direct way, so the shortest route goes down and
        // round them: five cells, with the start cell left out and INT_NULL after the last one.
        int[][] expected = {{0, 1}, {0, 2}, {1, 2}, {2, 2}, {2, 1}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], Game.show_turn_x[i]);
            assertEquals(expected[i][1], Game.show_turn_y[i]);
        }
        assertEquals(Game.INT_NULL, Game.show_turn_x[expected.length]);
        press(FIRE);
        waitUntil(5000, () -> Game.finding == 0);
        // Cell 12 is (2, 1), the destination; cell 0 is the start, now empty.
        assertEquals(1, Game.bug[12]);
        assertEquals(0, Game.bug[0]);
        assertEquals(1, X.game.turns);
    }

    @Test
    public void noFreePathShowsTheCrossAndTheMonsterStays() throws Exception {
        startGame(Defines.ZEN);
        clearBoard();
        synchronized (X.game) {
            put(0, 0, 1);
            put(1, 0, 2);
            put(0, 1, 3);
        }
        select(0, 0);
        press(FIRE);
        // (0, 0) is boxed in by (1, 0) and (0, 1), so (5, 5) cannot be reached; the sleep gives a
        // wrongly accepted move time to show before the checks.
        select(5, 5);
        waitUntil(2000, () -> Game.showCross);
        press(FIRE);
        Thread.sleep(200);
        assertEquals(1, Game.bug[0]);
        assertEquals(0, Game.bug[55]);
        assertEquals(0, X.game.turns);
    }

    @Test
    public void aLineOfThreeInARowOrAColumnIsRemovedAndScored() throws Exception {
        startGame(Defines.ZEN);
        clearBoard();
        synchronized (X.game) {
            put(0, 5, 2);
            put(1, 5, 2);
            put(3, 4, 2);
            put(6, 0, 4);
            put(6, 1, 4);
            put(8, 2, 4);
        }
        // (3, 4) reaches (2, 5) next to the two colour-2 monsters at (0, 5) and (1, 5), making a
        // row over cells 50, 51 and 52.
        move(3, 4, 2, 5);
        assertEquals(0, Game.bug[50] + Game.bug[51] + Game.bug[52]);
        assertEquals("3 x 10, multiplier 1", 30, Game.score);
        assertEquals(30, MainCanvas.totalScore);
        assertEquals(3, X.game.bugsDeleted);
        assertFalse("nothing is born after a good move", Game.add_animation);

        // The path (8, 2) -> (7, 2) -> (6, 2) is free, and the monster completes the colour-4
        // column in cells 6, 16 and 26; the score only has to grow by at least another 30.
        move(8, 2, 6, 2);
        assertEquals(0, Game.bug[6] + Game.bug[16] + Game.bug[26]);
        assertTrue(Game.score >= 60);
    }

    @Test
    public void fourInALineLeaveABonus() throws Exception {
        startGame(Defines.ZEN);
        clearBoard();
        synchronized (X.game) {
            put(0, 3, 1);
            put(1, 3, 1);
            put(3, 3, 1);
            put(2, 6, 1);
        }
        // Moving into (2, 3) closes a row of four over cells 30 to 33; cell 32, the destination,
        // is left holding 10 or 11, the values the next two tests place as the butterfly joker and
        // the death's head.
        move(2, 6, 2, 3);
        assertEquals(0, Game.bug[30] + Game.bug[31] + Game.bug[33]);
        assertTrue(Game.bug[32] == 10 || Game.bug[32] == 11);
    }

    @Test
    public void theButterflyJokerCompletesALineOfAnyColour() throws Exception {
        startGame(Defines.ZEN);
        clearBoard();
        synchronized (X.game) {
            put(0, 7, 10);
            put(1, 7, 3);
            put(5, 5, 3);
        }
        // The joker 10 at (0, 7) stands in for a third colour-3 monster, so cells 70, 71 and 72
        // clear.
        move(5, 5, 2, 7);
        assertEquals(0, Game.bug[70] + Game.bug[71] + Game.bug[72]);
    }

    @Test
    public void theDeathsHeadInALineClearsItsWholeColourWithLightning() throws Exception {
        startGame(Defines.ZEN);
        clearBoard();
        synchronized (X.game) {
            put(0, 8, 11);
            put(1, 8, 4);
            put(5, 2, 4);
            put(7, 0, 4);
            put(9, 9, 4);
            put(3, 3, 2);
        }
        // The row 11, 4, 4 at y = 8 clears, and the other colour-4 monsters at (5, 2) and (7, 0)
        // go too while deletingColor is set. The colour-2 monster in cell 33 must survive.
        move(9, 9, 2, 8);
        assertTrue(Game.deletingColor);
        waitUntil(3000, () -> !Game.deletingColor);
        for (int i = 0; i < 100; i++) {
            assertTrue("cell " + i, Game.bug[i] == 0 || i == 33);
        }
        assertEquals(2, Game.bug[33]);
    }

    @Test
    public void aMoveThatRemovesNothingLetsTheWaitingMonstersBeBorn() throws Exception {
        startGame(Defines.ZEN);
        clearBoard();
        synchronized (X.game) {
            put(0, 0, 1);
            Game.prepairBug[99] = 2;
            Game.prepairBug[90] = 3;
        }
        // (4, 0) lines up with nothing, so the births waiting in cells 99 and 90 take place with
        // the colours set here.
        move(0, 0, 4, 0);
        waitForBirths();
        assertEquals(2, Game.bug[99]);
        assertEquals(3, Game.bug[90]);
        int waiting = 0;
        for (int i = 0; i < 100; i++) {
            waiting += Game.prepairBug[i] != 0 ? 1 : 0;
        }
        // After the births, new waiting cells are placed: level one's addNext plus one per ten
        // turns, so after this single turn exactly addNext[1].
        assertEquals(Game.levelData.addNext[1] + X.game.turns / 10, waiting);
    }

    @Test
    public void arcadeIsWonWhenTheLastBlockIsClearedAndFireLoadsTheNextLevel() throws Exception {
        startGame(Defines.ARCADE);
        clearBoard();
        synchronized (X.game) {
            // Cell 44, (4, 4), is the level's only block. Moving (8, 4) to (4, 4) completes the
            // colour-5 column in cells 24, 34 and 44, which clears the block and wins the level.
            Game.levelData.board[44] = 2;
            put(4, 2, 5);
            put(4, 3, 5);
            put(8, 4, 5);
        }
        move(8, 4, 4, 4);
        assertEquals(1, Game.levelData.board[44]);
        // The win already counts the level up to 2 and stops the board; FIRE then loads level 2
        // and saves the arcade game.
        assertEquals(Defines.MODE_WIN_GAME, X.game.mode);
        assertEquals(2, Game.level);
        assertFalse(X.game.boardActive);
        press(FIRE);
        assertEquals(Defines.MODE_GAME, X.game.mode);
        assertTrue(Game.getArcadeBlocks() > 0);
        assertTrue("the new level is saved", State.arcade_saved);
        assertEquals(2, State.arcade_level);
    }

    @Test
    public void actionLosesScoreOverTimeAndIsLostAtZero() throws Exception {
        startGame(Defines.ACTION);
        int start = Game.score;
        // In ACTION the score falls while time passes; setting it to 1 lets it reach zero within
        // the wait, which ends the game.
        Thread.sleep(2500);
        assertTrue(Game.score < start);
        synchronized (X.game) {
            Game.score = 1;
        }
        waitUntil(5000, () -> X.game.mode == Defines.MODE_SCORE);
        assertFalse("the action save is dropped", State.action_saved);
        assertEquals(Defines.ACTION, X.scoreCanvas.getActiveTable());
        waitUntil(2000, () -> X.scoreCanvas.isShown());
        // SOFT_LEFT on the score canvas goes back to the main menu; waiting until the game's
        // canvas is shown again keeps the next test's keys on it.
        X.scoreCanvas.keyPressed(SOFT_LEFT);
        assertEquals(Defines.MODE_MAIN_MENU, X.game.mode);
        waitUntil(2000, () -> X.game.isShown() && !MainCanvas.hideNotify);
    }

    @Test
    public void relaxNeverLosesScoreAndIsWonAtTheLevelsActionScore() throws Exception {
        startGame(Defines.ZEN);
        Thread.sleep(1500);
        assertEquals(0, Game.score);
        clearBoard();
        synchronized (X.game) {
            // ZEN keeps its score. A three-monster row is worth 30 (as in the line test), so
            // starting 10 short of level one's actionScore, this move reaches it and wins.
            Game.score = Game.levelData.actionScore[1] - 10;
            put(0, 0, 1);
            put(1, 0, 1);
            put(5, 5, 1);
        }
        move(5, 5, 2, 0);
        assertEquals(Defines.MODE_WIN_GAME, X.game.mode);
    }

    @Test
    public void aFullBoardIsGameOverAndOpensNameEntryForTheModesTable() throws Exception {
        startGame(Defines.ZEN);
        synchronized (X.game) {
            for (int i = 0; i < 100; i++) {
                Game.levelData.board[i] = 1;
                Game.prepairBug[i] = 0;
                // Colour (x + 2y) % 4 + 1 differs between neighbours in a row and alternates
                // between two colours down a column, so no three equal monsters line up anywhere.
                // For example, the monster from (8, 9) has colour 3 and lands beside 2 at (9, 8)
                // and 4 at (9, 7), so the move clears nothing.
                Game.bug[i] = (i % 10 + 2 * (i / 10)) % 4 + 1;
            }
            Game.bug[99] = 0;
            // A total of 500 is enough for a place in the ZEN table, so name entry opens.
            MainCanvas.totalScore = 500;
        }
        move(8, 9, 9, 9);
        assertEquals(Defines.MODE_SCORE, X.game.mode);
        assertFalse("the relax save is dropped", State.zen_saved);
        assertEquals(Defines.ZEN, X.scoreCanvas.getActiveTable());
        assertEquals(ScoreCanvas.MODE_GET_NAME, X.scoreCanvas.getMode());
    }

    @Test
    public void winningLevelThirtyCompletesTheGame() throws Exception {
        startGame(Defines.ARCADE);
        clearBoard();
        synchronized (X.game) {
            // On the last level, clearing the single block at (0, 0) with the colour-1 row (0, 0)
            // to (2, 0) ends the game on the score canvas instead of in MODE_WIN_GAME.
            Game.level = Game.LEVEL_COUNT;
            Game.levelData.board[0] = 2;
            put(1, 0, 1);
            put(2, 0, 1);
            put(0, 5, 1);
            MainCanvas.totalScore = 700;
        }
        move(0, 5, 0, 0);
        assertEquals(Defines.MODE_SCORE, X.game.mode);
        assertEquals(ScoreCanvas.MODE_GET_NAME, X.scoreCanvas.getMode());
    }

    @Test
    public void theInGameMenuPausesTheGameAndItsItemsWork() throws Exception {
        startGame(Defines.ARCADE);
        press(SOFT_RIGHT);
        assertEquals(Defines.MODE_IN_GAME_MENU, X.game.mode);
        assertTrue(Game.gamePaused);
        long played = X.game.timePlay;
        Thread.sleep(300);
        assertEquals("time stands while paused", played, X.game.timePlay);
        boolean effect = X.game.effect;
        // The presses count on the highlight staying where it was: the fourth entry switches
        // effect, the one above opens instructions, and two more UPs reach the entry that resumes.
        press(DOWN, DOWN, DOWN, FIRE);
        assertEquals(!effect, X.game.effect);
        press(UP, FIRE);
        assertEquals(Defines.MODE_IN_GAME_INSTRUCTIONS, X.game.mode);
        press(SOFT_RIGHT);
        assertEquals(Defines.MODE_IN_GAME_MENU, X.game.mode);
        press(UP, UP, FIRE);
        assertEquals(Defines.MODE_GAME, X.game.mode);
        assertFalse(Game.gamePaused);
        // SOFT_LEFT reopens the in-game menu, where the second entry goes to the main menu and
        // saves the game; effect is put back afterwards because settings carry over to the other
        // tests.
        press(SOFT_LEFT, DOWN, FIRE);
        assertEquals(Defines.MODE_MAIN_MENU, X.game.mode);
        assertTrue("MAIN MENU saves the game", State.arcade_saved);
        X.game.effect = effect;
    }

    @Test
    public void aSavedGameAsksRewriteAndContinueRestoresItAlsoAfterARestart() throws Exception {
        startGame(Defines.ARCADE);
        clearBoard();
        synchronized (X.game) {
            put(0, 0, 1);
            Game.prepairBug[50] = 2;
            Game.levelData.board[77] = 3;
            Game.score = 123;
            MainCanvas.totalScore = 456;
            X.game.timePlay = 65000;
        }
        // The move clears nothing, so the birth waiting in cell 50 happens; the snapshot is taken
        // only after births end, so it matches what the save holds.
        move(0, 0, 3, 0);
        waitForBirths();
        int[] bugs = Game.bug.clone(), waiting = Game.prepairBug.clone();
        byte[] board = Game.levelData.board.clone();
        press(SOFT_RIGHT, DOWN, FIRE);
        long played = X.game.timePlay;

        // a restart reads the saves back from the record store
        X.game.state.resetSave(1);
        // resetSave clears the in-memory save state, so the REWRITE question and the restored
        // values below can only come from the record store.
        X.game.state.loadGame(State.RS_LOADSAVE);

        // FIRE on NEW GAME, then FIRE on ARCADE, the first entry; SOFT_RIGHT on the question
        // continues the saved game.
        press(FIRE, FIRE);
        assertEquals(Defines.MODE_REWRITE, X.game.mode);
        press(SOFT_RIGHT);
        assertEquals(Defines.MODE_GAME, X.game.mode);
        assertArrayEquals(bugs, Game.bug);
        assertArrayEquals(waiting, Game.prepairBug);
        assertArrayEquals(board, Game.levelData.board);
        assertEquals(123, Game.score);
        assertEquals(456, MainCanvas.totalScore);
        assertEquals(1, X.game.turns);
        assertEquals(1, Game.level);
        // Play time is restored to within 100 ms of what it was when the game was left.
        assertEquals(played, X.game.timePlay, 100);

        // OK starts over
        startGame(Defines.ARCADE);
        assertEquals(0, X.game.turns);
        assertEquals(0, MainCanvas.totalScore);
    }

    @Test
    public void theMenuMusicIsStartedInTheMenusWhenSoundsAreOn() throws Exception {
        synchronized (X.game) {
            X.game.sounds = true;
            MainCanvas.menuMusic = true;
            // Clearing resumeCounter and setting menuMusic lets the main menu pick the music up;
            // the wait treats menuMusic turning false as the music having been started, and sounds
            // is turned off again for the other tests.
            X.game.resumeCounter = 0;
            X.game.setMode(Defines.MODE_MAIN_MENU);
        }
        waitUntil(5000, () -> !MainCanvas.menuMusic);
        X.game.sounds = false;
    }
}
