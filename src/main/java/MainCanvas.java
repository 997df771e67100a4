/*
 * Runs the game's screens as a state machine on mode. A thread started by the first showNotify
 * calls frame() and then paintAll() about every Defines.RUN_LENGTH ms, while keyPressed, on the
 * display's event thread, moves between modes. Both take the canvas lock, so a key and a frame
 * never interleave. Intro modes advance on timers, and menus share menuSelected, which setMode
 * resets. Game modes hand each frame to the static Game and draw its board, bugs, effects and HUD,
 * with settings and saves kept through State.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game's canvas: intro screens, menus, the game screen and its frame thread.
 */
public class MainCanvas extends GameCanvas implements Runnable {

    // online scores on: ScoreCanvas offers SEND/SYNCHRONIZE and the POW screen shows
    static boolean POW = true;
    /**
     * Index into the per-language string arrays of gameData.
     */
    static int activeLanguage = 0;
    static BmpFont fontSN;
    /**
     * While true, run() neither advances nor paints frames.
     */
    static boolean hideNotify = false;
    /**
     * Request for menu music: frame() starts it once a menu mode is up and resumeCounter has run
     * out, then clears the request.
     */
    static boolean menuMusic = true;
    static int totalScore = 0;

    gameData data;
    BmpFont bmpFont;
    CFont cFont;
    Game game;
    State state;

    int mode = Defines.MODE_SPLASH;
    /**
     * lastRun is the time up to which timePlay has been counted; runLen is the start of the
     * current frame.
     */
    long lastRun, runLen;
    /**
     * Frames to wait after the canvas is shown again before menu music restarts.
     */
    int resumeCounter = 0;
    boolean effect = true, sounds = true, vibration = true;

    int gameMenuCount = 3;
    int gameMenuSelected = Defines.ARCADE;
    long timePlay;
    int turns, bugsDeleted;
    /**
     * Game keys act only while boardActive is true, and the board is drawn only while paintGame is
     * true.
     */
    boolean boardActive, paintGame;
    /**
     * Screen position of the board's top-left corner, used for the board image, sprites and the
     * cursor.
     */
    int LEFT_OFFSET, TOP_OFFSET;
    int Check2X, Check2Y;
    int multipX, wormX, wormClip, wormOffsetX;

    Image splash, landscape;
    Sprite sprMenuButtons;
    int menuButtonX, menuButtonW, menuButtonH;
    int tableH = 6;

    private Thread thread = null;
    private Image boardImage;
    private long modeStart;
    /**
     * Highlighted item of the current menu. setMode resets it to 0, so callers that want another
     * item set it after setMode.
     */
    private int menuSelected = 0;

    private static final int MENU_SPACING = 4;
    /**
     * y of the top and bottom wood bars of the HUD.
     */
    private static final int HUD_TOP = 2, HUD_BOTTOM = 212;

    static void trace(String s) {
        System.out.println(s);
    }

    public MainCanvas() {
        super(false);
        setFullScreenMode(true);
        data = new gameData();
        try {
            bmpFont = new BmpFont("/font.png");
            Image buttons = Image.createImage("/menu_buttons.png");
            // The button image holds two stacked frames; paintMenu uses frame 1 for the
            // highlighted item and frame 0 for the others.
            sprMenuButtons = new Sprite(buttons, buttons.getWidth(), buttons.getHeight() / 2);
        } catch (IOException e) {
            trace("Cant load font: " + e);
        }
        fontSN = bmpFont;
        cFont = new CFont();
        cFont.setFont(bmpFont);
        menuButtonW = sprMenuButtons.getWidth();
        menuButtonH = sprMenuButtons.getHeight();
        // Centres the buttons horizontally: a 240-wide screen and 160-wide buttons give x 40.
        menuButtonX = (Defines.WIDTH - menuButtonW) >> 1;
        // Centres the board vertically: a 240-high screen and a 200-pixel board give 20.
        TOP_OFFSET = (Defines.HEIGHT - Game.BOARD_ROW * Game.LAND_SIZE) >> 1;
        multipX = 254;
        wormOffsetX = 14;
        game = new Game();
        state = new State();
        Particles.initParticles();
        Game.loadRes(Game.LOAD_INTRO, Game.LOAD);
        // The splash image also serves as the backdrop of menus and dialogs.
        splash = Game.img_splash;
        setMode(Defines.MODE_SPLASH);
    }

    long now() {
        return System.currentTimeMillis();
    }

    /**
     * Adds the time since lastRun to timePlay. lastRun is reset whenever play is not running, so
     * paused time is not counted.
     */
    void updateTime() {
        long t = now();
        timePlay += t - lastRun;
        lastRun = t;
    }

