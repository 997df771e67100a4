/**
 * The levels: a layout of tiles (0 no tile, 1 tile, 2 one block, 3 two blocks; index y*10+x)
 * and the numbers of each level, indexed by level (1..Game.LEVEL_COUNT).
 */
public class LevelData {

    public byte[] board = new byte[100];

    /**
     * One slot more than the level count so that levels index directly from 1; slot 0 stays
     * unused.
     */
    public int[] centerLevel = new int[Game.LEVEL_COUNT + 1];
    public int[] startPosition = new int[Game.LEVEL_COUNT + 1];
    public int[] addNext = new int[Game.LEVEL_COUNT + 1];
    public int[] actionScore = new int[Game.LEVEL_COUNT + 1];
    public int[] actionDec = new int[Game.LEVEL_COUNT + 1];

    // one layout for levels 1-10, 11-20 and 21-30, ten rows of ten cells
    private static final String[] LAYOUTS = {
        "1111111111" +
        "1111111111" +
        "1111111111" +
        "1112222111" +
        "1112332111" +
        "1112332111" +
        "1112222111" +
        "1111111111" +
        "1111111111" +
        "1111111111",

        "0011111100" +
        "0111111110" +
        "1112111211" +
        "1121111121" +
        "1111331111" +
        "1111331111" +
        "1121111121" +
        "1112111211" +
        "0111111110" +
        "0011111100",

        "2111001112" +
        "1211001121" +
        "1131111311" +
        "1111221111" +
        "0012332100" +
        "0012332100" +
        "1111221111" +
        "1131111311" +
        "1211001121" +
        "2111001112",
    };

    public LevelData() {
        // Integer division moves the values in steps: level 12 gives startPosition 9, addNext 4,
        // actionScore 900 and actionDec 2.
        for (int level = 1; level <= Game.LEVEL_COUNT; level++) {
            centerLevel[level] = 0;
            startPosition[level] = 5 + level / 3;
            addNext[level] = 3 + level / 10;
            actionScore[level] = 300 + level * 50;
            actionDec[level] = 1 + level / 10;
        }
    }

    public void makeLevel(int level) {
        // Levels 1-10 use layout 0, 11-20 layout 1 and 21-30 layout 2; level has to stay in 1..30
        // here.
        String layout = LAYOUTS[(level - 1) / 10];
        for (int i = 0; i < 100; i++) {
            // The digits '0'..'3' become the tile values 0..3.
            board[i] = (byte) (layout.charAt(i) - '0');
        }
    }
}
