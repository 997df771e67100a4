/**
 * Integer constants shared by the game: screen mode ids, main-menu entry indices, game types,
 * eight directions plus none, key-state bit masks, screen delays and a changeable default screen
 * size.
 */
public class Defines {
	/**
	 * Mode ids are distinct and run 0..15 without gaps.
	 */
	public static final int MODE_SPLASH = 0;
	public static final int MODE_POW	= 1;
	public static final int MODE_LOGO	= 2;
	public static final int MODE_MAIN_MENU = 3;
	public static final int MODE_ENABLE_SOUNDS = 4;
	public static final int MODE_OPTIONS = 5;
	public static final int MODE_GAME_MENU = 6;
	public static final int MODE_GAME = 7;
	public static final int MODE_WIN_GAME = 8;
	public static final int MODE_INSTRUCTIONS = 9;
	public static final int MODE_GAME_OVER = 10;
	public static final int MODE_IN_GAME_MENU = 11;
	public static final int MODE_IN_GAME_INSTRUCTIONS = 12;
	public static final int MODE_SCORE = 13;
    public static final int MODE_REWRITE = 14;
    public static final int MODE_LANGUAGES = 15;
	
	/**
	 * Indices of main-menu entries, 0..5.
	 */
	public static final int NEW_GAME = 0;
	public static final int OPTIONS = 1;
	public static final int INSTRUCTIONS = 2;
	public static final int TOP_SCORE = 3;
	public static final int QUIT = 4;
    public static final int GMG = 5;

    /**
     * Game type ids.
     */
    public static final int ARCADE = 0;
    public static final int ACTION = 1;
    public static final int ZEN = 2;
    
    	//directions
	public static final int DIR_DOWN = 0;
	/**
	 * Direction codes run 0..7; DIR_NONE (8) means no direction.
	 */
	public static final int DIR_UP = 1;
	public static final int DIR_RIGHT = 2;
	public static final int DIR_LEFT = 3;
	public static final int DIR_UPLEFT = 4;
	public static final int DIR_UPRIGHT = 5;
	public static final int DIR_DOWNLEFT = 6;
	public static final int DIR_DOWNRIGHT = 7;
        public static final int DIR_NONE = 8;
                
	//keys
	public static final int UP_PRESSED = 0x2;
	/**
	 * Each key mask is a single bit, 1 shifted by the MIDP Canvas game-action code (UP 1 gives
	 * 0x2, FIRE 8 gives 0x100), the layout GameCanvas.getKeyStates() reports, so masks can be ORed
	 * together and tested with &.
	 */
	public static final int DOWN_PRESSED = 0x40;
	public static final int LEFT_PRESSED = 0x4;
	public static final int RIGHT_PRESSED = 0x20;
	public static final int FIRE_PRESSED = 0x100;
	public static final int GAME_A_PRESSED = 0x200;
	public static final int GAME_B_PRESSED = 0x400;
    public static final int GAME_D_PRESSED = 0x1000;
    
    public static final int DELAY_SPLASH   = 3000;
    public static final int DELAY_LOGO     = 5000;
    public static final int DELAY_POW      = 3000;
    
    public static final int RUN_LENGTH     = 35;
    
    /**
     * Not final, so other code can replace the 320 by 240 default at run time.
     */
    static int WIDTH = 320, HEIGHT = 240;
}