    void vibrate() {
        if (vibration) {
            Display.getDisplay(X.getInstance()).vibrate(200);
        }
    }

    void setMode(int newMode) {
        mode = newMode;
        modeStart = now();
        menuSelected = 0;
    }

    protected void showNotify() {
        hideNotify = false;
        // Hidden time is not counted into timePlay.
        lastRun = now();
        if (thread == null) {
            // settings and saved games are read once X.game is this canvas
            state.loadGame(State.RS_SETTINGS);
            state.loadGame(State.RS_LOADSAVE);
            // The thread is created once; later showNotify calls only clear hideNotify.
            thread = new Thread(this);
            thread.start();
        }
    }

    protected void hideNotify() {
        hideNotify = true;
        // Menu music waits 10 frames after the canvas returns.
        resumeCounter = 10;
        X.soundManager.Stop();
        menuMusic = true;
    }

    public void run() {
        while (true) {
            runLen = now();
            boolean flush = false;
            // Same lock as the synchronized keyPressed, so mode changes from keys never happen
            // halfway through a frame.
            synchronized (this) {
                if (!hideNotify) {
                    frame();
                    if (isShown()) {
                        paintAll(getGraphics());
                        flush = true;
                    }
                }
            }
            // outside the lock: flushGraphics waits for the display's event thread, which may be waiting in keyPressed
            if (flush) {
                flushGraphics();
            }
            try {
                // Sleeps for the rest of the frame budget, but at least 1 ms so that a slow frame
                // still yields: a budget of 50 ms and a 30 ms frame give 20 ms.
                Thread.sleep(Math.max(1, Defines.RUN_LENGTH - (now() - runLen)));
            } catch (InterruptedException e) {
            }
        }
    }

    private boolean inMenus() {
        // MODE_SCORE counts as a menu, so menu music plays behind the score table.
        return mode == Defines.MODE_MAIN_MENU || mode == Defines.MODE_OPTIONS || mode == Defines.MODE_GAME_MENU
                || mode == Defines.MODE_INSTRUCTIONS || mode == Defines.MODE_LANGUAGES || mode == Defines.MODE_REWRITE
                || mode == Defines.MODE_SCORE;
    }

    private void frame() {
        // Portrait orientation is treated as the wrong size: keys are ignored and only the warning
        // is drawn.
        ScoreCanvas.WRONG_SIZE = getWidth() < getHeight();
        long time = now() - modeStart;
        // The intro chain runs splash, then POW only when POW is set, then logo, then the sound
        // question, each timed from setMode's modeStart.
        if (mode == Defines.MODE_SPLASH && time > Defines.DELAY_SPLASH) {
            setMode(POW ? Defines.MODE_POW : Defines.MODE_LOGO);
        } else if (mode == Defines.MODE_POW && time > Defines.DELAY_POW) {
            setMode(Defines.MODE_LOGO);
        } else if (mode == Defines.MODE_LOGO && time > Defines.DELAY_LOGO) {
            setMode(Defines.MODE_ENABLE_SOUNDS);
        }
        if (inMenus() && menuMusic) {
            if (resumeCounter > 0) {
                resumeCounter--;
            } else {
                menuMusic = false;
                X.soundManager.Play(X.MUSIC_MENU_ID, -1);
            }
        }
        // Game logic runs only in play or win modes while unpaused; otherwise lastRun is kept at
        // the present, so updateTime counts no menu or pause time.
        if ((mode == Defines.MODE_GAME || mode == Defines.MODE_WIN_GAME) && !Game.gamePaused) {
            Game.runGameMain();
        } else {
            lastRun = now();
        }
    }

    // ---------------------------------------------------------------- keys

