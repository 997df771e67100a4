/*
 * Holds the state and per-frame rules of a ten-by-ten board game in static fields: each cell of
 * the 100-entry arrays bug, prepairBug, deleteBug and levelData.board is addressed as row *
 * BOARD_ROW + col, with bug values 1 to COLOR_COUNT for colours and 10 or 11 for special pieces.
 * Player input enters through boardAction, which selects a piece and asks pathFinding for a route.
 * runGameMain then calls runGame once per frame, which slides the piece along the
 * pathFinding.kroky arrays and, on arrival, runs the match search in isHorizontal, scoring in
 * addScore, removal in deleteBugs and the checkWin and checkGameOver tests. When a move makes no
 * match, AnimateNewBugs turns the cells queued by prepairBugs into pieces and queues the next
 * batch. loadLevel must run before play: it loads images through loadRes, which also sets
 * LAND_SIZE, and only then derives the board offset and places the start pieces.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Game {

    /**
     * Allocates the shared static arrays, so building a second Game replaces the arrays every
     * static method works on. The delete_* arrays get 500 slots because they are indexed by
     * actualbug, which counts removed pieces rather than cells.
     */
    Game() {
        levelData = new LevelData();
        pathFinding = new pathfinding(BOARD_ROW, BOARD_ROW);

        // The per-cell arrays need 100 entries, one for each of the BOARD_ROW * BOARD_ROW cells.
        bug = new int[100];
        bug_frame = new int[100];
        deleteBug = new int[500];
        prepairBug = new int[100];

        show_turn_x = new int[100];
        show_score = new int[100];
        show_turn_y = new int[100];
        turn_path_frame = new int[100];

        delete_direction_y = new int[500];
        delete_direction_x = new int[500];
        delete_color = new int[500];
        delete_full_color = new int[500];

        //Setovat bonusy
        for (int i = 0; i < 6; i++) {
            // Column 0 holds a cell index, so INT_NULL marks a row that points at no cell.
            blackBonus[i][0] = INT_NULL;
        }

        // Only the first 100 entries are set, which covers every cell; show_turn arrays start at
        // INT_NULL so the path preview loop finds its end marker straight away.
        for (int i = 0; i < 100; i++) {
            bug[i] = 0;
            bug_frame[i] = 0;
            deleteBug[i] = 0;
            show_turn_x[i] = INT_NULL;
            show_turn_y[i] = INT_NULL;
        }
    }

    //Settings
    public static LevelData levelData;
    public static pathfinding pathFinding;
    static final Random randGenerator = new Random();
    public static final int LOAD = 1;
    public static final int LOAD_GAME_BACKGROUND_1 = 0;
    public static final int LOAD_GAME_BACKGROUND_2 = 1;
    public static final int LOAD_GAME_BACKGROUND_3 = 2;
    public static final int LOAD_BUGS = 3;
    public static final int LOAD_INTRO = 4;
    public static final int LOAD_MENU = 5;
    public static final int NEW_INCREMENT = 10;
    /**
     * One-based index into the levelData tables; checkWin raises it after each won level until
     * LEVEL_COUNT is reached.
     */
    public static int level = 1;
    /**
     * Value 1 plays the block mode, where winning means clearing board layers above 1; values
     * above 1 win on reaching levelData.actionScore, and value 2 also drains the score over time
     * in runGame.
     */
    public static int gameType;
    /**
     * The board loops use the literal 100, which matches BOARD_ROW * BOARD_ROW only while this
     * stays 10.
     */
    public static final int BOARD_ROW = 10; //KONSTANTA TO PATH
    /**
     * Pixel size of one cell; loadRes(LOAD_BUGS) overwrites it with a third of the land image
     * width, so any offset that uses it must be computed after that load.
     */
    public static int LAND_SIZE = 18; //ZMENISA PO LOADE
    /**
     * Pixels the moving piece advances per frame; with LAND_SIZE 18 a piece needs 18 / 3 = 6
     * frames per cell.
     */
    public static int STEP = 3;
    /**
     * When false, the next spawn in AnimateNewBugs skips its checkAll call once and sets this back
     * to true.
     */
    public static boolean checkAddedBugs = true;
    public static boolean showScore = false;

    public static final int BUG_SIZE = 14;
    public static final int ADD_NEXT_SIZE = 7;
    /**
     * New pieces take colours 1 to COLOR_COUNT; loadNextLevel sets it to 4, 5 or 6 by level.
     */
    public static int COLOR_COUNT = 6;
    public static int LEVEL_COUNT = 30;
    public static int score = 0;
    public static int delete_id = 0;


    //Herne nastavenia
    public static int gameOver = 5;
    public static int selectX = 0;
    public static int selectY = 0;

    /**
     * Sentinel for "no value" in moveX, moveY, the show_turn arrays, show_score and blackBonus.
     */
    public static int INT_NULL = -9999;
    /**
     * Column and row of the piece the player has picked up; INT_NULL while none is selected.
     */
    public static int moveX = INT_NULL;
    public static int moveY = INT_NULL;
    /**
     * Direction frame of the moving piece, 0 or 1 for horizontal and 2 or 3 for vertical travel,
     * stored into bug_frame when the piece lands.
     */
    public static int dir = 1;
    /**
     * Pixel offset within the current path step, counting from 0 up to LAND_SIZE.
     */
    public static int move;
    public static int moveToX;
    public static int moveToY;
    public static int mX = INT_NULL, mY = INT_NULL;

    /**
     * Next free slot in the delete_* arrays; deleteBugs advances it and resetBugs sets it back to
     * 0.
     */
    public static int actualbug = 0;
    public static int fly_frame = 0;
    public static int RESOURCES_INTRO = 1;
    public static int moveColor;

    //Globalne nastavenia
    public static int finding = 0;
    /**
     * Board content per cell: 0 empty, 1 to COLOR_COUNT a colour, 10 or 11 a special piece that
     * matches any colour in isHorizontal.
     */
    public static int[] bug;
    public static int[] bug_frame;
    /**
     * A 1 marks a cell for removal; isHorizontal sets the marks and deleteBugs consumes and clears
     * them.
     */
    public static int[] deleteBug;

    /**
     * Colours queued to appear in empty cells at the end of the next spawn animation; 0 means
     * nothing queued.
     */
    public static int[] prepairBug;
    /**
     * Path preview cells in drawing order, ended by the first INT_NULL entry.
     */
    public static int[] show_turn_x;
    public static int[] show_turn_y;
    public static int[] show_score_x;
    /**
     * Per-cell popup counter: INT_NULL hides the popup, other values follow show_score_inc.
     */
    public static int[] show_score;


    /*
     *Direction of delete
     */
    public static int[] delete_direction_y;
    /**
     * Pixel positions of removed pieces in delete order; updateDeletePosition stops at the first
     * slot whose y is not above 0, so slots must be filled from 0 without gaps.
     */
    public static int[] delete_direction_x;
    public static int[] delete_color;
    /**
     * A non-zero entry marks a cell that deleteColor() clears when its counter reaches 20.
     */
    public static int[] delete_full_color;
    public static int[] turn_path_frame;

    /**
     * Grid for pathFinding indexed [column][row], the transpose of the board index; 0 is passable,
     * 1 blocked.
     */
    public static int[][] path = new int[BOARD_ROW][BOARD_ROW];
    /**
     * Row 0 is the only row written here: [0][0] is the cell of the special piece that set off a
     * colour clear and [0][1] is the cleared colour.
     */
    public static int[][] blackBonus = new int[6][2];

    //Grafika
    public static int small_bug_w;
    public static int add_bug_w;
    public static int fly_w;

    //Settings
    public static int show_step = 1;
    public static int step_dir = 1;
    public static int add_animation_step = 0;
    /**
     * Shared idle animation frame that cycles 0, 1, 2, advancing once every three runGame frames.
     */
    public static int animate = 0;
    public static int animation_loop = 1;
    /**
     * Frames left before the delayed path preview is built.
     */
    public static int wait_for_turn = 0;
    /**
     * Toggled between 0 and 1 each frame during the first part of the spawn animation.
     */
    public static int shake = 0;
    public static int add_animation_frame = 0;
    public static int delete_animation_step = 0;
    /**
     * Pixel distance the delete animation must cover before it ends; deleteBugs adds to it and
     * animateDeletebugs resets it.
     */
    public static int max_del_w = 0;
    public static boolean gamePaused = false;
    public static boolean dialogQuit = false;
    public static boolean find_turn = false;
    public static boolean animateDelete = false;
    public static boolean win = false;
    public static boolean add_animation = false;
    public static boolean zen = false;
    public static int blink = 0;
    public static boolean makeBlink = false;
    public static boolean deletingColor = false;
    public static boolean showCross = false;
    public static boolean finalDelete = false;
    public static boolean showWinModal = false;
    public static boolean loading = false;
    /**
     * Block count recorded when a block-mode level starts; makeBar divides by it.
     */
    public static int startArcadeBlocks = 0;
    /**
     * Frame counter for the score drain; every 30th frame subtracts levelData.actionDec.
     */
    public static int decScore = 0;
    /**
     * Frames since a colour clear started; deleteColor() acts at 20 and finishes at 30.
     */
    public static int deleteCounter = 0;

    /**
     * Draws str from a bitmap font sheet laid out in rows of iCharsInLine glyphs, so
     * setGraphicsFont must run first. Each glyph is found by its position in sActiveFontCharMap
     * and shown by clipping to one cell at the pen and drawing the whole sheet shifted so that
     * glyph lands inside the clip.
     */
    public static void drawFont(int posX, int posY, String str, int chG, Graphics g) {
        int iStrLen = str.length();
        int iOfsX = posX;
        // Pen advance per character is one glyph width plus the gap chG.
        int iIncX = Game.iStepX + chG;

        Game.iCharGap = chG;

        for (int i = 0; i < iStrLen; ++i) {
            char c = str.charAt(i);

            // For map "1234567890" and ten glyphs per line, '3' gives idx 2, so ix = 2 and iy = 0.
            // A character missing from the map gives idx -1, so ix = -1 and the sheet is drawn one
            // glyph to the right, leaving the clip empty while the pen still advances.
            int idx = Game.sActiveFontCharMap.indexOf(c);
            int ix = idx % Game.iCharsInLine;
            int iy = idx / Game.iCharsInLine;

            // The clip keeps neighbouring glyphs of the sheet from showing around the one drawn.
            g.setClip(iOfsX, posY, Game.iStepX, Game.iCharHeight);
            g.drawImage(Game.imgActiveFontImage,
                    iOfsX - ix * Game.iStepX,
                    posY - iy * Game.iCharHeight,
                    Graphics.TOP | Graphics.LEFT);
            iOfsX += iIncX;
        }
        // Restores a full-screen clip so later drawing is not cut to the last glyph cell.
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
    }

    public static Image imgActiveFontImage;
    public static String sActiveFontCharMap;
    public static int iLengthOfAlphabet;
    public static int iCharsInLine;
    public static int iCharHeight;
    public static int iCharGap;
    public static int iNbRows;
    public static int iStepX;

    /**
     * Only index 0 is handled: it builds a ten-digit font from img_score, one glyph per tenth of
     * the image width and one line high; other indices leave the active font unchanged.
     */
    public static final void setGraphicsFont(int index) {
        switch (index) {
            case 0: {
                imgActiveFontImage = img_score;
                sActiveFontCharMap = "1234567890";
                iLengthOfAlphabet = 10;
                iCharsInLine = 10;
                iStepX = imgActiveFontImage.getWidth() / iCharsInLine;
                iCharHeight = imgActiveFontImage.getHeight();
            } break;
        }
    }

    /**
     * @return
     *         Random integer between -max and max (exclusive)
     */
    static final int getRandomInt(int max) {
        // Java's % keeps the sign of the left operand, so a draw of -17 with max 5 gives -2. A max
        // of 0 throws ArithmeticException.
        return randGenerator.nextInt() % max;

    }

    static final int getRandomUInt(int max) {
        // Result is 0 to max - 1; for example -17 % 5 = -2 becomes 2. The remainder is always
        // smaller than max in magnitude, so Math.abs cannot meet Integer.MIN_VALUE.
        return Math.abs(randGenerator.nextInt() % max);
    }

    static final byte getRandomByte(int max) {
        // Same 0 to max - 1 range as getRandomUInt, narrowed to a byte, so values above 127 wrap
        // to negatives.
        return (byte) Math.abs(getRandomInt(max));
    }

    static int fontHeight = 0;

    //Metody
    public void generateBugs(int pocet) {
        // Places pocet random colours with random frames 0 to 2 on playable empty cells. The loop
        // only ends once that many are placed, so callers must ask for no more than the number of
        // such cells.
        int count = 0;
        int rand;

        while (count < pocet) {
            rand = getRandomUInt(100);
            // A board value of 0 marks a cell that is not part of the level, and a non-zero bug
            // means the cell is taken.
            if (levelData.board[rand] != 0 && bug[rand] == 0) {
                bug[rand] = getRandomUInt(COLOR_COUNT) + 1;
                bug_frame[rand] = getRandomUInt(3);
                count++;
            }

        }

    }

    /**
     * Rebuilds the pathfinding grid from the board: a cell is passable only if it is playable and
     * empty. boardAction calls it when a piece is picked up, before any findPath call.
     */
    public static void generatePathFindingMap() {
        for (int i = 0; i < BOARD_ROW; i++) {
            for (int j = 0; j < BOARD_ROW; j++) {
                if (levelData.board[i * BOARD_ROW + j] != 0 && bug[i * BOARD_ROW + j] == 0) {
                    // The grid is stored as [column][row], so cell (row 2, column 7) goes to
                    // path[7][2].
                    path[j][i] = 0;
                } else {
                    path[j][i] = 1;
                }
            }
        }
    }

    /**
     * Moves every cell marked in deleteBug into the fall animation: it records each piece's pixel
     * position and colour in the next delete_* slot, empties the cell and removes one board layer
     * above 1. It then rechecks winning and extends max_del_w so the animation runs long enough
     * for the rightmost column involved.
     */
    public static void deleteBugs() {
        int del_w = 0;

        System.out.println("Delete bug");

        animateDelete = true;

        // Scoring must come first because addScore counts the deleteBug marks that the loop below
        // clears.
        addScore();
        //Animovat mazanie
        for (int i = 0; i < 100; i++) {

            if (deleteBug[i] == 1) {
                //X rozmer kam padaju bugy
                if (i % BOARD_ROW > del_w) {
                    del_w = i % BOARD_ROW;
                }

                deleteBug[i] = bug[i];
                // Centres the piece vertically in its cell: row top plus half a cell minus half
                // the height of the falling sprite.
                delete_direction_y[actualbug] = ((i / BOARD_ROW) * LAND_SIZE + X.game.TOP_OFFSET + (LAND_SIZE >> 1) - (fly_w >> 1));
                delete_direction_x[actualbug] = ((i % BOARD_ROW) * LAND_SIZE + X.game.LEFT_OFFSET);
                delete_color[actualbug] = bug[i];

                //Vymazanie z hracieho mapu
                bug[i] = 0;
                deleteBug[i] = 0;

                // Layered cells lose one layer per removal but never drop below 1, so the cell
                // stays playable.
                if (levelData.board[i] > 1) {
                    levelData.board[i]--;
                }

                System.out.println("y: " + delete_direction_y[actualbug] + " x: " + delete_direction_x[actualbug]);
                actualbug++;
            }

        }

        //Check this after delete
        Game.checkWin();

        X.game.makeBoardImage();

        // Example: removals reaching column 5 with LAND_SIZE 18 add 5 * 18 + 14 = 104 pixels, and
        // animateDeletebugs, moving 3 per frame, ends after 35 frames.
        max_del_w += (del_w * LAND_SIZE) + 14;
    }

    /**
     * Clears the fall animation slots and the mark array so updateDeletePosition finds an empty
     * list and the next deleteBugs starts writing at slot 0.
     */
    public static void resetBugs() {
        for (int i = 0; i < 100; i++) {
            deleteBug[i] = 0;
            delete_direction_y[i] = 0;
            delete_direction_x[i] = 0;
            delete_color[i] = 0;
        }

        actualbug = 0;
    }

    public void newBugs() {
        // Empties every cell and the spawn queue without touching board layers.
        for (int i = 0; i < 100; i++) {
            bug[i] = 0;
            prepairBug[i] = 0;
        }
    }

    /**
     * Queues up to pocet random colours in empty playable cells that are not already queued, for
     * AnimateNewBugs to place later.
     */
    public static void prepairBugs(int pocet) {
        int rand;
        int count = 0;
        int max = 0;

        //check max bigs
        for (int i = 0; i < 100; i++) {
            // Counts free cells first so the random search below can end; with 3 free cells and
            // pocet 5, only 3 are queued.
            if (levelData.board[i] > 0 && bug[i] == 0) {
                max++;

            }
        }

        if (max < pocet) {
            pocet = max;
        }

        while (count < pocet) {
            rand = getRandomUInt(100);
            if (levelData.board[rand] != 0 && bug[rand] == 0 && prepairBug[rand] == 0) {
                prepairBug[rand] = getRandomUInt(COLOR_COUNT) + 1;
                count++;
            }
        }
    }

    public void loadNextLevel() {

        // Stops any running fall animation before the new level replaces the board.
        delete_animation_step = 0;
        max_del_w = 0;



        animateDelete = false;

        resetBugs();
        score = 0;

        // Levels 1 to 9 use 4 colours, 10 to 19 use 5, and from 20 on all 6.
        if (level < 10) {
            COLOR_COUNT = 4;
        } else if (level < 20) {
            COLOR_COUNT = 5;
        } else {
            COLOR_COUNT = 6;
        }

        // The level is saved after it is built so the stored state matches the fresh board.
        loadLevel(level);
        X.game.saveGame();

    }

    /**
     * Builds a level in a fixed order: resources first, because loading the piece images sets
     * LAND_SIZE; then the board offset, the level layout, mode-specific score and block setup;
     * finally the start pieces.
     */
    public void loadLevel(int level) {
        System.out.println(" LEVEL AKTUAL " + level);

        resetShowScore();

        // Action 0 is not LOAD, so this only releases the intro images before the game images are
        // loaded.
        loadRes(LOAD_INTRO, 0);

        if (level <= 10)
        {
            // Levels 1 to 10 use the first background, 11 to 20 the second and later levels the
            // third.
            loadRes(Game.LOAD_GAME_BACKGROUND_1, LOAD);
        } else if (level <= 20)
        {
            loadRes(Game.LOAD_GAME_BACKGROUND_2, LOAD);
        } else {
            loadRes(Game.LOAD_GAME_BACKGROUND_3, LOAD);
        }
        loadRes(Game.LOAD_BUGS, LOAD);

        // Centres the board horizontally and shifts it by half cells per centerLevel. Example: a
        // screen width of 240 and LAND_SIZE 18 give (240 - 180) / 2 = 30, plus 9 for each unit of
        // centerLevel.
        X.game.LEFT_OFFSET = (Defines.WIDTH - BOARD_ROW * LAND_SIZE) / 2 + (LAND_SIZE >> 1) * levelData.centerLevel[level];

        // loadRes set this flag, so it is cleared once every load above has finished.
        loading = false;

        levelData.makeLevel(level);

        //Docasne riesenie na MAX bloky co sa daju dorobit
        //A ladenie score
        if (gameType == 1) {
            // Block mode keeps its layered cells and records their count as the progress bar
            // baseline.
            startArcadeBlocks = getArcadeBlocks();
        } else if (gameType != 1) {
            // Other modes flatten every layered cell to 1, so only score decides the win.
            deleteBlocks();
        }


        if (gameType == 2) {
            // Mode 2 starts at half the target score, which the drain in runGame then lowers over
            // time.
            score = levelData.actionScore[level] >> 1;
        } //Polovica score z baru

        if (zen) { //Score sa nesetuje
            score = 0;
        }

        // Clears pieces left from the previous level so the start pieces go onto an empty board.
        deleteLevel();

        // The same count is placed now and queued for the first spawn.
        generateBugs(levelData.startPosition[level]);
        prepairBugs(levelData.startPosition[level]);

        //Setnut pointer na stred
        selectX = 6;
        selectY = 6;


    }

    public static void checkWin() {
        // Judges the win for the current mode and, if won, starts the win or completion screen; in
        // both cases it then checks whether the board has run out of pieces.
        boolean chckWin = true;

        // Skipped while the win screen is shown, so one win cannot raise the level twice.
        if (X.game.mode != Defines.MODE_WIN_GAME) {
            // Block mode wins when no cell has a layer above 1.
            if (gameType == 1) {
                win = false;

                for (int i = 0; i < 100; i++) {
                    if (levelData.board[i] > 1) {
                        chckWin = false;
                    }
                }
            } else if (gameType > 1) {

                // Score modes win once the score reaches the level target, for example 120 against
                // a target of 120.
                if (score >= levelData.actionScore[level]) {
                    chckWin = true;
                } else {
                    chckWin = false;
                }

            }

            if (chckWin) {
                
                System.out.println("win");
                X.soundManager.Play(X.MUSIC_WIN, 1);

                X.game.vibrate();
                win = true;

                // Past the last level the game is completed instead of advancing.
                if (level < LEVEL_COUNT) {
                    level++;
                    X.game.boardActive = false;
                    X.game.modeWin();
                } else {
                    //Game completed
                    X.game.modeGameCompleted();

                }
            }

            // Runs even without a win, so an empty board still gets a new spawn.
            checkRemainingBugs();
        }//End levelSave mode
    }

    public static void checkGameOver() {
        // Counts the playable empty cells left on the board.
        gameOver = 0;
        for (int i = 0; i < 100; i++) {
            if (levelData.board[i] > 0 && bug[i] == 0) {
                gameOver++;
            }
            
        }
        
        //Kontrola score pri volej
        if (gameType == 2 && !zen)
        {
            if (score <= 0)
            {
                gameOver = 0;
            }
        }

        // The game ends when at most one free cell remains or when the score drain has emptied the
        // score in mode 2.
        if (gameOver <= 1) {

            X.singleton.game.modeGameOver();
            System.out.println("GAME OVER");
            X.soundManager.Play(X.MUSIC_GAME_OVER, 1);
        }
    }

    public void deleteBlocks() {
        // Caps every cell at one layer, removing all block layers of the level.
        for (int i = 0; i < 100; i++) {

            if (levelData.board[i] > 1) {
                levelData.board[i] = 1;
            }
        }
    }

    public void deleteLevel() {
        //Zmazat stavajuce bacille

        for (int i = 0; i < 100; i++) {
            bug[i] = 0;
            prepairBug[i] = 0;
        }
    }

    public static void addScore() {
        // Gives 10 points per marked cell and 10 more when over three cells go at once, times the
        // current multiplier. Example: 4 cells give 40 + 10 = 50, and with multiplier 2 add 100 to
        // both the level and total score.
        int fscore = 0;


        for (int i = 0; i < 100; i++) {

            if (deleteBug[i] > 0) {
                // Starts a score popup on the cell and restarts the shared popup counter so
                // updateShowScore runs again.
                show_score[i] = 0;
                show_score_inc = 0;
                showScore = false;

                /*
                 SCORE LADENY PRI TATO FUNKCII
                 */
                fscore = fscore + 10;
                X.game.bugsDeleted++;

            }

        }

        if (fscore > 30) {
            fscore = fscore + 10;
        }

        // A multiplier of 0 adds no points; in the shown move flow checkBugs raises it before
        // deleteBugs calls here.
        score += multiplykator * fscore;
        X.game.totalScore += multiplykator * fscore;
        System.out.println("SCORE : " + multiplykator + "x" + fscore);
        System.out.println("SCORE :" + score);
        System.out.println("GAME MODE :" + X.game.gameMenuSelected);
    }

    public static void deleteColor(int color) {

        // Marks every piece of the given colour; deleteColor() removes them over the next frames.
        for (int i = 0; i < 100; i++) {
            if (bug[i] == color) {
                delete_full_color[i] = 1;
            }

        }

        deletingColor = true;

    }

    public static boolean isHorizontal(int col, int row, int checkerType) {

        // Checks both the row and the column through (col, row) for a run of checkerType, where
        // pieces 10 and 11 count as any colour. Runs of three or more are marked for removal, a
        // run of four or more leaves a random special piece at the start cell, and a run of three
        // or more holding an 11 clears the whole colour instead. Returns whether any run reached
        // three.
        boolean colorDeleted;

        boolean bonus = false;
        int frow = row;
        int fcol = col;
        int Hcount = 0;
        int Vcount = 0;

        int Hrow = 0;
        int Hcol = 0;
        int Vrow = 0;
        int Vcol = 0;

        boolean Hbonus = false;
        boolean Vbonus = false;

        int HbonusPos = 0;
        int VbonusPos = 0;

        //checkerType = ID farieb
        // Check Horizontal

        System.out.println("HORIZONTAL");
        // Walks right to the first cell past the run; the bound check comes first so the index
        // stays inside the row.
        while (col < BOARD_ROW && (bug[row * BOARD_ROW + col] == checkerType || bug[row * BOARD_ROW + col] == 10 || bug[row * BOARD_ROW + col] == 11)) {

            col++;
            System.out.println("\t\t--> COUNT 1 : " + col);

        }

        // Steps back onto the rightmost cell of the run.
        col--;


        // Counts the run walking left. Example: colour 4 in columns 3 to 6 and a start at column 4
        // gives Hcount 4 and leaves Hcol at 2, one left of the run.
        while (col >= 0 && (bug[row * BOARD_ROW + col] == checkerType || bug[row * BOARD_ROW + col] == 10 || bug[row * BOARD_ROW + col] == 11)) {

            if (bug[row * BOARD_ROW + col] == 11) {
                Hbonus = true;
                HbonusPos = row * BOARD_ROW + col;
            }

            Hcount++;
            col--;

            Hrow = row;
            Hcol = col;
            System.out.println("\t\t--> COUNT 2 : " + col);

        }

        System.out.println("\t--> HORIZONTAL COUNT : " + Hcount);

        // Restores the start column; row is still the start row because the horizontal scan never
        // changed it.
        col = fcol;


        // Check Vertical
        System.out.println("VERTICAL");
        // Same two-pass count downward, then upward, in the start column.
        while (row < BOARD_ROW && (bug[row * BOARD_ROW + col] == checkerType || bug[row * BOARD_ROW + col] == 10 || bug[row * BOARD_ROW + col] == 11)) {

            row++;
            System.out.println("\t\t--> COUNT 1 : " + row);

        }

        row--;

        while (row >= 0 && (bug[row * BOARD_ROW + col] == checkerType || bug[row * BOARD_ROW + col] == 10 || bug[row * BOARD_ROW + col] == 11)) {

            if (bug[row * BOARD_ROW + col] == 11) {
                Vbonus = true;
                VbonusPos = row * BOARD_ROW + col;
            }

            Vcount++;
            row--;
            Vrow = row;
            Vcol = col;
            System.out.println("\t\t--> COUNT 2 : " + row);

        }

        System.out.println("\t--> VERTICAL COUNT : " + Vcount);


        colorDeleted = false;

        // A run of three or more holding an 11 clears the colour on the whole board and skips the
        // normal marking below.
        if ((Hcount > 2 && Hbonus) || (Vcount > 2 && Vbonus)) {

            //Nastavit zacierne bunky

            if (Hcount > 2 && Hbonus) {
                //Last bonus val = ID bonusu
                blackBonus[0][0] = HbonusPos;
                blackBonus[0][1] = checkerType;

            } else if (Vcount > 2 && Vbonus) {
                blackBonus[0][0] = VbonusPos;
                blackBonus[0][1] = checkerType;
            }

            deleteColor(checkerType);

            colorDeleted = true;

            setMultiplikator();

        }

        //Set delete Array
        if (Hcount > 2 && !colorDeleted) {
            // Hcol is one left of the run, so marking starts at Hcol + 1 and covers Hcount cells.
            for (int i = 0; i < Hcount; i++) {
                deleteBug[Hrow * BOARD_ROW + Hcol + i + 1] = 1;

            }
        }

        // Vrow is one above the run, so marking starts at row Vrow + 1.
        if (Vcount > 2 && !colorDeleted) {
            for (int i = 0; i < Vcount; i++) {
                deleteBug[(Vrow + i + 1) * BOARD_ROW + Vcol] = 1;

            }
        }

        //Over ci sa ma vytvorit bonus |10, 11|
        if ((Hcount > 3) || (Vcount > 3)) {

            // The start cell becomes special piece 10 or 11 and loses its removal mark, so
            // deleteBugs leaves it on the board while its layer still drops by one.
            int id = frow * BOARD_ROW + fcol;
            bug[id] = getRandomUInt(2) + 10;
            deleteBug[id] = 0;
            if (levelData.board[id] > 1) {
                levelData.board[id]--;
            }

        }

        /*
         RETURN
         */
        return (Hcount > 2) || (Vcount > 2);


    }

    public static void checkAll(int selectX, int selectY) {
        // Looks for matches around a cell after new pieces appear: a special piece is tested
        // against colours 1 to 6, any other piece against its own colour.
        boolean check = false;
        int i = 1;

        // Each colour test can mark cells, so one special piece can complete several runs of
        // different colours.
        if (bug[selectY * BOARD_ROW + selectX] == 10 || bug[selectY * BOARD_ROW + selectX] == 11) {
            for (; i < 7; i++) {
                if (isHorizontal(selectX, selectY, i)) {
                    X.game.vibrate();
                    check = true;
                }
            }

        } else {
            if (isHorizontal(selectX, selectY, bug[selectY * BOARD_ROW + selectX])) {
                X.game.vibrate();
                check = true;
            }
        }

        // One sound, multiplier step and win check per call, however many colours matched.
        if (check) {
            X.soundManager.Play(X.MUSIC_MATCH, 1);
            setMultiplikator();
            checkWin();
        }

    }

    public static void checkBugs(int selectX, int selectY) {

        // Evaluates the cell a moved piece landed on. A match plays the match sound and raises the
        // multiplier; if nothing matches, the queued pieces are spawned by setting add_animation.
        boolean chck = false;
        // A special piece's own value only matches other specials, so on failure the else branch
        // tries every colour.
        if (isHorizontal(selectX, selectY, bug[selectY * BOARD_ROW + selectX])) {
            X.soundManager.Play(X.MUSIC_MATCH, 1);
            setMultiplikator();
            checkWin();
            X.game.vibrate();
        } else if (bug[selectY * BOARD_ROW + selectX] == 10 || bug[selectY * BOARD_ROW + selectX] == 11) {


            for (int i = 1; i < 7; i++) {
                if (isHorizontal(selectX, selectY, i)) {
                    chck = true;
                }
            }
            if (!chck) {
                add_animation = true;
            }
        } else {
            add_animation = true;
        }

    }

    public static void boardAction() {

        // Input is ignored while a piece moves, while pieces spawn and on the win screen.
        if (finding == 0 && !add_animation && X.game.mode != Defines.MODE_WIN_GAME) {
            //Prepinanie ak je na bug umiestneny kurzor

            if (moveX == INT_NULL && bug[selectY * BOARD_ROW + selectX] != 0) {
                // First case: the cursor is on a piece and none is selected, so that piece is
                // picked up and the pathfinding grid is rebuilt from the current board.
                moveX = selectX;
                moveY = selectY;

                //Vygeneruj pole na findPath
                generatePathFindingMap();
            } else if (moveX != INT_NULL && bug[selectY * BOARD_ROW + selectX] == 0 && levelData.board[selectY * BOARD_ROW + selectX] != 0) {

                // Second case: a piece is selected and the cursor is on a free playable cell, so
                // the old preview is cleared and a route is searched.
                nullTurnPath();

                pathFinding.krokyCount = 1;
                pathFinding.findPath(moveX, moveY, selectX, selectY);

                // Starting pixel position of the moving piece, relative to the board origin.
                mX = moveX * LAND_SIZE;
                mY = moveY * LAND_SIZE;

                // Adds the start cell above the found steps, so runGame's first step slides from
                // the piece's own cell.
                pathFinding.krokyCount++;
                pathFinding.krokyX[pathFinding.krokyCount] = moveX;
                pathFinding.krokyY[pathFinding.krokyCount] = moveY;

                // On this branch the piece leaves its cell and its colour travels in moveColor
                // until runGame places it at moveToX, moveToY; the target is also kept in
                // X.game.Check2X and Check2Y for the checkAll after the next spawn.
                if (pathFinding.sPath != "") {
                    moveColor = bug[moveY * BOARD_ROW + moveX];
                    bug[moveY * BOARD_ROW + moveX] = 0;
                    moveX = INT_NULL;
                    moveY = INT_NULL;
                    moveToX = selectX;
                    moveToY = selectY;
                    finding = 1;

                    X.game.Check2X = moveToX;
                    X.game.Check2Y = moveToY;
                } else {
                    // Resetting to 1 keeps runGame's step loop, which needs more than 2 steps,
                    // from moving anything.
                    pathFinding.krokyCount = 1;
                }


            } else if (moveX != INT_NULL && moveX == selectX && moveY == selectY) {
                // Third case: selecting the picked-up piece again drops the selection.
                moveX = INT_NULL;
                moveY = INT_NULL;
            }
        }

    }

    /*
     SELECTOR SETTINGS
     */
    public static int selectorFrame = 0;
    public static int selectorDelay = 100;
    public static long selectorTime = 0;

    public static int selectedBugY = 0;
    public static int selectedBugAmplitude = 5;
    public static int selectedBugDelay = 100;
    public static long selectedBugTime = 0;
    public static boolean selectedBugInc = true;

    public static void runSelector() {
        // Animates the cursor: selectorFrame cycles 0, 1, 2, and selectedBugY bounces between 0
        // and selectedBugAmplitude, each step taken once more than its delay has passed since the
        // stored time.
        if (X.game.effect) {

            ///selectorFrame
            if (X.game.now() - selectorTime > selectorDelay) {

                // Frames 0 to 2 match the three frames the selector sprite is cut into in loadRes.
                selectorFrame++;

                if (selectorFrame > 2) {

                    selectorFrame = 0;

                }

                selectorTime = X.game.now();

            }

            //seletedBugY
            if (X.game.now() - selectedBugTime > selectedBugDelay) {

                if (selectedBugInc) {

                    selectedBugY++;

                } else {

                    selectedBugY--;

                }

                // With amplitude 5 the offset runs 0, 1, ..., 5, 4, ..., 0 and repeats.
                if (selectedBugY == 0) {
                    selectedBugInc = true;
                } else if (selectedBugY == selectedBugAmplitude) {
                    selectedBugInc = false;
                }


                selectedBugTime = X.game.now();

            }
        }
    }

    /*
     MULTIPLYKATOR SETTINGS
     */
    public static int multipFrame = 5;
    public static int multipDelay = 120;
    public static int multiplykator = 0;
    public static long multipTime = 0;

    public static void setMultiplikator() {

        // Places the multiplier worm at the right end of the branch image, with its clip 14 pixels
        // past it; runMultiplikator then shrinks it back.
        X.game.wormX = X.game.multipX + img_multip.getWidth() - X.game.wormOffsetX;
        X.game.wormClip = X.game.wormX + 14;
        // Each match raises the multiplier by one; runMultiplikator resets it to 0 when the worm
        // reaches the start.
        multiplykator++;

        //Faster with higher multiplier
        if (multiplykator < 20) {
            // Example: multiplier 3 gives a delay of 85; from 19 upward the delay stays at 5, so
            // the worm retreats faster the higher the multiplier.
            multipDelay = 100 - (multiplykator * 5);
        } else {
            multipDelay = 5;
        }
    }

    public static void runMultiplikator() {

        // Shrinks the multiplier worm over time: every multipDelay a frame counter advances, the
        // clip narrows by 6 at frame 3 and the worm moves back 6 pixels after frame 4. When the
        // worm reaches multipX the multiplier drops to 0.
        if (X.game.mode != Defines.MODE_WIN_GAME) {
            if (X.game.now() - multipTime > multipDelay) {

                // Reaching the left end resets the multiplier, so matches must come often enough
                // to keep it up.
                if (X.game.wormX <= X.game.multipX) {
                    multipFrame = 0;
                    X.game.wormClip = 0;
                    multiplykator = 0;
                } else {
                    multipFrame++;

                    if (multipFrame == 3) {
                        X.game.wormClip = X.game.wormClip - 6;
                    }

                    if (multipFrame > 4) {
                        X.game.wormX = X.game.wormX - 6;
                        multipFrame = 0;
                    }

                    multipTime = X.game.now();

                }
            }
        } else {
            // On the win screen the multiplier and worm are cleared every frame.
            X.game.wormX = 0;
            multipFrame = 0;
            X.game.wormClip = 0;
            multiplykator = 0;
        }
    }

    public static void runGame() {
        // One frame of play, in this order: timers, cursor and multiplier animations, particles,
        // score popups, colour clear, idle blink, fall animation, delayed path preview, spawn
        // animation, piece movement and the score drain.
        X.game.updateTime();

        runSelector();
        runMultiplikator();
        Particles.updateParticles();

        //Potreuje na score
        if (show_score_inc < 20) {

            // Popups advance only while the shared counter is below 20, the value at which they
            // are hidden.
            updateShowScore();

        }


        // Advances a colour clear started by isHorizontal; it finishes 30 frames later.
        if (deletingColor) {
            deleteColor();
        }

        if (X.game.effect) {
            // getRandomInt(150) returns -149 to 149, so a blink starts on about one frame in 299;
            // blink then counts up to 11 before it stops.
            if (!makeBlink && getRandomInt(150) == 15) {
                makeBlink = true;
            }
            if (makeBlink) {
                if (blink == 11) {
                    makeBlink = false;
                    blink = 0;
                } else {
                    blink++;
                }
            }
        }

        // Fall animation of removed pieces, running until animateDeletebugs ends it.
        if (animateDelete) {

            animateDeletebugs();
            updateDeletePosition();

        }

        // Counts down the delay set by chckForTurn and builds the preview once it reaches 0.
        if (X.game.effect && find_turn) {
            wait_for_turn--;
            if (wait_for_turn == 0) {
                generateTurnPath();
                find_turn = false;
            }
        }

        if (X.game.effect) {
            // Advances the shared three-frame animation once every three frames.
            animation_loop++;
            if (animation_loop > 2) {
                animation_loop = 0;
                if (animate < 2) {
                    animate++;
                } else {
                    animate = 0;
                }
            }
        }

        if (add_animation) {
            AnimateNewBugs();
        }

        // More than 2 steps left means the piece is still travelling. The step arrays run from
        // target to start, so the piece slides from step krokyCount toward step krokyCount - 1,
        // and the comparison picks the direction.
        if (pathFinding.krokyCount > 2) {
            // Moving right adds move to the cell's pixel x, moving left subtracts it; the cross
            // axis gets the bob offset show_step.
            if (pathFinding.krokyX[pathFinding.krokyCount] < pathFinding.krokyX[pathFinding.krokyCount - 1]) {
                mX = (pathFinding.krokyX[pathFinding.krokyCount] * LAND_SIZE) + move;
                mY = pathFinding.krokyY[pathFinding.krokyCount] * LAND_SIZE + show_step;
                dir = 1;

            } else if (pathFinding.krokyX[pathFinding.krokyCount] > pathFinding.krokyX[pathFinding.krokyCount - 1]) {
                mX = (pathFinding.krokyX[pathFinding.krokyCount] * LAND_SIZE) - move;
                mY = pathFinding.krokyY[pathFinding.krokyCount] * LAND_SIZE + show_step;
                dir = 0;

            } else if (pathFinding.krokyY[pathFinding.krokyCount] < pathFinding.krokyY[pathFinding.krokyCount - 1]) {
                mY = (pathFinding.krokyY[pathFinding.krokyCount] * LAND_SIZE) + move;
                mX = pathFinding.krokyX[pathFinding.krokyCount] * LAND_SIZE + show_step;

                // Special pieces use the vertical direction frames in the opposite order from
                // colours.
                if (moveColor == 10 || moveColor == 11) {
                    dir = 2;
                } else {
                    dir = 3;
                }

            } else if (pathFinding.krokyY[pathFinding.krokyCount] > pathFinding.krokyY[pathFinding.krokyCount - 1]) {
                mY = (pathFinding.krokyY[pathFinding.krokyCount] * LAND_SIZE) - move;
                mX = pathFinding.krokyX[pathFinding.krokyCount] * LAND_SIZE + show_step;

                if (moveColor == 10 || moveColor == 11) {
                    dir = 3;
                } else {
                    dir = 2;
                }
            }

            if (show_step == 1 || show_step == 0) {
                step_dir *= -1;
            }

            show_step += step_dir;
            // Example: with STEP 3 and LAND_SIZE 18, move reaches 18 after six frames, resets to 0
            // and the piece advances one step.
            move += Game.STEP;

            if (move >= Game.LAND_SIZE) {
                move = 0;
                pathFinding.krokyCount--;
            }

            //UNDO PATH POSIJE KROKY COUNT NA 2 aby sa cesta neopakovala 2x
            if (pathFinding.krokyCount == 2) {
                // Step 2 is never animated, so the move ends on the frame the piece reaches it.
                pathFinding.krokyCount = 1;
            }

            // Arrival: the colour is written to the target cell, and any spawn queued there is
            // cancelled.
            if (pathFinding.krokyCount == 1) {
                bug[moveToY * BOARD_ROW + moveToX] = moveColor;
                prepairBug[moveToY * BOARD_ROW + moveToX] = 0;

                //Oprav frejm pri bonuse
                if (moveColor < 10) {
                    // Colours use frames 0 to 3 directly; special pieces use dir * 4, so dir 2
                    // becomes frame 8.
                    bug_frame[moveToY * BOARD_ROW + moveToX] = dir;
                } else {
                    bug_frame[moveToY * BOARD_ROW + moveToX] = dir << 2;
                }

                /*
                 VYHODNOTENIE
                 */
                pathFinding.sPath = "";



                // Order matters: checkBugs marks matches and raises the multiplier before
                // deleteBugs scores and removes them; then the turn counts, and the win and
                // game-over checks see the cleared board.
                checkBugs(moveToX, moveToY);
                //Check Delete END
                deleteBugs();

                //Zvysit pocet turns
                X.game.turns++;

                X.game.trace("TURNS :" + X.game.turns);

                //Check WIN
                checkWin();
                // Runs even after a win, so a near-full board can still end the game in the same
                // frame.
                checkGameOver();

                if (gameOver < 2) {
                    System.out.println("game over");
                }

                if (gameType > 2 && score >= levelData.actionScore[level]) {

                    //WIN game
                    System.out.println("u win");
                }

                //Counter of path
                pathFinding.krokyCount = 0;

                //Start new turn
                finding = 0;
            }

        }

        // Mode 2 outside zen loses levelData.actionDec[level] points every 30 frames, and a
        // negative score triggers the game-over check.
        if (gameType == 2 && !zen && X.game.mode != Defines.MODE_WIN_GAME) {
            decScore++;
            if (decScore == 30) {
                score -= levelData.actionDec[level];
                if (score < 0) {
                    checkGameOver();
                }

                System.out.println("Score :" + score);
                decScore = 0;
            }
        }
    }

    public static void generateTurnPath() {
        // Builds the path preview from the selected piece to the cursor and picks a sprite frame
        // for each preview cell from its neighbours: 0, 3, 6 and 9 for straight cells, 12 to 33
        // for corners and 36 to 39 for the end cell.
        int i;

        // A preview needs a selected piece and a free playable cursor cell; while a piece travels
        // moveX is INT_NULL, so the else branch only clears the preview.
        if (moveX != INT_NULL && levelData.board[selectY * BOARD_ROW + selectX] != 0 && bug[selectY * BOARD_ROW + selectX] == 0) {
            //Zmazat stary path
            nullTurnPath();

            // Starting at 0 leaves the start cell out of the steps, unlike boardAction.
            pathFinding.krokyCount = 0;
            pathFinding.findPath(moveX, moveY, selectX, selectY);

            // An empty path shows the cross image instead of a preview.
            if (pathFinding.sPath.equals("")) {
                nullTurnPath();
                showCross = true;
            } else {
                showCross = false;
                // The steps come back from target to start, so entry i takes step krokyCount - i
                // and the preview begins next to the piece.
                for (i = 0; i < pathFinding.krokyCount; i++) {
                    //Toto je reversed
                    show_turn_x[i] = pathFinding.krokyX[pathFinding.krokyCount - i];
                    show_turn_y[i] = pathFinding.krokyY[pathFinding.krokyCount - i];
                }

                // moveToX starts at 0 and is set on every move, so this test is false only if it
                // holds INT_NULL.
                if (moveToX != INT_NULL) {
                    //Set direction to draw

                    if (show_turn_x[0] != INT_NULL) {
                        i = 0;

                        // A single-step preview picks its end frame from the piece's own cell, as
                        // there is no previous preview cell.
                        if (pathFinding.krokyCount == 1) {
                            if (moveX > show_turn_x[i]) {
                                turn_path_frame[i] = 37;
                            } else if (moveY < show_turn_y[i]) {
                                turn_path_frame[i] = 38;
                            } else if (moveY > show_turn_y[i]) {
                                turn_path_frame[i] = 39;
                            } else {
                                turn_path_frame[i] = 36;
                            }
                        } else {

                            // Walks the preview until the INT_NULL end mark that nullTurnPath
                            // left, comparing each cell with the one before and after it.
                            for (; show_turn_x[i] != INT_NULL; i++) {



                                // The last cell picks an end frame from the side it is entered
                                // from.
                                if (show_turn_x[i + 1] == INT_NULL) {

                                    if (show_turn_x[i - 1] > show_turn_x[i]) {
                                        turn_path_frame[i] = 37;
                                    } else if (show_turn_y[i - 1] < show_turn_y[i]) {
                                        turn_path_frame[i] = 38;
                                    } else if (show_turn_y[i - 1] > show_turn_y[i]) {
                                        turn_path_frame[i] = 39;
                                    } else {
                                        turn_path_frame[i] = 36;
                                    }
                                } else if (i == 0) {

                                    // The first cell uses the piece's cell as its previous
                                    // neighbour. Example: piece at (2,5) and preview (3,5),(4,5)
                                    // gives frame 0 for (3,5), then frame 36 for the end cell
                                    // (4,5), entered from the left.
                                    if ((moveX == show_turn_x[i]) && (show_turn_x[i + 1] > show_turn_x[i]) && (moveY < show_turn_y[i])) {
                                        turn_path_frame[i] = 33;
                                    } else if ((moveX == show_turn_x[i]) && (show_turn_x[i + 1] > show_turn_x[i]) && (moveY > show_turn_y[i])) {
                                        turn_path_frame[i] = 21;
                                    } else if ((moveX == show_turn_x[i]) && (show_turn_x[i + 1] < show_turn_x[i]) && (moveY < show_turn_y[i])) {
                                        turn_path_frame[i] = 24;
                                    } else if ((moveX == show_turn_x[i]) && (show_turn_x[i + 1] < show_turn_x[i]) && (moveY > show_turn_y[i])) {
                                        turn_path_frame[i] = 12;

                                    } else if ((moveX < show_turn_x[i]) && (show_turn_x[i + 1] == show_turn_x[i]) && (show_turn_y[i + 1] < show_turn_y[i])) {
                                        turn_path_frame[i] = 27;
                                    } else if ((moveX < show_turn_x[i]) && (show_turn_x[i + 1] == show_turn_x[i]) && (show_turn_y[i + 1] > show_turn_y[i])) {
                                        turn_path_frame[i] = 15;
                                    } else if ((moveX > show_turn_x[i]) && (show_turn_x[i + 1] == show_turn_x[i]) && (show_turn_y[i + 1] < show_turn_y[i])) {
                                        turn_path_frame[i] = 30;
                                    } else if ((moveX > show_turn_x[i]) && (show_turn_x[i + 1] == show_turn_x[i]) && (show_turn_y[i + 1] > show_turn_y[i])) {
                                        turn_path_frame[i] = 18;


                                    } else if (moveX < show_turn_x[i]) {
                                        turn_path_frame[i] = 0;
                                    } else if (moveX > show_turn_x[i]) {
                                        turn_path_frame[i] = 3;
                                    } else if (moveY < show_turn_y[i]) {
                                        turn_path_frame[i] = 6;
                                    } else if (moveY > show_turn_y[i]) {
                                        turn_path_frame[i] = 9;
                                    }
                                } else if (i > 0) {


                                    // Middle cells choose a corner frame when the path turns
                                    // there, otherwise a straight frame from the direction of
                                    // entry.
                                    if ((show_turn_x[i - 1] == show_turn_x[i]) && (show_turn_x[i + 1] > show_turn_x[i]) && (show_turn_y[i - 1] < show_turn_y[i])) {
                                        turn_path_frame[i] = 33;
                                    } else if ((show_turn_x[i - 1] == show_turn_x[i]) && (show_turn_x[i + 1] > show_turn_x[i]) && (show_turn_y[i - 1] > show_turn_y[i])) {
                                        turn_path_frame[i] = 21;
                                    } else if ((show_turn_x[i - 1] == show_turn_x[i]) && (show_turn_x[i + 1] < show_turn_x[i]) && (show_turn_y[i - 1] < show_turn_y[i])) {
                                        turn_path_frame[i] = 24;
                                    } else if ((show_turn_x[i - 1] == show_turn_x[i]) && (show_turn_x[i + 1] < show_turn_x[i]) && (show_turn_y[i - 1] > show_turn_y[i])) {
                                        turn_path_frame[i] = 12;

                                    } else if ((show_turn_x[i - 1] < show_turn_x[i]) && (show_turn_x[i + 1] == show_turn_x[i]) && (show_turn_y[i + 1] < show_turn_y[i])) {
                                        turn_path_frame[i] = 27;
                                    } else if ((show_turn_x[i - 1] < show_turn_x[i]) && (show_turn_x[i + 1] == show_turn_x[i]) && (show_turn_y[i + 1] > show_turn_y[i])) {
                                        turn_path_frame[i] = 15;
                                    } else if ((show_turn_x[i - 1] > show_turn_x[i]) && (show_turn_x[i + 1] == show_turn_x[i]) && (show_turn_y[i + 1] < show_turn_y[i])) {
                                        turn_path_frame[i] = 30;
                                    } else if ((show_turn_x[i - 1] > show_turn_x[i]) && (show_turn_x[i + 1] == show_turn_x[i]) && (show_turn_y[i + 1] > show_turn_y[i])) {
                                        turn_path_frame[i] = 18;


                                    } else if (show_turn_x[i - 1] < show_turn_x[i]) {
                                        turn_path_frame[i] = 0;
                                    } else if (show_turn_x[i - 1] > show_turn_x[i]) {
                                        turn_path_frame[i] = 3;
                                    } else if (show_turn_y[i - 1] < show_turn_y[i]) {
                                        turn_path_frame[i] = 6;
                                    } else if (show_turn_y[i - 1] > show_turn_y[i]) {
                                        turn_path_frame[i] = 9;
                                    }

                                }

                            }


                        }

                    }
                }

            }
            // Clearing the steps keeps runGame from treating the preview route as a move.
            pathFinding.sPath = "";
            pathFinding.krokyCount = 0;
        } else {
            nullTurnPath();
        }

        // Runs after every preview rebuild to repair piece frames that only special pieces may
        // use.
        checkErrorFrames();
    }

    public static void nullTurnPath() {
        // Fills all 100 entries, which also puts the end mark right after any later preview.
        for (int i = 0; i < 100; i++) {
            show_turn_x[i] = INT_NULL;
            show_turn_y[i] = INT_NULL;
        }

    }

    public static void AnimateNewBugs() {
        // Runs the spawn as a frame count: steps 1 to 9 shake, step 9 also bursts particles over
        // each queued cell, steps 10 to 21 advance the spawn sprite frame, and step 22 places the
        // pieces and queues the next batch.
        add_animation_step++;

        if (add_animation_step < NEW_INCREMENT) {
            if (shake == 0) {
                shake = 1;
            } else {
                shake = 0;
            }

            if (add_animation_step == NEW_INCREMENT - 1) {
                for (int i = 0; i < 100; i++) {
                    if (bug[i] == 0 && prepairBug[i] != 0) {
                        for (int j = 0; j < 5; j++) {
                            // getRandomInt(3) returns -2 to 2, so the value ranges from -1 to 3.
                            int particlesVelocity = (1 - (getRandomInt(3)));
                            Particles.createParticle(
                                    ((i % BOARD_ROW) * LAND_SIZE + (LAND_SIZE >> 1) + X.game.LEFT_OFFSET),
                                    (((i / BOARD_ROW) * LAND_SIZE) + X.game.TOP_OFFSET + (LAND_SIZE >> 1)),
                                    (((i / BOARD_ROW) * LAND_SIZE) + X.game.TOP_OFFSET + getRandomInt(5) + (LAND_SIZE >> 1)),
                                    particlesVelocity, -30,
                                    ((particlesVelocity <= 0) ? -5 : (5)),
                                    10, 2, Particles.color[prepairBug[i] - 1]);
                        }
                    }
                }
            }
        } else if (add_animation_step >= NEW_INCREMENT && add_animation_step < NEW_INCREMENT * 2 + 2) {
            // Twelve spawn sprite frames run, steps 10 through 21.
            add_animation_frame++;
        } else if (add_animation_step == NEW_INCREMENT * 2 + 2) {

            X.soundManager.Play(X.MUSIC_NEW, 1);

            add_animation = false;
            add_animation_step = 0;
            add_animation_frame = 0;

            // Queued colours only land on cells still empty; every queue entry is cleared either
            // way.
            for (int i = 0; i < 100; i++) {
                if (bug[i] == 0 && prepairBug[i] != 0) {
                    //Check for bug fame
                    bug_frame[i] = getRandomUInt(3);

                    bug[i] = prepairBug[i];

                }
                prepairBug[i] = 0;

            }
            //Po nove vygenerovanych brodoch
            //Vratit check2
            if (checkAddedBugs) {

                // New pieces may complete a run around the cell where the last move ended.
                checkAll(X.game.Check2X, X.game.Check2Y);

            } else {
                checkAddedBugs = true;
            }

            // The batch grows by one for every ten turns; with addNext 3 and 25 turns, 5 pieces
            // are queued.
            prepairBugs(Game.levelData.addNext[Game.level] + X.game.turns / 10);
            // Removes any runs that checkAll just marked.
            deleteBugs();
        }
    }

    public static void checkRemainingBugs() {
        // When every piece on the board is already marked for removal, a spawn is started without
        // a match check of the spot where the last move ended.
        boolean isRemaining = false;
        for (int i = 0; i < 100; i++) {
            if (bug[i] > 0 && deleteBug[i] == 0) {
                isRemaining = true;
            }
        }

        if (!isRemaining) {
            add_animation = true;
            //Vynulovat pridavenie brdov po newNext generatore
            checkAddedBugs = false;
        }
    }

    public static void animateDeletebugs() {
        //Padanie vymazavanych bacilov
        delete_animation_step += 3;

        if (delete_animation_step % 6 == 0) {

        }

        // Example: with max_del_w 104 the step reaches 105 after 35 frames, and the animation
        // ends.
        if (delete_animation_step > max_del_w) {

            System.out.println("reset");

            delete_animation_step = 0;
            max_del_w = 0;
            animateDelete = false;
            resetBugs();

        }
    }

    public static void chckForTurn() {
        // Called when the cursor moves: the old preview goes at once and a new one is built 10
        // frames later, if a piece is selected. runGame counts that delay down only while
        // X.game.effect is set.
        nullTurnPath();
        if (moveX != INT_NULL) {
            wait_for_turn = 10;
            find_turn = true;
        }
    }

    public static void updateDeletePosition() {
        // Each active slot drifts 3 pixels left and between 1 pixel up and 2 down per frame; the
        // walk stops at the first slot with y not above 0.
        while (delete_direction_y[delete_id] > 0) {
            delete_direction_y[delete_id] += 2 - getRandomUInt(4);
            delete_direction_x[delete_id] -= 3;
            delete_id++;
        }
        // Back to slot 0 for the next frame's walk.
        delete_id = 0;
    }
    
    //Show SCORE
    public static void resetShowScore()
    {
        // Hides every popup; setting the counter to 20 also stops runGame calling updateShowScore.
        for (int i = 0; i < 100; i++) {
            show_score[i] = INT_NULL;
        }
        show_score_inc = 20;
    }
    
    public static void updateShowScore()
    {
        // All visible popups share one counter, so they advance together; addScore sets it back to
        // 0 and 20 frames later resetShowScore hides them.
        show_score_inc++;
        
        for (int i = 0; i < 100; i++) {
            if(show_score[i] != INT_NULL)
            {
                show_score[i] = show_score_inc;
            }
        }
        
        if(show_score_inc >= 20)
        {
            resetShowScore();
        }
    }
    
    public static int show_score_inc = 0; //score neviditelny pri 20
    

    public static void checkErrorFrames() {
        // Frames above 3 are valid only for special pieces, which use dir * 4; any other piece
        // found with one is reset to frame 0.
        for (int i = 0; i < 100; i++) {
            if (bug_frame[i] > 3 && (bug[i] != 10 && bug[i] != 11)) {
                System.out.println("NASOU SOM SOM KOKOT FREJM");
                bug_frame[i] = 0;
            }
        }
    }

    public static int getArcadeBlocks() {
        // Counts the layers above 1 that are left: a cell of 2 adds one and a cell of 3 adds two.
        int count = 0;
        for (int i = 0; i < BOARD_ROW; i++) {
            for (int j = 0; j < BOARD_ROW; j++) {
                if (levelData.board[j * BOARD_ROW + i] == 2) {
                    count++;
                } else if (levelData.board[j * BOARD_ROW + i] == 3) {
                    count = count + 2;
                }
            }

        }

        return count;
    }

    public static int makeBar() {

        // Returns the fill level of the progress bar as a value up to 36.
        int count = 0;

        //0 == za 100%
        //ak je 37 je to 0 
        if (gameType == 1) {
            // Block mode: with 20 blocks at the start and 5 left, 36 - (5 * 36) / 20 = 27.
            // startArcadeBlocks must be non-zero here.
            count = (36 - (getArcadeBlocks() * 36) / startArcadeBlocks);
        } else {
            // Score modes: a score of 50 against a target of 100 gives 18 - 1 = 17, capped at 36.
            count = (((score * 36) / levelData.actionScore[level]) - 1);

            if (count > 36) {
                count = 36;
            }

        }

        return count;
    }

    /**
     * Draws a jagged line from (x1, y1) to (x2, y2) by stepping along the longer axis in fixed
     * point and, every few steps, drawing a segment to the current point pushed off by up to
     * jitter - 1 pixels. The final step draws to the true endpoint. skipMax and jitter must be
     * positive, since both are used as a modulus.
     */
    public static final void drawStorm(Graphics g, int skipMax, int jitter, int x1, int y1, int x2, int y2, int col1) {
        int count;
        int last_x2 = x2;
        int last_y2 =y2;

        int deltax = x2 - x1;
        int deltay = y2 - y1;

        // The step count is the larger axis distance, so each step moves at most one pixel along
        // each axis.
        if (java.lang.Math.abs(deltax) > java.lang.Math.abs(deltay)) {
            count = java.lang.Math.abs(deltax);
        } else {
            count = java.lang.Math.abs(deltay);
        }

        // A random 0 to skipMax - 1 steps pass before the first bend.
        int skip_count = getRandomUInt(skipMax);

        int xAdd, yAdd;

        if (count != 0) {
            // Per-step increment with 8 fraction bits: deltax 10 and count 10 give 256 (one
            // pixel); deltay 4 gives 102, about 0.4 pixel. Deltas must stay below 32768 in
            // magnitude so the shift by 16 does not overflow.
            xAdd = ((deltax << 8) << 8) / (count << 8);
            yAdd = ((deltay << 8) << 8) / (count << 8);
        } else {
            xAdd = 0;
            yAdd = 0;
        }

        // Positions carry 8 fraction bits, removed with >> 8 when a point is drawn.
        int x = x1 << 8;
        int y = y1 << 8;

        for (int k = 1; k <= count; k++) {

            x += xAdd;
            y += yAdd;

            if (skip_count > 0) {
                skip_count--;
            } else {
                skip_count = getRandomUInt(skipMax);

                // Each bend point is the exact line position plus a random offset in each axis.
                x2 = (x >> 8) + getRandomInt(jitter);
                y2 = (y >> 8) + getRandomInt(jitter);

                g.setColor(col1);
                g.drawLine(x1, y1, x2, y2);

                x1 = x2;
                y1 = y2;
            }
            
            
            // The last segment ends exactly at the requested endpoint whatever the jitter; with
            // count 0 the loop never runs and nothing is drawn.
            if(k==count){
 		g.drawLine(x1, y1, last_x2, last_y2);
            }
            
        }

    }

    public static void deleteColor() {

        // One frame of the colour clear started by deleteColor(int): at frame 20 the marked pieces
        // burst into particles and are removed, and at frame 30 the special piece that set it off
        // is removed too.
        deleteCounter++;

        if (deleteCounter == 30) {
            // blackBonus[0][0] must hold a valid cell here; isHorizontal writes it before it calls
            // deleteColor(int).
            deleteCounter = 0;
            deletingColor = false;

            //Mazat black bonus
            bug[blackBonus[0][0]] = 0;
            bug_frame[blackBonus[0][0]] = 0;

            if (levelData.board[blackBonus[0][0]] > 1) {
                levelData.board[blackBonus[0][0]]--;
            }


        } else if (deleteCounter == 20) {

            // Ten particles per marked cell, each coloured from one of the five effectColors
            // entries.
            for (int i = 0; i < 100; i++) {
                if (delete_full_color[i] != 0) {
                    for (int j = 0; j < 10; j++) {
                        int particlesVelocity = (1 - (getRandomInt(3)));
                        Particles.createParticle(
                                ((i % BOARD_ROW) * LAND_SIZE + (LAND_SIZE >> 1) + X.game.LEFT_OFFSET),
                                (((i / BOARD_ROW) * LAND_SIZE) + X.game.TOP_OFFSET + (LAND_SIZE >> 1)),
                                (((i / BOARD_ROW) * LAND_SIZE) + X.game.TOP_OFFSET + getRandomInt(5) + (LAND_SIZE >> 1)),
                                particlesVelocity, -30,
                                ((particlesVelocity <= 0) ? -5 : (5)),
                                10, 2, effectColors[getRandomUInt(5)]);
                    }
                }
            }

            // Each removed piece gives 5 points, starts its popup and removes one layer above 1.
            for (int i = 0; i < 100; i++) {
                if (delete_full_color[i] != 0) {
                    bug[i] = 0;
                    delete_full_color[i] = 0;

                    show_score[i] = 0;
                    show_score_inc = 0;
                    
                    score += 5;
                    X.game.totalScore += 5;
                    showScore = true;
                    
                    if (levelData.board[i] > 1) {
                        levelData.board[i]--;
                    }
                }
            }

            // Checks winning after the colour is gone, then calls X.game.makeBoardImage.
            checkWin();
            X.game.makeBoardImage();

        } else if (deleteCounter > 20) {
            // Frames 21 to 29 update the burst particles.
            Particles.updateParticles();
        }
    }

    /**
     * Colours as 0xRRGGBB values.
     */
    public static int[] effectColors = {0, 0xffffff, 0x555555, 0x999999, 0xAAAAAA};
    public static int[] landColors = {   0x83611E, 0x6D5018, 0x5D4312, 0x533C10, 0x3B2A09,
        0x747673, 0x5E6769, 0x3F4D50, 0x3F4D50, 0x171D1A

    };

    public static void levelWin() {

    }

    public static void runGameMain() {

        // While paused, no frame of play runs.
        if (!gamePaused) {
            runGame();
        }

        if (win) {
            levelWin();
        }
    }

    /*
     NAHRATE RESOURCES
     */
    public static Image img_bug, img_menu, img_multip, img_multip_worm, imgSelector, img_small_bug, background, img_land, img_fly, img_add_bug,
            img_path, img_bonusy, img_worm, img_score, img_splash, img_wood, img_button, img_font, img_cross, img_listok, logo, play_on_way, selectedLand, img_selectorTransp;
    /**
     * Each sprite is cut into equal-width frames of one image, with the count given per image in
     * loadRes.
     */
    public static Sprite spr_bug, spr_multip_worm, spr_small_bug, spr_land, spr_fly, spr_add_bug, spr_path, spr_bonusy, spr_worm, spr_button, spr_selected_land, spr_selector;

    public static void loadRes(int res, int action) {
        // Loads or releases one group of images; action LOAD loads, any other value only releases.
        // Values without a case, such as LOAD_MENU, only set loading, which loadLevel clears
        // afterwards.
        loading = true;
        switch (res) {
            case LOAD_GAME_BACKGROUND_1:
                System.out.println("LOAD_GAME_BACKGROUND_1");
                // The old images are dropped and the collector run before the new ones are
                // created, so both never need memory at once.
                background = null;
                img_listok = null;
                System.gc();
                if (action == Game.LOAD) {
                    // A failed load is only printed, leaving the image null.
                    try {
                        background = Image.createImage("/background_1.png");
                    } catch (Exception e) {
                        System.out.println("Cant load background 1");
                    }
                }
                break;
            case LOAD_GAME_BACKGROUND_2:
                System.out.println("LOAD_GAME_BACKGROUND_2");
                background = null;
                img_listok = null;
                System.gc();
                if (action == Game.LOAD) {
                    try {
                        background = Image.createImage("/background_2.png");
                    } catch (Exception e) {
                        System.out.println("Cant load background 2");
                    }
                }
                break;
            case LOAD_GAME_BACKGROUND_3:
                System.out.println("LOAD_GAME_BACKGROUND_3");
                background = null;
                img_listok = null;
                System.gc();
                if (action == Game.LOAD) {
                    try {
                        background = Image.createImage("/background_3.png");
                        // Only the third background also needs the listok image.
                        img_listok = Image.createImage("/listok.png");
                    } catch (Exception e) {
                        System.out.println("Cant load background 3");
                    }
                }
                break;
            case LOAD_BUGS:
                // Drawing of the game stays off while its images are being replaced and comes back
                // on only when every load below succeeds; after any failure it stays off.
                X.game.paintGame = false;

                img_bug = null;
                img_multip = null;
                img_multip_worm = null;
                img_small_bug = null;
                img_land = null;
                img_fly = null;
                img_add_bug = null;
                img_path = null;
                img_bonusy = null;
                img_worm = null;
                img_score = null;
                img_wood = null;
                img_cross = null;

                spr_bug = null;
                spr_multip_worm = null;
                spr_small_bug = null;
                spr_land = null;
                spr_fly = null;
                spr_add_bug = null;
                spr_path = null;
                spr_bonusy = null;
                img_menu = null;

                // Frees the released images before the loads below allocate new ones.
                System.gc();

                if (action == Game.LOAD) {
                    try {

                        System.out.println("1");

                        img_bug = Image.createImage("/bugs.png");
                        // The sprite keeps its own reference to the image, so the field is cleared
                        // and the collector run before the next image loads.
                        spr_bug = new Sprite(img_bug, img_bug.getWidth() / 24, img_bug.getHeight());
                        img_bug = null;
                        System.gc();
                        img_small_bug = Image.createImage("/small_bugs.png");
                        spr_small_bug = new Sprite(img_small_bug, img_small_bug.getWidth() / 6, img_small_bug.getHeight());
                        small_bug_w = img_small_bug.getWidth() / 6;
                        img_small_bug = null;
                        System.gc();

                        System.out.println("2");

                        img_land = Image.createImage("/land.png");
                        // Cell size comes from the land image, three cells wide; loadLevel
                        // computes the board offset from it afterwards.
                        LAND_SIZE = img_land.getWidth() / 3;
                        spr_land = new Sprite(img_land, img_land.getWidth() / 3, img_land.getHeight());
                        img_land = null;
                        System.gc();

                        selectedLand = Image.createImage("/kocky_svetlejsie.png");
                        spr_selected_land = new Sprite(selectedLand, selectedLand.getWidth() / 4, selectedLand.getHeight());
                        selectedLand = null;
                        System.gc();

                        System.out.println("3");

                        img_multip_worm = Image.createImage("/husenica.png");
                        spr_multip_worm = new Sprite(img_multip_worm, img_multip_worm.getWidth() / 5, img_multip_worm.getHeight());
                        img_multip_worm = null;
                        System.gc();
                        
                        imgSelector = Image.createImage("/selector.png");
                        spr_selector = new Sprite(imgSelector, imgSelector.getWidth() / 3, imgSelector.getHeight());
                        imgSelector = null;
                        System.gc();
                        
                        
                        img_fly = Image.createImage("/lieta_sprite.png");
                        spr_fly = new Sprite(img_fly, img_fly.getWidth() / 18, img_fly.getHeight());
                        // The falling piece's size is the sprite height; deleteBugs uses it to
                        // centre pieces in their cells.
                        fly_w = img_fly.getHeight();
                        img_fly = null;
                        System.gc();

                        System.out.println("5");

                        img_add_bug = Image.createImage("/lienka_vznik_sprite.png");
                        spr_add_bug = new Sprite(img_add_bug, img_add_bug.getWidth() / 30, img_add_bug.getHeight());
                        add_bug_w = img_add_bug.getWidth() / 30;
                        img_add_bug = null;
                        System.gc();

                        img_path = Image.createImage("/sipka_sprite.png");
                        spr_path = new Sprite(img_path, img_path.getWidth() / 40, img_path.getHeight());
                        img_path = null;
                        System.gc();

                        System.out.println("6");

                        img_bonusy = Image.createImage("/bonusy_sprite.png");
                        spr_bonusy = new Sprite(img_bonusy, img_bonusy.getWidth() / 32, img_bonusy.getHeight());
                        img_bonusy = null;
                        System.gc();

                        // Levels below 10 use the light branch image, later levels the dark one.
                        if(level<10){
                        img_multip = Image.createImage("/vetvicka"+ ".png" );
                        }else{
                        img_multip = Image.createImage("/vetvicka_dark" + ".png" );
                        }
                        
                        img_menu = Image.createImage("/menu.png");
                        img_wood = Image.createImage("/wood.png");
                        img_cross = Image.createImage("/krizik.png");
                        img_worm = Image.createImage("/multiplikator.png");
                        img_selectorTransp = Image.createImage("/selector_transparent.png");

                        X.game.paintGame = true;
                    } catch (Exception e) {
                        System.out.println("Cant load bugs");
                    }
                }
                break;

            case LOAD_INTRO:
                // Releases the intro images; the collector is not run in this case.
                img_splash = null;
                logo = null;
                play_on_way = null;

                if (action == Game.LOAD) {
                    try {
                        img_splash = Image.createImage("/splash.png");
                        logo = Image.createImage("/l.png");
                        play_on_way = Image.createImage("/p.png");

                    } catch (Exception e) {
                        System.out.println("Cant load background 1");
                    }
                }
                break;
        }

    }

}
