/*
 * Wraps text into lines no wider than a pixel width, measured with BmpFont, and scrolls them by a
 * first visible line. setText rebuilds the lines only when the text or width changes, and setFont
 * clears the cached text to force a rewrap. scroll clamps the top line, and paint draws only the
 * whole lines that fit in the given height.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text area: wraps a long text ('\n' = new line) to a width in the bitmap font and scrolls it.
 */
public class CFont {

    private BmpFont font;
    private Vector lines = new Vector();
    private String text = null;
    private int width;
    private int top = 0;

    public void setFont(BmpFont font) {
        this.font = font;
        text = null;
    }

    public void reset() {
        top = 0;
    }

    public void setText(String newText, int newWidth) {
        if (newText.equals(text) && newWidth == width) {
            return;
        }
        text = newText;
        width = newWidth;
        lines.removeAllElements();
        StringBuffer line = new StringBuffer();
        int i = 0;
        // Looping up to i == length handles the last word, so an empty text yields one empty line
        // and a text ending in '\n' gets a trailing empty line.
        while (i <= text.length()) {
            int end = i;
            while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                end++;
            }
            String word = text.substring(i, end);
            // A single word wider than the width is still put alone on a line, so a line can be
            // wider than the width.
            if (line.length() > 0 && font.GetTextWidth(line.toString() + " " + word) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
            if (end >= text.length() || text.charAt(end) == '\n') {
                lines.addElement(line.toString().trim());
                line.setLength(0);
            }
            i = end + 1;
        }
    }

    // moves the text by whole lines; the last line stays in the area of height h
    public void scroll(int delta, int h) {
        // Highest first line that still fills the area: 12 lines, h 50 and font height 10 give 5
        // visible lines, so top stops at 7.
        int max = lines.size() - h / font.getHeight();
        top = Math.max(0, Math.min(top + delta, Math.max(max, 0)));
    }

    public int getTop() {
        return top;
    }

    public void paint(Graphics g, int x, int y, int h) {
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        g.clipRect(x, y, width, h);
        for (int i = top; i < lines.size() && (i - top + 1) * font.getHeight() <= h; i++) {
            font.DrawText(g, x, y + (i - top) * font.getHeight(), (String) lines.elementAt(i));
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
