/**
 * Shortest path over Game.path (0 free, 1 blocked) in 4-neighbour steps.
 * The cells are added from the destination back to the cell next to the start,
 * on top of the krokyCount the caller set.
 */
public class pathfinding {

    public int krokyCount;
    public int[] krokyX;
    public int[] krokyY;
    public String sPath = "";

    private int width, height;
    private int[] from;
    private int[] queue;

    private static final int[] DX = {0, 0, 1, -1};
    private static final int[] DY = {1, -1, 0, 0};

    public pathfinding(int width, int height) {
        this.width = width;
        this.height = height;
        // A path has fewer than width*height cells. The extra slots allow for the krokyCount the
        // caller starts from.
        krokyX = new int[width * height + 3];
        krokyY = new int[width * height + 3];
        from = new int[width * height];
        queue = new int[width * height];
    }

    public void findPath(int fromX, int fromY, int toX, int toY) {
        sPath = "";
        for (int i = 0; i < from.length; i++) {
            from[i] = -1;
        }
        // Cells are numbered y*width+x. With width 10, (3,2) is cell 23.
        int start = fromY * width + fromX;
        int target = toY * width + toX;
        int head = 0, tail = 0;
        // -1 marks an unreached cell. The start points to itself so it is never queued again.
        from[start] = start;
        queue[tail++] = start;
        // Breadth-first order makes the first time the target is reached a shortest path. The
        // search stops there.
        while (head < tail && from[target] == -1) {
            int cell = queue[head++];
            for (int d = 0; d < 4; d++) {
                int x = cell % width + DX[d];
                int y = cell / width + DY[d];
                // Game.path is indexed [x][y], unlike the flat cell numbers.
                if (x >= 0 && y >= 0 && x < width && y < height && from[y * width + x] == -1 && Game.path[x][y] == 0) {
                    from[y * width + x] = cell;
                    queue[tail++] = y * width + x;
                }
            }
        }
        // With no path, or no move, krokyCount and the arrays are left untouched and sPath stays
        // empty.
        if (from[target] == -1 || target == start) {
            return;
        }
        StringBuffer moves = new StringBuffer();
        for (int cell = target; cell != start; cell = from[cell]) {
            krokyCount++;
            krokyX[krokyCount] = cell % width;
            krokyY[krokyCount] = cell / width;
            int prev = from[cell];
            // A difference of 1 is a horizontal step; any other difference is ±width, so the step
            // is vertical. Letters are prepended so sPath reads from start to target.
            moves.insert(0, cell - prev == 1 ? 'R' : cell - prev == -1 ? 'L' : cell > prev ? 'D' : 'U');
        }
        sPath = moves.toString();
    }
}
