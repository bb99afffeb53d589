/*
 * Tests pieces of the game apart from its loop: GraphTextoSimple drawing into a blank image,
 * InsertHighScore called by reflection, pxSprite frame stepping for its three animation kinds, and
 * the Reloj countdown.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The text drawer, and the rules the game rests on: high-score placing, sprite stepping, the countdown. */
public class PartsTest {
	/** The leftmost column where the text drawer put its colour. */
	static int textLeft(Image image) {
		// Scans column by column, so the first hit is the leftmost blue pixel; an image with no
		// blue gives -1.
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if (Host.pixel(image, x, y) == 0x0000FF) {
					return x;
				}
			}
		}
		return -1;
	}

	static int drawnAt(GraphTextoSimple text, int x, int w, int mode) {
		Image image = Image.createImage(176, 30);
		text.draw(image.getGraphics(), x, 5, w, mode);
		return textLeft(image);
	}

	@Test
	public void textIsDrawnInItsColourLeftAlignedOrCentred() throws Exception {
		Host.start();
		GraphTextoSimple text = new GraphTextoSimple();
		text.setTexto("Nivel 3");
		text.setColor(0, 0, 255);
		text.setFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, Font.FACE_SYSTEM);
		int width = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM).stringWidth("Nivel 3");
		// The glyph's blank edge is measured once and added to the other positions. Centred at x
		// 10 in a width of 160, the text starts at 10 + (160 - 10 - width) / 2.
		int glyph = drawnAt(text, 0, 0, text.MODE_NORMAL);
		assertEquals(glyph + 20, drawnAt(text, 20, 0, text.MODE_NORMAL));
		assertEquals(glyph + 10 + (160 - 10 - width) / 2, drawnAt(text, 10, 160, text.MODE_CENTER));
	}

	@Test
	public void highScoreTakesItsPlaceBelowEqualsAndDropsTheLast() throws Exception {
		MyCanvas c = Host.start();
		// Each row gives the score to place, then the table expected from 50, 40, 30, 20, 10. 35
		// goes between 40 and 30, a tie of 40 goes below the old 40, and 5 falls below every
		// entry, leaving the table as it was.
		int[][] cases = {
			{35, 50, 40, 35, 30, 20},
			{40, 50, 40, 40, 30, 20},
			{5, 50, 40, 30, 20, 10},
		};
		for (int[] each : cases) {
			System.arraycopy(new int[] {50, 40, 30, 20, 10}, 0, c.HighScorePoints, 0, 5);
			Host.call(c, "InsertHighScore", each[0]);
			int[] expected = new int[5];
			System.arraycopy(each, 1, expected, 0, 5);
			assertArrayEquals("placing " + each[0], expected, c.HighScorePoints);
		}
	}

	static int[] frames(pxSprite sprite, int anim, int steps) throws Exception {
		sprite.setAnimAct(anim);
		int[] frames = new int[steps];
		for (int i = 0; i < steps; i++) {
			frames[i] = ((tileLoc) Host.field(sprite, "ActFrame")).x;
			sprite.next();
		}
		return frames;
	}

	@Test
	public void spriteStepsOnceLoopingOrBackAndForth() throws Exception {
		pxSprite sprite = new pxSprite();
		sprite.loadImages(null, 3, 8, 8);
		// All three animations run frames 0 to 3; they differ only in what happens after frame 3.
		sprite.setMovs(0, 0, 0, 3, 0, pxSprite.animOnce);
		sprite.setMovs(1, 0, 0, 3, 0, pxSprite.animLoop);
		sprite.setMovs(2, 0, 0, 3, 0, pxSprite.animPingPong);
		// Once holds on frame 3, loop goes back to 0, and ping-pong turns round at 3 and again at
		// 0.
		assertArrayEquals(new int[] {0, 1, 2, 3, 3, 3}, frames(sprite, 0, 6));
		assertArrayEquals(new int[] {0, 1, 2, 3, 0, 1}, frames(sprite, 1, 6));
		assertArrayEquals(new int[] {0, 1, 2, 3, 2, 1, 0, 1}, frames(sprite, 2, 8));
	}

	@Test
	public void countdownStopsAtZero() {
		Reloj reloj = new Reloj();
		reloj.Init();
		// Moving TOrig back 5500 ms counts as 5.5 s gone. A 10 s countdown then has 4 whole
		// seconds left, and a 3 s one would be below zero, so it gives 0 seconds and 0 ms.
		reloj.TOrig -= 5500;
		assertEquals(4, reloj.GetSecs(10));
		assertEquals(0, reloj.GetSecs(3));
		assertEquals(0, reloj.GetMilis(3));
	}
}
