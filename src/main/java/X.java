/*
 * Main MIDlet class that also draws the score screen for its ScoreCanvas. The constructor records
 * the singleton, builds the sound manager from three parallel arrays and picks a small system
 * font; startApp builds and shows the main canvas once, and later calls repaint and notify it.
 * startScoreCanvas builds the score canvas lazily, with a layout computed from screen size and
 * button height, and shows it. The paint callbacks draw it with the main canvas's splash, sprites
 * and bitmap font. hideScoreCanvas returns to the main menu and drops the score canvas. All state
 * is static and shared, so game must exist before any score call.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class X extends MIDlet implements ScoreCanvasRendererInterface {

    /**
     * Soft-key codes are negative; ScoreCanvas receives their absolute values, 6 and 7.
     */
    static int FN_KEY_LEFT = -6;
    static int FN_KEY_RIGHT = -7;
    public static boolean fromScore = false;
    public static boolean toScore = false;

    /**
     * Recorded by paintFNKeyButton on every paint as text width plus padding.
     */
    public static int leftButtonW = 0;
    public static int rightButtonW = 0;

    public static int verticalSpacing = 5;
    /**
     * Recomputed on each background paint as button height plus twice the spacing, e.g. 30 + 10 =
     * 40.
     */
    public static int tableY;

    public static X singleton = null;
    static MainCanvas game = null;
    public static ScoreCanvas scoreCanvas = null;


    //Sound
    // song names
    private static final String[] GAME_SOUND_FILES = new String[] {
            "/menu.mid", "/win.wav", "/good.wav", "/bad.wav", "/new.wav", "/win2.wav", "/lost.wav"
    };
    // song types
    private static final byte[] GAME_SOUND_TYPES = new byte[] {
            0, 1, 1, 1, 1, 1, 1
    };
    // song playtypes
    private static final byte[] GAME_SOUND_FLAGS = new byte[] {
            4, 1, 2, 3, 4, 5, 6
    };

    public static final String POW_GAME_NAME = "CrupiCrup";

