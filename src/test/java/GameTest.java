/*
 * Drives the canvas by hand through Host after the @Before stops its game loop, so a tick and a
 * paint happen only when a test steps or presses a key. One test follows a new game through two
 * levels. The others reach a single activity with Host.playUntil and check its counters, the keys
 * it wants and the points it gives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/** A new game, its rounds and the four activities. */
public class GameTest {
	MyCanvas c;

	@Before
	public void stepTheGame() throws Exception {
		c = Host.stepped();
	}

	@Test
	public void newGameRunsRoundsOfTheFourActivitiesAndRaisesTheLevel() throws Exception {
		Host.newGame();
		assertEquals(Host.MODE_PERSONAJE, c.Mode);
		// Keys 6, 2 and 8 each toggle the character choice, so GameState goes 1, 0, 1 and FIRE
		// then takes the second character.
		int[] switches = {54, 50, 56};
		for (int i = 0; i < switches.length; i++) {
			Host.key(switches[i]);
			assertEquals((i + 1) % 2, c.GameState);
		}
		Host.key(Host.FIRE);
		assertEquals(Host.MODE_JUEGO, c.Mode);
		assertSame("the second character", Host.field(MyCanvas.class, "Pers2"), Host.field(MyCanvas.class, "Pers"));
		// Each level's round starts on the level screen; nextActivity passes it and the entrance
		// screen before an activity is played.
		for (int level = 1; level <= 2; level++) {
			assertEquals(Host.GAME_NIVEL, c.GameAct);
			assertEquals(level, c.GameNivel);
			Set<Integer> round = new HashSet<Integer>();
			for (int i = 0; i < 4; i++) {
				round.add(Host.nextActivity());
				int before = c.GamePuntos;
				Host.play();
				assertEquals(Host.GAME_PUNTOS, c.GameAct);
				assertTrue(c.GamePuntosPant > 0);
				// The running total gains this screen's points plus GamePuntosTime; for example,
				// 100 before, 15 and 3 give 118.
				assertEquals(before + c.GamePuntosPant + c.GamePuntosTime, c.GamePuntos);
				// Steps through the points screen so that the next pass starts on the entrance or
				// level screen.
				while (c.GameAct == Host.GAME_PUNTOS) {
					Host.step();
				}
			}
			assertEquals("each activity once a round", 4, round.size());
		}
	}

	@Test
	public void gymnasticsCopiesTheHelpersMoveTenTimes() throws Exception {
		Host.newGamePicked();
		Host.playUntil(Host.GAME_GIMNASIA);
		// Eleven moves: move 0 is pressed wrong and the ten after it right. GameContadorFase gains
		// 10 for each right move, so it reads 50 after move 5 and 10 * 10 % 100 = 0 after move 10,
		// when the activity ends with 15 points.
		for (int move = 0; move <= 10; move++) {
			// GameState 1 is the moment Host.play also waits for before it presses.
			while (c.GameState != 1) {
				Host.step();
			}
			assertEquals(Host.GAME_GIMNASIA, c.GameAct);
			// Key 4 copies move 0 and key 6 the other move; move 0 takes the opposite key on
			// purpose.
			int right = c.GimnasiaMov == 0 ? 52 : 54;
			int tired = c.GameCansancio;
			if (move == 0) {
				Host.key(right == 52 ? 54 : 52);
				assertEquals("a wrong move tires", tired + 5, c.GameCansancio);
			} else {
				Host.key(right);
				assertEquals(tired, c.GameCansancio);
			}
			assertEquals(10 * move % 100, c.GameContadorFase);
		}
		assertEquals(Host.GAME_PUNTOS, c.GameAct);
		assertEquals(15, c.GamePuntosPant);
	}

	@Test
	public void breathingEndsAfterTwentyFivePressesOfFive() throws Exception {
		Host.newGamePicked();
		Host.playUntil(Host.GAME_RESPIRAR);
		// 24 presses of 5 keep the activity running; the 25th ends it with 10 points.
		for (int press = 1; press < 25; press++) {
			Host.key(53);
		}
		assertEquals(Host.GAME_RESPIRAR, c.GameAct);
		Host.key(53);
		assertEquals(Host.GAME_PUNTOS, c.GameAct);
		assertEquals(10, c.GamePuntosPant);
	}

	@Test
	public void eatingAlternatesFourAndSixFromFourTwentyTimes() throws Exception {
		Host.newGamePicked();
		Host.playUntil(Host.GAME_COMER);
		// 6 pressed before any 4 does nothing, and a repeated 4 counts once, so GameContadorFase
		// goes 0, 0, 5, 5.
		Host.key(54);
		assertEquals("6 does not start", 0, c.GameContadorFase);
		Host.key(52);
		Host.key(52);
		assertEquals("4 twice counts once", 5, c.GameContadorFase);
		// Presses 2 to 19 alternate 6 and 4, leaving the 20th press, a 6, to end the activity with
		// 5 points.
		for (int press = 2; press < 20; press++) {
			Host.key(press % 2 == 0 ? 54 : 52);
		}
		assertEquals(Host.GAME_COMER, c.GameAct);
		Host.key(54);
		assertEquals(Host.GAME_PUNTOS, c.GameAct);
		assertEquals(5, c.GamePuntosPant);
	}

	@Test
	public void danceRepeatsTheHelpersSequenceThatGrowsByOne() throws Exception {
		Host.newGamePicked();
		Host.playUntil(Host.GAME_BAILAR);
		int length = c.NumBailaMovs;
		// The sequence is as long as the level number.
		assertEquals(c.GameNivel, length);
		// Waits for the helper's showing phase to end, as Host.play presses only once BailaMode is
		// 1.
		while (c.BailaMode == 0) {
			Host.step();
		}
		int tired = c.GameCansancio;
		// The key one past the first move, modulo 4, can never match it; it raises GameCansancio
		// and leaves CurrentMov at 0.
		Host.key(Host.DANCE_KEYS[(c.BailaMovs[0] + 1) % 4]);
		assertTrue("a wrong step tires", c.GameCansancio > tired);
		assertEquals(0, c.CurrentMov);
		for (int move = 0; move < length; move++) {
			while (c.GameState != 0) {
				Host.step();
			}
			Host.key(Host.DANCE_KEYS[c.BailaMovs[move]]);
			assertEquals(move + 1, c.CurrentMov);
		}
		// BailaMovs already holds the move after the shown length. Pressed during the last step's
		// animation, it must still leave the round ending with the sequence one longer.
		Host.key(Host.DANCE_KEYS[c.BailaMovs[length]]); // the next move, during the last step's animation
		for (int i = 0; c.BailaMode == 1; i++) {
			Host.guard(i);
			Host.step();
		}
		assertEquals("the helper shows a longer sequence", length + 1, c.NumBailaMovs);
	}

	@Test
	public void danceAfterLevelTenRepeatsTheTenMovesItHas() throws Exception {
		Host.newGamePicked();
		Host.playUntil(Host.GAME_BAILAR);
		// Level 11, with firstRender set, makes the next step set the dance up again; the length
		// is capped at 10 rather than 11, and play() can still finish it.
		c.GameNivel = 11;
		Field first = MyCanvas.class.getDeclaredField("firstRender");
		first.setAccessible(true);
		first.set(c, true);
		Host.step();
		assertEquals(10, c.NumBailaMovs);
		Host.play();
		assertEquals(Host.GAME_PUNTOS, c.GameAct);
	}
}
