import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/** A game left alone tires out, shows the losing screen, then places its score. */
public class GameOverTest {
	@Test
	public void aGameLeftAloneIsLostAndItsScoreGoesIntoTheTable() throws Exception {
		final MyCanvas c = Host.stepped();
		Host.newGamePicked();
		Host.nextActivity();
		Host.play();
		int score = c.GamePuntos;
		assertTrue(score > 0);
		while (Host.nextActivity() == Host.GAME_BAILAR) {
			Host.play();
			score = c.GamePuntos;
		}
		c.start();
		Host.waitFor(new Callable<Object>() {
			public Object call() {
				return c.Mode == Host.MODE_FINAL;
			}
		});
		Host.stepped();
		assertEquals(0, c.GameCansancio);
		Host.key(49); // any key ends the losing screen's wait
		assertEquals(Host.MODE_HIGHSCORE, c.Mode);
		assertArrayEquals(new int[] {score, 0, 0, 0, 0}, c.HighScorePoints);
	}
}
