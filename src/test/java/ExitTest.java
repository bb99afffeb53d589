/*
 * Starts the shared MIDlet, opens the menu with key 1, then wraps the highlight up to the last
 * option and fires it.
 */
import static org.junit.Assert.assertNull;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** "Salir" in the menu ends the MIDlet. */
public class ExitTest {
	@Test
	public void exitFromTheMenuEndsTheMidlet() throws Exception {
		final MyCanvas c = Host.start();
		c.keyPressed(49);
		Host.waitFor(new Callable<Object>() {
			public Object call() {
				return c.Mode == Host.MODE_OPTIONS;
			}
		});
		// Taken before exiting, since afterwards the field is expected to be null and could no
		// longer be joined.
		Thread loop = (Thread) Host.field(c, "animationThread");
		c.keyPressed(Host.UP);
		c.keyPressed(Host.FIRE);
		loop.join(60000);
		assertNull(Host.field(c, "animationThread"));
		assertNull(MIDletBridge.getMIDletContext(Host.midlet));
	}
}
