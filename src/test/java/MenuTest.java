/*
 * Checks the menu by painting into Host's screen image and reading pixels: which band is
 * highlighted, and the text colour of the instructions and about screens. It also checks which
 * screen the soft key and FIRE return to, and that the high-score table reaches a new canvas.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The menu and the screens it opens. */
public class MenuTest {
	/**
	 * Colours the checks look for in painted pixels.
	 */
	static final int HIGHLIGHT = 0xF2D22E, INSTR_TEXT = 0xE6D8B8, ACERCA_TEXT = 0xD8E6B8;

	MyCanvas c;

	@Before
	public void toTheMenu() throws Exception {
		c = Host.stepped();
		Host.option(0);
	}

	/** The band of the menu image that is drawn highlighted. */
	int band() {
		int found = -1;
		// The bands are 18 pixels tall from y 126, and the middle row of each is read at x 90;
		// band 2, for example, is read at 126 + 36 + 9 = 171.
		for (int band = 0; band < 5; band++) {
			if (Host.pixel(90, 126 + 18 * band + 9) == HIGHLIGHT) {
				assertEquals("one band highlighted", -1, found);
				found = band;
			}
		}
		return found;
	}

	@Test
	public void keysMoveTheHighlightWrappingAndFireOpensTheOption() throws Exception {
		assertEquals(0, band());
		// Pairs of a key and the band expected after it: UP from band 0 wraps to 4 and the next
		// key brings it back to 0. Then 6, 8 and DOWN move down, and the last three keys move back
		// up.
		int[][] moves = {{Host.UP, 4}, {-4, 0}, {54, 1}, {56, 2}, {Host.DOWN, 3}, {-3, 2}, {50, 1}, {52, 0}};
		for (int[] move : moves) {
			Host.key(move[0]);
			assertEquals("after key " + move[0], move[1], band());
		}
		Host.key(Host.FIRE);
		assertEquals(Host.MODE_PERSONAJE, c.Mode);
	}

	@Test
	public void instructionsAndAboutReturnOnFireToTheScreenBeforeTheMenu() throws Exception {
		// Both screens are opened from the character screen, so FIRE must lead back there rather
		// than to the menu.
		Host.newGame();
		int[][] screens = {{1, Host.MODE_INSTR, INSTR_TEXT}, {2, Host.MODE_ACERCA, ACERCA_TEXT}};
		for (int[] screen : screens) {
			Host.option(screen[0]);
			Host.key(Host.FIRE);
			assertEquals(screen[1], c.Mode);
			assertEquals(screen[2], Host.pixel(20, 50));
			Host.key(Host.FIRE);
			assertEquals(Host.MODE_PERSONAJE, c.Mode);
		}
	}

	void softKeyOpensTheMenuFrom(int screen) throws Exception {
		assertEquals(screen, c.Mode);
		Host.key(Host.SOFT);
		assertEquals(Host.MODE_OPTIONS, c.Mode);
		assertEquals(screen, c.ModeOld);
	}

	@Test
	public void softKeyOpensTheMenuFromAnyOtherScreen() throws Exception {
		// Pressed on the menu itself, the soft key keeps the menu and leaves ModeOld as it was.
		int before = c.ModeOld;
		Host.key(Host.SOFT);
		assertEquals("the menu stays", Host.MODE_OPTIONS, c.Mode);
		assertEquals(before, c.ModeOld);
		Host.newGame();
		softKeyOpensTheMenuFrom(Host.MODE_PERSONAJE);
		Host.newGamePicked();
		Host.nextActivity();
		softKeyOpensTheMenuFrom(Host.MODE_JUEGO);
		Host.option(3);
		Host.key(Host.FIRE);
		softKeyOpensTheMenuFrom(Host.MODE_HIGHSCORE);
	}

	@Test
	public void highScoresShownFromTheMenuAreSavedAndLoadedAtStart() throws Exception {
		// Two different tables, so the second check cannot pass on what the first one saved.
		int[][] tables = {{500, 400, 300, 200, 100}, {900, 800, 70, 6, 5}};
		for (int[] table : tables) {
			System.arraycopy(table, 0, c.HighScorePoints, 0, 5);
			Host.option(3);
			Host.key(Host.FIRE);
			assertEquals(Host.MODE_HIGHSCORE, c.Mode);
			// A fresh canvas's init reads the table back from the record store, which the host
			// keeps in memory.
			MyCanvas restarted = new MyCanvas();
			restarted.init(Host.midlet);
			assertArrayEquals(table, restarted.HighScorePoints);
			Host.key(Host.FIRE);
			assertEquals(Host.MODE_OPTIONS, c.Mode);
		}
	}
}
