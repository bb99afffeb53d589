/*
 * Runs the game loop on its own thread and pauses it twice, first with hideNotify and then with
 * pauseApp. Over 1.5 s, GameCount and the clock must hold still. After showNotify, TOrig must move
 * forward by at least the sleep but no more than the pause lasted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Pausing stops the game and its clock; on resume the paused time is not counted. */
public class PauseTest {
	@Test
	public void hidingOrPausingStopsTheGameAndItsClockUntilShownAgain() throws Exception {
		final MyCanvas c = Host.stepped();
		Host.newGamePicked();
		Host.nextActivity();
		Reloj reloj = (Reloj) Host.field(MyCanvas.class, "reloj");
		c.start();
		for (int pause = 0; pause < 2; pause++) {
			// Waiting for a new tick shows that the loop is running again before each pause.
			final int count = c.GameCount;
			Host.waitFor(new Callable<Object>() {
				public Object call() {
					return c.GameCount != count;
				}
			});
			Thread loop = (Thread) Host.field(c, "animationThread");
			long origin = reloj.TOrig;
			long pausedAt = System.currentTimeMillis();
			if (pause == 0) {
				c.hideNotify();
			} else {
				Host.midlet.pauseApp();
			}
			loop.join(60000);
			final int paused = c.GameCount;
			int clock = reloj.GetSecs() * 1000 + reloj.GetMilis();
			Thread.sleep(1500);
			assertEquals("no ticks", paused, c.GameCount);
			assertEquals("the clock stands", clock, reloj.GetSecs() * 1000 + reloj.GetMilis());
			c.showNotify();
			long pausedFor = System.currentTimeMillis() - pausedAt;
			Host.waitFor(new Callable<Object>() {
				public Object call() {
					return c.GameCount != paused;
				}
			});
			long moved = reloj.TOrig - origin;
			assertTrue("the paused time is not counted", moved >= 1500 && moved <= pausedFor);
		}
	}
}
