import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The MIDlet opens on the red logo screen, and the menu follows after 150 ticks. */
public class StartTest {
	@Test
	public void opensOnTheLogoThenShowsTheMenu() throws Exception {
		final MyCanvas c = Host.start();
		assertEquals(1, c.Mode);
		Host.waitFor(new Callable<Object>() {
			public Object call() {
				return c.Mode != 1 || Host.shown(0, 0) == 0xD4001B && Host.shown(c.W / 2, c.H / 2) == 0xFFFFFF;
			}
		});
		assertEquals("red logo screen", 1, c.Mode);
		Host.waitFor(new Callable<Object>() {
			public Object call() {
				return c.Mode == Host.MODE_OPTIONS && Host.shown(0, 0) == 0x9EC9F0;
			}
		});
	}
}
