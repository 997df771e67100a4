import javax.microedition.lcdui.Graphics;

/**
 * Draws the parts of the score canvas that belong to the game's look (X implements it).
 */
public interface ScoreCanvasRendererInterface {

    /**
     * Every paint method also receives the score canvas, so an implementation can read the
     * canvas's state while it draws.
     */
    void paintScoreBackground(Graphics g, ScoreCanvas canvas);

    void paintBorderEdit(Graphics g, int x_start, int y_start, int width, int height, ScoreCanvas canvas);

    int getBorderEditSize();

    int getBorderScoreItemSize();

    void paintBorderScoreItem(Graphics g, int x, int y, int w, int h, int line, boolean headLine,
                              boolean highLighted, ScoreCanvas canvas);

    void paintLeftButton(Graphics g, String text, ScoreCanvas canvas);

    void paintRightButton(Graphics g, String text, ScoreCanvas canvas);

    void hideScoreCanvas();
}
