/*
 * Shared helpers: Graphics anchor combinations, random numbers from one shared generator, and
 * drawing of digit strings from a single horizontal font strip by clipping to one glyph at a time.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Common {
	/**
	 * Each anchor is a sum of MIDP Graphics flags, for example 20 = TOP(16) + LEFT(4) and 6 =
	 * LEFT(4) + VCENTER(2).
	 */
	static final int ANCHOR_LEFTTOP     = 20;
	static final int ANCHOR_LEFTBOTTOM  = 36;
	static final int ANCHOR_LEFTCENTER  = 6;
	static final int ANCHOR_CENTER      = 3;
	static final int ANCHOR_CENTERBOTTOM= 33;
	static final int ANCHOR_CENTERTOP   = 17;
	static final int ANCHOR_RIGHTTOP    = 24;
	static final int ANCHOR_RIGHTBOTTOM = 40;

	
	static final Random randGenerator = new Random();

	static final int getRandomInt(int max) {
		// The result lies in -(max-1)..max-1 because % keeps the sign of nextInt(); a max of 0
		// throws ArithmeticException.
		return (randGenerator.nextInt() % max);
	}
	
	static final int getRandomUInt(int max) {
		if (max == 1) return 0;
		return (Math.abs(randGenerator.nextInt() % max));
	}
	
	static final byte getRandomByte(int max) {
		return (byte) (Math.abs(getRandomInt(max)));
	}


	static final void drawNumbers(String string,Image font,int x,int y,Graphics g) {
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();

		final int cw = font.getWidth() / NUMBERS_LENGTH;
		final int ch = font.getHeight();

		for (int loop = 0; loop < string.length(); loop++) {
			final int index = NUMBERS.indexOf(string.charAt(loop));
			if (index < 0) {
				// Characters not in NUMBERS leave a 3-pixel gap instead of a glyph.
				x += 3;
			} else {
				// clip to one glyph and shift the font strip so the wanted glyph lands in it
				g.setClip(x, y, cw, ch);
				// With an 11-glyph strip 110 pixels wide, cw is 10; for '3' the strip is drawn at
				// x-30, so its columns 30..39 fall inside the one-glyph clip.
				final int xxMove = cw * index;
				g.drawImage(font, x-xxMove, y, ANCHOR_LEFTTOP);
				
				x += cw + 1;
			}
		}

		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
}
	
	static final String NUMBERS = "0123456789x";
	static final int NUMBERS_LENGTH = 11;	
}
