/*
 * Draws text from one image strip of glyphs laid side by side. The constructor adds up the widths
 * in Fnt.KFontCharWidth to find each glyph's left edge, and glyph() maps a character to its index.
 * DrawText clips to one glyph's width at a time and shifts the whole strip left, so only that
 * glyph shows.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font: one strip of glyphs, in the order and widths of Fnt.KFontChar / Fnt.KFontCharWidth.
 * A character the strip lacks is drawn as a space.
 */
public class BmpFont {

    private Image strip;
    /**
     * Left x of each glyph in the strip; widths 4, 6, 5 give edges 0, 4, 10.
     */
    private int[] glyphX = new int[Fnt.KFontChar.length];
    private int space;

    public BmpFont(String resource) throws IOException {
        strip = Image.createImage(resource);
        int x = 0;
        for (int i = 0; i < Fnt.KFontChar.length; i++) {
            glyphX[i] = x;
            x += Fnt.KFontCharWidth[i];
            if (Fnt.KFontChar[i] == ' ') {
                space = i;
            }
        }
    }

    private int glyph(char c) {
        for (int i = 0; i < Fnt.KFontChar.length; i++) {
            if (Fnt.KFontChar[i] == c) {
                return i;
            }
        }
        // Unknown characters use the space glyph's index, which stays 0 if the table holds no
        // space.
        return space;
    }

    public int getHeight() {
        return strip.getHeight();
    }

    public int GetTextWidth(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += Fnt.KFontCharWidth[glyph(text.charAt(i))];
        }
        return w;
    }

    public void DrawText(Graphics g, int x, int y, String text) {
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        for (int i = 0; i < text.length(); i++) {
            int idx = glyph(text.charAt(i));
            g.clipRect(x, y, Fnt.KFontCharWidth[idx], strip.getHeight());
            g.drawImage(strip, x - glyphX[idx], y, Graphics.TOP | Graphics.LEFT);
            // Restores the caller's clip, because clipRect only narrows it and the next glyph
            // needs its own rectangle.
            g.setClip(clipX, clipY, clipW, clipH);
            x += Fnt.KFontCharWidth[idx];
        }
    }
}