    protected synchronized void keyPressed(int keyCode) {
        if (ScoreCanvas.WRONG_SIZE) {
            return;
        }
        // The soft keys are matched on the raw key code and get action 0, so they never also count
        // as UP, DOWN or FIRE.
        boolean left = keyCode == X.FN_KEY_LEFT, right = keyCode == X.FN_KEY_RIGHT;
        int action = left || right ? 0 : getGameAction(keyCode);
        switch (mode) {
            case Defines.MODE_ENABLE_SOUNDS:
                if (left || right) {
                    // The left soft key turns sound on and the right one turns it off.
                    sounds = left;
                    state.saveGame(State.RS_SETTINGS);
                    menuMusic = true;
                    setMode(Defines.MODE_MAIN_MENU);
                }
                break;
            case Defines.MODE_MAIN_MENU:
                // The main menu has QUIT + 1 items, indices 0 to QUIT.
                if (menuKeys(action, Defines.QUIT + 1)) {
                    mainMenuItem(menuSelected);
                }
                break;
            case Defines.MODE_OPTIONS:
                if (right) {
                    setMode(Defines.MODE_MAIN_MENU);
                    // Set after setMode so that the highlight returns to the Options item.
                    menuSelected = Defines.OPTIONS;
                } else if (menuKeys(action, 4)) {
                    // Item 3 opens the language list; items 0 to 2 toggle options.
                    if (menuSelected == 3) {
                        setMode(Defines.MODE_LANGUAGES);
                        menuSelected = activeLanguage;
                    } else {
                        toggleOption(menuSelected);
                    }
                }
                break;
            case Defines.MODE_LANGUAGES:
                // The right soft key goes back without a change, while FIRE picks and saves the
                // highlighted language.
                if (right || menuKeys(action, gameData.languageMenuItems.length)) {
                    if (!right) {
                        activeLanguage = menuSelected;
                        state.saveGame(State.RS_SETTINGS);
                    }
                    setMode(Defines.MODE_OPTIONS);
                    menuSelected = 3;
                }
                break;
            case Defines.MODE_INSTRUCTIONS:
            case Defines.MODE_IN_GAME_INSTRUCTIONS:
                if (right) {
                    // Goes back to the menu the instructions were opened from.
                    int back = mode == Defines.MODE_INSTRUCTIONS ? Defines.MODE_MAIN_MENU : Defines.MODE_IN_GAME_MENU;
                    setMode(back);
                    menuSelected = Defines.INSTRUCTIONS;
                } else if (action == UP || action == DOWN) {
                    // Scrolls one line, clamped by CFont to the visible height.
                    cFont.scroll(action == UP ? -1 : 1, instructionsHeight());
                }
                break;
            case Defines.MODE_GAME_MENU:
                if (right) {
                    setMode(Defines.MODE_MAIN_MENU);
                } else if (menuKeys(action, gameMenuCount)) {
                    gameMenuSelected = menuSelected;
                    // gameType is 1-based: item 0 gives type 1, which savedGame maps to the arcade
                    // save.
                    Game.gameType = gameMenuSelected + 1;
                    Game.zen = gameMenuSelected == Defines.ZEN;
                    // With a save for this mode, the player is first asked whether to overwrite
                    // it.
                    if (savedGame(Game.gameType)) {
                        setMode(Defines.MODE_REWRITE);
                    } else {
                        newGame();
                    }
                }
                break;
            case Defines.MODE_REWRITE:
                // The left key or FIRE starts over; the right key continues the saved game.
                if (left || action == FIRE) {
                    newGame();
                } else if (right) {
                    startLevel(true);
                }
                break;
            case Defines.MODE_GAME:
                if (left || right) {
                    // Either soft key pauses and opens the in-game menu.
                    Game.gamePaused = true;
                    setMode(Defines.MODE_IN_GAME_MENU);
                } else if (boardActive) {
                    if (action == FIRE) {
                        Game.boardAction();
                    } else if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
                        // Keeps the cursor within 0 to BOARD_ROW - 1: at x 0, LEFT leaves it at 0.
                        Game.selectX = Math.max(0, Math.min(Game.BOARD_ROW - 1,
                                Game.selectX + (action == LEFT ? -1 : action == RIGHT ? 1 : 0)));
                        Game.selectY = Math.max(0, Math.min(Game.BOARD_ROW - 1,
                                Game.selectY + (action == UP ? -1 : action == DOWN ? 1 : 0)));
                        Game.chckForTurn();
                    }
                }
                break;
            case Defines.MODE_WIN_GAME:
                if (action == FIRE) {
                    startLevel(false);
                }
                break;
            case Defines.MODE_IN_GAME_MENU:
                if (right) {
                    resumeGame();
                } else if (menuKeys(action, 6)) {
                    if (menuSelected == 0) {
                        resumeGame();
                    } else if (menuSelected == 1) {
                        saveGame();
                        // Clears the pause so it does not carry over into the next game.
                        Game.gamePaused = false;
                        menuMusic = true;
                        setMode(Defines.MODE_MAIN_MENU);
                    } else if (menuSelected == 2) {
                        openInstructions(Defines.MODE_IN_GAME_INSTRUCTIONS);
                    } else {
                        toggleOption(menuSelected - 3);
                    }
                }
                break;
        }
    }

    // UP/DOWN move the highlight; true when FIRE chose the highlighted item
    private boolean menuKeys(int action, int count) {
        if (action == UP) {
            // Adding count before subtracting keeps the index non-negative: with 4 items, UP from
            // 0 gives (0 + 3) % 4 = 3.
            menuSelected = (menuSelected + count - 1) % count;
        } else if (action == DOWN) {
            menuSelected = (menuSelected + 1) % count;
        }
        return action == FIRE;
    }

    private void mainMenuItem(int item) {
        switch (item) {
            case Defines.NEW_GAME:
                setMode(Defines.MODE_GAME_MENU);
                break;
            case Defines.OPTIONS:
                setMode(Defines.MODE_OPTIONS);
                break;
            case Defines.INSTRUCTIONS:
                openInstructions(Defines.MODE_INSTRUCTIONS);
                break;
            case Defines.TOP_SCORE:
                // MODE_SCORE is set first, so frame() treats the score screen as a menu.
                setMode(Defines.MODE_SCORE);
                X.getInstance().startScoreCanvas(true);
                break;
            case Defines.QUIT:
                X.quitApp();
                break;
        }
    }

    private void openInstructions(int newMode) {
        setMode(newMode);
        cFont.reset();
    }

    /**
     * Option 0 is effects, 1 vibration, and any other value sound; every change is saved at once.
     */
    private void toggleOption(int option) {
        if (option == 0) {
            effect = !effect;
        } else if (option == 1) {
            vibration = !vibration;
        } else {
            sounds = !sounds;
            if (sounds) {
                // Turning sound on restarts menu music except in the in-game menu.
                menuMusic = mode != Defines.MODE_IN_GAME_MENU;
            } else {
                X.soundManager.Stop();
            }
        }
        state.saveGame(State.RS_SETTINGS);
    }

    // ---------------------------------------------------------------- game flow

    private boolean savedGame(int type) {
        // Type 1 is arcade, 2 action, and any other value zen.
        return type == 1 ? State.arcade_saved : type == 2 ? State.action_saved : State.zen_saved;
    }

    // clears a turn that was under way when the level or game changed
    private void resetTurn() {
        Game.moveX = Game.INT_NULL;
        Game.moveY = Game.INT_NULL;
        Game.finding = 0;
        Game.pathFinding.krokyCount = 0;
        Game.add_animation = false;
        Game.add_animation_step = 0;
        Game.add_animation_frame = 0;
        Game.deletingColor = false;
        Game.deleteCounter = 0;
        Game.showCross = false;
        Game.nullTurnPath();
        Game.gamePaused = false;
        Game.win = false;
    }

    private void paintLoading() {
        // Paints and flushes at once, because every caller runs inside keyPressed, which holds the
        // canvas lock and keeps the frame thread from painting during the load.
        Graphics g = getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        String s = gameData.strLoading[activeLanguage];
        bmpFont.DrawText(g, (Defines.WIDTH - bmpFont.GetTextWidth(s)) >> 1, Defines.HEIGHT >> 1, s);
        flushGraphics();
    }

    private void newGame() {
        Game.level = 1;
        totalScore = 0;
        Game.score = 0;
        turns = 0;
        timePlay = 0;
        bugsDeleted = 0;
        startLevel(false);
    }

    // the next level, or the mode's saved game (saved) restored over a fresh load of its level
    private void startLevel(boolean saved) {
        X.soundManager.Stop();
        paintLoading();
        resetTurn();
        if (saved) {
            // The first loadMode supplies Game.level for the colour count and loadLevel; the
            // second applies the save again after loadLevel.
            state.loadMode(Game.gameType);
            // Colours grow with the level: level 12 gives 5.
            Game.COLOR_COUNT = Game.level < 10 ? 4 : Game.level < 20 ? 5 : 6;
            Game.resetBugs();
            game.loadLevel(Game.level);
            state.loadMode(Game.gameType);
        } else {
            game.loadNextLevel();
        }
        // The board image is rebuilt for the new layout.
        makeBoardImage();
        boardActive = true;
        // Loading time is not counted into timePlay.
        lastRun = now();
        setMode(Defines.MODE_GAME);
    }

    private void resumeGame() {
        Game.gamePaused = false;
        setMode(Defines.MODE_GAME);
    }

    void saveGame() {
        state.updateSave(Game.gameType);
        state.saveGame(State.RS_LOADSAVE);
    }

    void modeWin() {
        setMode(Defines.MODE_WIN_GAME);
    }

    void modeGameOver() {
        // Repeated calls while the score screen is up do nothing.
        if (mode == Defines.MODE_SCORE) {
            return;
        }
        boardActive = false;
        // Clears this mode's save, so a finished game cannot be continued.
        state.resetSave(Game.gameType);
        state.saveGame(State.RS_LOADSAVE);
        setMode(Defines.MODE_SCORE);
        menuMusic = true;
        X.getInstance().startScoreCanvas(false);
        // The score table has the same index as the chosen game-mode item.
        X.scoreCanvas.setActiveTable(gameMenuSelected);
        X.scoreCanvas.prepareForGetNewName(totalScore);
        X.getInstance().startScoreCanvas(true);
    }

    void modeGameCompleted() {
        modeGameOver();
    }

    // the tiles of the level drawn once over the background
    void makeBoardImage() {
        int size = Game.BOARD_ROW * Game.LAND_SIZE;
        boardImage = Image.createImage(size, size);
        Graphics g = boardImage.getGraphics();
        if (Game.background != null) {
            // The background is shifted by the board offset, so its part under the board lines up
            // when the image is drawn at LEFT_OFFSET, TOP_OFFSET.
            g.drawImage(Game.background, -LEFT_OFFSET, -TOP_OFFSET, Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i < 100; i++) {
            if (Game.levelData.board[i] > 0) {
                // Tile values 1 to 3 select land frames 0 to 2; cells with 0 stay background.
                Game.spr_land.setFrame(Game.levelData.board[i] - 1);
                // Cell index to position: with BOARD_ROW 10, index 23 is column 3, row 2.
                Game.spr_land.setPosition((i % Game.BOARD_ROW) * Game.LAND_SIZE, (i / Game.BOARD_ROW) * Game.LAND_SIZE);
                Game.spr_land.paint(g);
            }
        }
    }

    // ---------------------------------------------------------------- painting

    void paintTable(int x, int y, int w, int h, boolean light, Graphics g) {
        // A LINE_C panel with a BG_C frame inset by 2 pixels.
        g.setColor(X.LINE_C);
        g.fillRect(x, y, w, h);
        g.setColor(X.BG_C);
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
    }

    private void paintAll(Graphics g) {
        // Resets the clip, because drawing helpers may narrow it.
        g.setClip(0, 0, getWidth(), getHeight());
        if (ScoreCanvas.WRONG_SIZE) {
            paintWrongSize(g);
            return;
        }
        switch (mode) {
            case Defines.MODE_SPLASH:
                paintIntro(g, Game.img_splash);
                break;
            case Defines.MODE_POW:
                paintIntro(g, Game.play_on_way);
                break;
            case Defines.MODE_LOGO:
                paintIntro(g, Game.logo);
                break;
            case Defines.MODE_ENABLE_SOUNDS:
                paintDialog(g, gameData.strEnableSounds[activeLanguage], null);
                X.paintFNKeyButton(g, gameData.strOn[activeLanguage], true);
                X.paintFNKeyButton(g, gameData.strOff[activeLanguage], false);
                break;
            case Defines.MODE_MAIN_MENU:
                String[] items = new String[Defines.QUIT + 1];
                for (int i = 0; i < items.length; i++) {
                    items[i] = gameData.menuItems[i][activeLanguage];
                }
                paintMenu(g, items);
                break;
            case Defines.MODE_OPTIONS:
            case Defines.MODE_IN_GAME_MENU:
                boolean inGame = mode == Defines.MODE_IN_GAME_MENU;
                String[][] source = inGame ? gameData.inGameMenuItems : gameData.optionItems;
                String[] options = new String[source.length];
                for (int i = 0; i < options.length; i++) {
                    // The in-game menu's first three items are actions (negative option, no
                    // suffix); the rest map to options 0 to 2, so i 4 shows vibration with On or
                    // Off.
                    int option = inGame ? i - 3 : i;
                    boolean on = option == 0 ? effect : option == 1 ? vibration : sounds;
                    options[i] = source[i][activeLanguage] + (option >= 0 && option < 3
                            ? " " + (on ? gameData.strOn : gameData.strOff)[activeLanguage] : "");
                }
                paintMenu(g, options);
                X.paintFNKeyButton(g, data.scoreStr[ScoreCanvas.STRING_BACK][activeLanguage], false);
                break;
            case Defines.MODE_LANGUAGES:
                paintMenu(g, gameData.languageMenuItems);
                X.paintFNKeyButton(g, data.scoreStr[ScoreCanvas.STRING_BACK][activeLanguage], false);
                break;
            case Defines.MODE_GAME_MENU:
                String[] modes = new String[gameMenuCount];
                for (int i = 0; i < modes.length; i++) {
                    modes[i] = gameData.gameModeItems[i][activeLanguage];
                }
                paintMenu(g, modes);
                X.paintFNKeyButton(g, data.scoreStr[ScoreCanvas.STRING_BACK][activeLanguage], false);
                break;
            case Defines.MODE_REWRITE:
                paintDialog(g, gameData.strRewrite[activeLanguage], null);
                X.paintFNKeyButton(g, data.scoreStr[ScoreCanvas.STRING_OK][activeLanguage], true);
                X.paintFNKeyButton(g, gameData.inGameMenuItems[0][activeLanguage], false);
                break;
            case Defines.MODE_INSTRUCTIONS:
            case Defines.MODE_IN_GAME_INSTRUCTIONS:
                g.drawImage(splash, 0, 0, Graphics.TOP | Graphics.LEFT);
                paintTable(8, 8, Defines.WIDTH - 16, instructionsHeight() + 12, false, g);
                // Rewraps only when the language's text or the width changes.
                cFont.setText(gameData.strInstructions[activeLanguage], Defines.WIDTH - 32);
                cFont.paint(g, 16, 14, instructionsHeight());
                X.paintFNKeyButton(g, data.scoreStr[ScoreCanvas.STRING_BACK][activeLanguage], false);
                break;
            case Defines.MODE_GAME:
                paintGameScreen(g);
                break;
            case Defines.MODE_WIN_GAME:
                paintGameScreen(g);
                paintDialog(g, gameData.strLevel[activeLanguage] + " " + Game.level,
                        gameData.strScore[activeLanguage] + " " + totalScore);
                break;
        }
    }

    private int instructionsHeight() {
        // Leaves room for the soft-key button and the margins; the panel adds 12 pixels around it.
        return Defines.HEIGHT - menuButtonH - 28;
    }

    private void paintWrongSize(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Loaded on first need; after a failure it stays null and loading is tried again on the
        // next frame.
        if (landscape == null) {
            try {
                landscape = Image.createImage("/warning_landscape.png");
            } catch (IOException e) {
                trace("Exception :" + e);
            }
        }
        if (landscape != null) {
            g.drawImage(landscape, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void paintIntro(Graphics g, Image img) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (img != null) {
            g.drawImage(img, Defines.WIDTH >> 1, Defines.HEIGHT >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void paintMenu(Graphics g, String[] items) {
        g.drawImage(splash, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Centres the column of buttons: 5 items, 30-high buttons and spacing 4 take 170 pixels,
        // so on a 240-high screen y starts at 35.
        int y = (Defines.HEIGHT - items.length * (menuButtonH + MENU_SPACING)) >> 1;
        for (int i = 0; i < items.length; i++) {
            sprMenuButtons.setFrame(i == menuSelected ? 1 : 0);
            sprMenuButtons.setPosition(menuButtonX, y);
            sprMenuButtons.paint(g);
            bmpFont.DrawText(g, (Defines.WIDTH - bmpFont.GetTextWidth(items[i])) >> 1,
                    y + ((menuButtonH - bmpFont.getHeight()) >> 1), items[i]);
            y += menuButtonH + MENU_SPACING;
        }
    }

    // one or two lines on a panel in the middle of the screen
    private void paintDialog(Graphics g, String line1, String line2) {
        // In win mode the game screen stays visible behind the panel.
        if (mode != Defines.MODE_WIN_GAME) {
            g.drawImage(splash, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        int lines = line2 == null ? 1 : 2;
        // Panel height is the text lines plus tableH above and below and 4 more: two 12-high lines
        // with tableH 6 give 40.
        int h = lines * bmpFont.getHeight() + (tableH << 1) + 4;
        int y = (Defines.HEIGHT - h) >> 1;
        paintTable(40, y, Defines.WIDTH - 80, h, false, g);
        y += tableH + 2;
        bmpFont.DrawText(g, (Defines.WIDTH - bmpFont.GetTextWidth(line1)) >> 1, y, line1);
        if (line2 != null) {
            bmpFont.DrawText(g, (Defines.WIDTH - bmpFont.GetTextWidth(line2)) >> 1, y + bmpFont.getHeight(), line2);
        }
    }

    private int cellX(int i) {
        return LEFT_OFFSET + (i % Game.BOARD_ROW) * Game.LAND_SIZE;
    }

    private int cellY(int i) {
        return TOP_OFFSET + (i / Game.BOARD_ROW) * Game.LAND_SIZE;
    }

    private void paintBug(Graphics g, int color, int frame, int x, int y) {
        Sprite s;
        // Values of 10 or more are bonuses with 16 frames each, cycled by Game.animate; bugs 1 and
        // up have 4 frames each. Colour 2 with frame 5 gives frame 4 + 1 = 5.
        if (color >= 10) {
            s = Game.spr_bonusy;
            s.setFrame((color - 10) * 16 + (frame + Game.animate) % 16);
        } else {
            s = Game.spr_bug;
            s.setFrame((color - 1) * 4 + frame % 4);
        }
        // Centres the sprite in its cell.
        s.setPosition(x + ((Game.LAND_SIZE - s.getWidth()) >> 1), y + ((Game.LAND_SIZE - s.getHeight()) >> 1));
        s.paint(g);
    }

    private void paintGameScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Shows a loading message until the game allows painting and the board image exists.
        if (!paintGame || boardImage == null) {
            bmpFont.DrawText(g, 10, 10, gameData.strLoading[activeLanguage]);
            return;
        }
        if (Game.background != null) {
            g.drawImage(Game.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (Game.img_listok != null) {
            g.drawImage(Game.img_listok, 0, Defines.HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        }
        g.drawImage(boardImage, LEFT_OFFSET, TOP_OFFSET, Graphics.TOP | Graphics.LEFT);
        int size = Game.LAND_SIZE;

        // bugs, bonuses and the ones waiting to be born
        for (int i = 0; i < 100; i++) {
            int x = cellX(i), y = cellY(i);
            if (Game.bug[i] != 0) {
                // The selected bug at moveX, moveY is drawn over the transparent selector and
                // lifted by selectedBugY.
                if (i % Game.BOARD_ROW == Game.moveX && i / Game.BOARD_ROW == Game.moveY) {
                    g.drawImage(Game.img_selectorTransp, x, y, Graphics.TOP | Graphics.LEFT);
                    y -= Game.selectedBugY;
                }
                paintBug(g, Game.bug[i], Game.bug_frame[i], x, y);
            } else if (Game.prepairBug[i] != 0) {
                // Once the add animation reaches NEW_INCREMENT, growing bugs use 5 frames per
                // colour, stepping every two animation frames and capped at 4: colour 2 with frame
                // 7 gives 5 + 3 = 8.
                if (Game.add_animation && Game.add_animation_step >= Game.NEW_INCREMENT) {
                    Game.spr_add_bug.setFrame((Game.prepairBug[i] - 1) * 5 + Math.min(4, Game.add_animation_frame >> 1));
                    Game.spr_add_bug.setPosition(x + ((size - Game.add_bug_w) >> 1), y + ((size - Game.spr_add_bug.getHeight()) >> 1));
                    Game.spr_add_bug.paint(g);
                } else {
                    Game.spr_small_bug.setFrame(Game.prepairBug[i] - 1);
                    Game.spr_small_bug.setPosition(x + ((size - Game.small_bug_w) >> 1) + Game.shake,
                            y + ((size - Game.spr_small_bug.getHeight()) >> 1));
                    Game.spr_small_bug.paint(g);
                }
            }
        }

        // the path preview
        for (int i = 0; Game.show_turn_x[i] != Game.INT_NULL; i++) {
            // The path list ends at the first INT_NULL x. Frames below 36 are animated by
            // Game.animate, and higher ones stay fixed.
            int f = Game.turn_path_frame[i];
            Game.spr_path.setFrame(f < 36 ? f + Game.animate : f);
            Game.spr_path.setPosition(LEFT_OFFSET + Game.show_turn_x[i] * size, TOP_OFFSET + Game.show_turn_y[i] * size);
            Game.spr_path.paint(g);
        }

        // the bug on its way
        if (Game.finding == 1 && Game.pathFinding.krokyCount > 2) {
            // Drawn only when the path has more than two steps. Bonuses take dir << 2 into their
            // 16-frame run, and bugs take dir directly.
            paintBug(g, Game.moveColor, Game.moveColor >= 10 ? Game.dir << 2 : Game.dir, LEFT_OFFSET + Game.mX, TOP_OFFSET + Game.mY);
        }

        // cursor
        int sx = LEFT_OFFSET + Game.selectX * size, sy = TOP_OFFSET + Game.selectY * size;
        // The cross is drawn under the selector.
        if (Game.showCross) {
            g.drawImage(Game.img_cross, sx, sy, Graphics.TOP | Graphics.LEFT);
        }
        Game.spr_selector.setFrame(Game.selectorFrame);
        Game.spr_selector.setPosition(sx, sy);
        Game.spr_selector.paint(g);

        // removed bugs flying off
        for (int i = 0; Game.delete_direction_y[i] > 0; i++) {
            // The list ends at the first y that is not positive. Each colour has 3 frames, with
            // colours folded modulo 6.
            Game.spr_fly.setFrame(((Game.delete_color[i] - 1) % 6) * 3 + Game.animate);
            Game.spr_fly.setPosition(Game.delete_direction_x[i], Game.delete_direction_y[i]);
            Game.spr_fly.paint(g);
        }

        // lightning from the death's head to each bug of its colour
        if (Game.deletingColor && Game.blackBonus[0][0] != Game.INT_NULL) {
            // blackBonus[0][0] is the cell of the death's head; each cell marked in
            // delete_full_color gets a bolt from cell centre to cell centre.
            int b = Game.blackBonus[0][0];
            for (int i = 0; i < 100; i++) {
                if (Game.delete_full_color[i] != 0) {
                    Game.drawStorm(g, 4, 4, cellX(b) + (size >> 1), cellY(b) + (size >> 1),
                            cellX(i) + (size >> 1), cellY(i) + (size >> 1), 0xffffff);
                }
            }
        }
        Particles.paintParticles(g);

        // points rising from removed bugs
        for (int i = 0; i < 100; i++) {
            if (Game.show_score[i] != Game.INT_NULL) {
                // Shows "5" when showScore is set, otherwise 10 times the multiplier (at least 1),
                // raised by show_score pixels above the cell.
                Common.drawNumbers(Game.showScore ? "5" : String.valueOf(10 * Math.max(1, Game.multiplykator)), Game.img_worm,
                        cellX(i), cellY(i) - Game.show_score[i], g);
            }
        }
        paintHud(g);
    }

    private void paintHud(Graphics g) {
        g.drawImage(Game.img_wood, 0, HUD_TOP, Graphics.TOP | Graphics.LEFT);
        g.drawImage(Game.img_wood, 0, HUD_BOTTOM, Graphics.TOP | Graphics.LEFT);
        // Centres the text vertically in each wood bar.
        int ty = (Game.img_wood.getHeight() - bmpFont.getHeight()) >> 1;
        String s = gameData.strLevel[activeLanguage] + " " + Game.level;
        bmpFont.DrawText(g, 8, HUD_TOP + ty, s);
        s = gameData.strScore[activeLanguage] + " " + Game.score;
        bmpFont.DrawText(g, Defines.WIDTH - 8 - bmpFont.GetTextWidth(s), HUD_TOP + ty, s);
        long sec = timePlay / 1000;
        // Minutes and zero-padded seconds: 125 s gives "2:05".
        s = gameData.strTime[activeLanguage] + " " + sec / 60 + ":" + (sec % 60 < 10 ? "0" : "") + sec % 60;
        bmpFont.DrawText(g, 8, HUD_BOTTOM + ty, s);
        s = gameData.strTurns[activeLanguage] + " " + turns;
        // The wider right margin leaves room for the menu icon in the corner.
        bmpFont.DrawText(g, Defines.WIDTH - 40 - bmpFont.GetTextWidth(s), HUD_BOTTOM + ty, s);
        g.drawImage(Game.img_menu, Defines.WIDTH - 2, Defines.HEIGHT - 2, Graphics.BOTTOM | Graphics.RIGHT);

        // progress bar, 0..36
        int bar = Math.max(0, Math.min(36, Game.makeBar()));
        g.setColor(X.LINE_C);
        g.fillRect(24, 66, 20, 36 * 3 + 4);
        g.setColor(X.BG_C);
        g.fillRect(26, 68 + (36 - bar) * 3, 16, bar * 3);

        // multiplier twig with its caterpillar and number
        int twigY = 110;
        g.drawImage(Game.img_multip, multipX, twigY, Graphics.TOP | Graphics.LEFT);
        if (Game.multiplykator > 0) {
            // Clips to the twig from multipX to wormClip, so the caterpillar shows only over that
            // stretch; the max keeps the width from going negative.
            g.setClip(multipX, 0, Math.max(0, wormClip - multipX), Defines.HEIGHT);
            Game.spr_multip_worm.setFrame(Game.multipFrame % 5);
            Game.spr_multip_worm.setPosition(wormX, twigY - Game.spr_multip_worm.getHeight() + 2);
            Game.spr_multip_worm.paint(g);
            // Restores the full clip before the number is drawn.
            g.setClip(0, 0, getWidth(), getHeight());
            Common.drawNumbers("x" + Game.multiplykator, Game.img_worm, multipX + 10, twigY + Game.img_multip.getHeight() + 4, g);
        }
    }
}