//	 Sound
    public static int MUSIC_MENU_ID = 0;
    /**
     * These values line up with positions in GAME_SOUND_FILES, so 1 matches "/win.wav" and 4
     * matches "/new.wav".
     */
    public static int MUSIC_WIN = 1;
    public static int MUSIC_MATCH = 2;
    public static int MUSIC_GAME_OVER = 3;
    public static int MUSIC_NEW = 4;

    public static SoundManager soundManager = null;

    //barvy pozadi, texu
    public static int BG_C = 0xf3f5c0;
    /**
     * 0xRRGGBB values for Graphics.setColor; lines and text share one colour.
     */
    public static int LINE_C = 0x623400;
    public static int FONT_C = 0x623400;

    public static boolean scoreActive = false;

    public static boolean konecSkore = false;

    public static Font defaultFont;

    public static X getInstance() {
        return singleton;
    }

    public X() {
        // Set first so getInstance works from startApp onward.
        X.singleton = this;

        soundManager = new SoundManager(1);
        soundManager.LoadPlayList(GAME_SOUND_FILES, GAME_SOUND_TYPES, GAME_SOUND_FLAGS);

        this.defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public void startApp() {
        // startApp runs again after a pause, so only the first call creates and shows the canvas.
        if (game == null) {
            game = new MainCanvas();
            Display.getDisplay(getInstance()).setCurrent(game);
        }
        else {
            game.repaint();
            game.showNotify();
        }
    }

    public void pauseApp() {
        // Relies on startApp having created game.
        game.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
    }

    static void quitApp() {
        // Sound is stopped before ending; destroyApp does nothing, so notifyDestroyed ends the
        // MIDlet.
        soundManager.Stop();
        X.singleton.destroyApp(true);
        X.singleton.notifyDestroyed();
    }

    public void hideScoreCanvas() {
        X.fromScore = true;
        // Uses scoreCanvas, so this must run before stopScoreCanvas clears it.
        X.scoreCanvas.chod = false;
        game.mode = Defines.MODE_MAIN_MENU;
        // Both timing fields are set to now before the main canvas is shown again.
        game.lastRun = System.currentTimeMillis();
        game.runLen = System.currentTimeMillis();
        Display.getDisplay(X.getInstance()).setCurrent(game);
        stopScoreCanvas();
    }

    public void stopScoreCanvas() {
        scoreCanvas = null;
        // Only a hint to the VM to reclaim the dropped canvas.
        System.gc();
    }

    /**
     * <p>Renderuje ramecek. Posilane parametry jsou souradnice leveho horniho rohu.</p>
     * @param g: kontex pro vykresleni
     * @param x_start: souradnice leveho horniho rohu
     * @param y_start:
     * @param width: sirka ramecku
     * @param height: vyska ramecku
     * @param canvas: reference na kanvas
     */
    public void paintBorderEdit(Graphics g, int x_start, int y_start, int width, int height, ScoreCanvas canvas) {

        g.setColor(BG_C);
        // The fill sits inside the outline: with width 100 the outline spans x to x+85 and the
        // fill x+1 to x+84; rows likewise stay one pixel inside.
        g.fillRect(x_start + 1, y_start + 2, width - 16, height - 3);

        g.setColor(LINE_C);
        g.drawRect(x_start, y_start + 1, width - 15, height - 2);

        // Leaves the text colour set for the caller's next draw.
        g.setColor(FONT_C);
    }

    public void paintRightButton(Graphics g, String text, ScoreCanvas canvas) {
        paintFNKeyButton(g, text, false);
    }

    public int getBorderEditSize() {
        // startScoreCanvas doubles this size when placing the password field.
        return 3;
    }

    public int getBorderScoreItemSize() {
        return 3;
    }

    public void paintScoreBackground(Graphics g, ScoreCanvas canvas) {

        // Resets any clip left from an earlier paint so the splash covers the whole screen.
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);

        g.drawImage(game.splash, 0, 0, Graphics.TOP
                | Graphics.LEFT);

        tableY = game.menuButtonH + (verticalSpacing << 1);

        // The header button and table title show only in score list mode.
        if (scoreCanvas.mode == ScoreCanvas.MODE_SHOW_SCORES) {
            game.sprMenuButtons.setFrame(1);
            game.sprMenuButtons.setPosition(game.menuButtonX, verticalSpacing);
            game.sprMenuButtons.paint(g);

            //Vykresleni nazvu leaderboardu
            String ziskaneLeadHeader = game.data.gameModeItems[scoreCanvas.activeTable][game.activeLanguage];

            // The left arrow shows only if a previous table exists. Since shift binds looser than
            // minus, x is (WIDTH - header) / 2 minus the arrow width, e.g. (176 - 60) / 2 - 15 =
            // 43. The y term centres the font in the button.
            if(scoreCanvas.activeTable > 0){
                game.bmpFont.DrawText(g, (Defines.WIDTH-game.bmpFont.GetTextWidth(ziskaneLeadHeader) >> 1) - game.bmpFont.GetTextWidth("<< "), verticalSpacing + (game.menuButtonH - game.bmpFont.getHeight() >> 1), "<< ");
            }

            // The right arrow shows only before the last table and starts at the header's right
            // edge, (WIDTH + header) / 2.
            if(scoreCanvas.activeTable < game.gameMenuCount-1){
                game.bmpFont.DrawText(g, (Defines.WIDTH+game.bmpFont.GetTextWidth(ziskaneLeadHeader) >> 1), verticalSpacing  + (game.menuButtonH - game.bmpFont.getHeight() >> 1), " >>");
            }

            game.bmpFont.DrawText(g, (Defines.WIDTH-game.bmpFont.GetTextWidth(ziskaneLeadHeader) >> 1), verticalSpacing + (game.menuButtonH - game.bmpFont.getHeight() >> 1), ziskaneLeadHeader);
        }

        if (scoreCanvas.mode == ScoreCanvas.MODE_SHOW_SCORES ||
            scoreCanvas.mode == ScoreCanvas.MODE_GET_NAME ||
            scoreCanvas.mode == ScoreCanvas.MODE_GET_NAME_PASS) {
            // The table is inset 10 pixels each side, and its height stops above the bottom button
            // row.
            game.paintTable(10, tableY, Defines.WIDTH - 20,
                            Defines.HEIGHT - tableY - verticalSpacing -
                            game.menuButtonH, false, g);
        }
    }

    /**
     * Vykresli tlacitko softkey
     * @param g Graphics
     * @param text String
     * @param leftKey boolean
     */
    public static void paintFNKeyButton(Graphics g, String text, boolean leftKey) {
        int bW = 0;
        int bH = 0;

        int delta = 0;
        // Wider screens get 20 pixels of button padding, others 2.
        if(Defines.WIDTH > 128){
            delta = 20;
        }
        else{
            delta = 2;
        }

        final int textW = game.bmpFont.GetTextWidth(text);

        if (leftKey) {
            System.out.println(" LAVU");
            game.sprMenuButtons.setFrame(1);
            // Shifts the sprite left so only textW + delta stays on screen, e.g. 80 - (30 + 20)
            // gives x = -30.
            game.sprMenuButtons.setPosition(0 - (game.menuButtonW - (textW + delta)), Defines.HEIGHT - game.menuButtonH);
            game.sprMenuButtons.paint(g);
            // (buttonH + fontH) / 2 above the bottom centres text in the button: with height 208,
            // button 30 and font 10, y = 188.
            game.bmpFont.DrawText(g, delta >> 1, Defines.HEIGHT - (game.menuButtonH + game.bmpFont.getHeight() >> 1), text);
            leftButtonW = textW + delta;
        }
        else {
            System.out.println(" PRAVU");
            game.sprMenuButtons.setFrame(1);
            // The right button's sprite left edge is at WIDTH - (textW + delta), and the text sits
            // half the padding in from the right edge.
            game.sprMenuButtons.setPosition(Defines.WIDTH - (textW + delta),Defines.HEIGHT - game.menuButtonH);
            game.sprMenuButtons.paint(g);
            game.bmpFont.DrawText(g, Defines.WIDTH - textW - (delta >> 1), Defines.HEIGHT - (game.menuButtonH + game.bmpFont.getHeight() >> 1), text);
            rightButtonW = textW + delta;
        }
    }

    public void paintLeftButton(Graphics g, String text, ScoreCanvas canvas) {
        paintFNKeyButton(g, text, true);
    }

    // Fills a highlighted score row and sets the text colour for it.
    public void paintBorderScoreItem(Graphics g, int x, int y, int w, int h,
                                     int line, boolean headLine,
                                     boolean highLighted, ScoreCanvas canvas) {
        if (highLighted) {
            g.setColor(BG_C);
            g.fillRect(x + 1, y + 2, w - 1, h - 4);
        }
        // Leaves the row text colour set: FONT_C on the filled row, BG_C otherwise.
        if (highLighted) {
            g.setColor(FONT_C);
        }
        else {
            g.setColor(BG_C);
        }
    }

    public void startScoreCanvas(boolean start) {
        // Built once; later calls reuse the existing canvas and skip all layout.
        if (scoreCanvas == null) {
            // This local hides the static field, with the same value 5.
            int verticalSpacing = 5;
            int tabY = game.menuButtonH + (verticalSpacing << 1);
            // Side margin of 28 pixels, so a 176-wide screen gives sizeW = 120.
            int xPos = 8 * 3 + 4;
            int yPos = tabY + 18;
            int sizeW = Defines.WIDTH - (xPos << 1);
            int sizeH;
            // On screens up to 160 high the box fills the space below the table top; taller
            // screens reserve 100 pixels.
            if (Defines.HEIGHT <= 160) {
                sizeH = Defines.HEIGHT - game.menuButtonH - tabY;
            }
            else {
                sizeH = Defines.HEIGHT - 100;
            }
            // The box height passed is 30 less than sizeH.
            scoreCanvas = new
                    ScoreCanvas(POW_GAME_NAME, this,
                                defaultFont,
                                Math.abs(FN_KEY_LEFT), 
                                Math.abs(FN_KEY_RIGHT),
                                game.gameMenuCount, 
                                xPos, 
                                yPos,
                                sizeW, 
                                sizeH - 30, 
                                Defines.WIDTH,
                                Defines.HEIGHT);

            //nastaveni pozice
            scoreCanvas.setNameTextX(xPos + 9);
            scoreCanvas.setNameTextY(scoreCanvas.editNameTextY);
            
            scoreCanvas.setPassTextX(xPos + 9);
            // The password row goes below the name box: box Y plus two borders (6), font height
            // and 2.
            scoreCanvas.setPassTextY(scoreCanvas.editNameBoxY + (
                                         getBorderEditSize() << 1) +
                                     game.fontSN.getHeight() + 2);
            scoreCanvas.editNameColor = FONT_C;
            scoreCanvas.editPassColor = FONT_C;

        }
        game.repaint();
        // Set even when start is false.
        scoreActive = true;

        // Only when start is true does the score canvas become the current display.
        if (start) {
            Display.getDisplay(X.singleton).setCurrent(scoreCanvas);
            scoreCanvas.repaintX();
        }
    }
}
