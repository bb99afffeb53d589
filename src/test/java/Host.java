import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Test helper: starts sims02 once per JVM under MicroEmulator's headless host, hands out the
 * running canvas, and steps it in run()'s order or drives it with keys.
 */
class Host {
	static final int MODE_PERSONAJE = 3, MODE_JUEGO = 5, MODE_FINAL = 6, MODE_OPTIONS = 7;
	static final int MODE_INSTR = 8, MODE_ACERCA = 9, MODE_HIGHSCORE = 10;
	static final int GAME_NIVEL = 0, GAME_ENTRADA = 1, GAME_GIMNASIA = 2, GAME_RESPIRAR = 3;
	static final int GAME_COMER = 4, GAME_BAILAR = 5, GAME_PUNTOS = 6;
	static final int FIRE = -5, SOFT = -6, UP = -1, DOWN = -2;
	/** The keys for the dance moves 0 to 3. */
	static final int[] DANCE_KEYS = {52, 50, 54, 56};

	static sims02 midlet;
	static MyCanvas canvas;
	static Image screen;

	static synchronized MyCanvas start() throws Exception {
		if (canvas == null) {
			Thread host = new Thread(new Runnable() {
				public void run() {
					Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "sims02"});
				}
			});
			host.setDaemon(true);
			host.start();
			canvas = (MyCanvas) waitFor(new Callable<Object>() {
				public Object call() {
					MIDlet m = MIDletBridge.getCurrentMIDlet();
					MIDletAccess access = m instanceof sims02 ? MIDletBridge.getMIDletAccess(m) : null;
					DisplayAccess display = access == null ? null : access.getDisplayAccess();
					return display == null ? null : display.getCurrent();
				}
			});
			midlet = (sims02) MIDletBridge.getCurrentMIDlet();
			screen = Image.createImage(canvas.W, canvas.H);
		}
		return canvas;
	}

	/** Polls until the call gives a value other than null or false; fails after 60 s. */
	static Object waitFor(Callable<Object> state) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			Object value = state.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("state not reached");
	}

	/** Stops the game loop and waits for it to end, so that the test steps the canvas itself. */
	static MyCanvas stepped() throws Exception {
		Thread loop = (Thread) field(start(), "animationThread");
		canvas.stop();
		if (loop != null) {
			loop.join(60000);
		}
		return canvas;
	}

	/** One pass of run(): tick(), then paint(). */
	static void step() throws Exception {
		call(canvas, "tick");
		canvas.paint(screen.getGraphics());
	}

	static void key(int keyCode) throws Exception {
		canvas.keyPressed(keyCode);
		step();
	}

	/** A pixel of the last screen the test painted. */
	static int pixel(int x, int y) {
		return pixel(screen, x, y);
	}

	/** A pixel of what the host shows, or -1 before it first shows anything. */
	static int shown(int x, int y) {
		Image shown = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
		return shown == null ? -1 : pixel(shown, x, y);
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** From any screen, the logo too, to the menu, then to the option given. */
	static void option(int option) throws Exception {
		if (canvas.Mode != MODE_OPTIONS) {
			key(SOFT);
		}
		while (((pxOptionsGraph) field(MyCanvas.class, "pxoptions")).push() != option) {
			key(DOWN);
		}
	}

	/** The menu's first option: the character screen. */
	static void newGame() throws Exception {
		option(0);
		canvas.keyPressed(FIRE); // "Jugar" resumes the game loop
		stepped();
	}

	/** A new game with the first character picked: the level screen. */
	static void newGamePicked() throws Exception {
		newGame();
		key(FIRE);
	}

	/** Goes through the points, level and entrance screens to the next activity, and gives it. */
	static int nextActivity() throws Exception {
		for (int i = 0; canvas.GameAct < GAME_GIMNASIA || canvas.GameAct == GAME_PUNTOS; i++) {
			guard(i);
			if (canvas.GameAct == GAME_ENTRADA && canvas.GameCount < 149) {
				key(FIRE);
			} else {
				step();
			}
		}
		return canvas.GameAct;
	}

	/** Plays the current activity rightly to its end. */
	static void play() throws Exception {
		int act = canvas.GameAct;
		for (int i = 0; canvas.GameAct == act; i++) {
			guard(i);
			if (act == GAME_GIMNASIA && canvas.GameState == 1) {
				key(canvas.GimnasiaMov == 0 ? 52 : 54);
			} else if (act == GAME_RESPIRAR) {
				key(53);
			} else if (act == GAME_COMER) {
				key(canvas.GameState == 0 ? 52 : 54);
			} else if (act == GAME_BAILAR && canvas.BailaMode == 1 && canvas.GameState == 0) {
				key(DANCE_KEYS[canvas.BailaMovs[canvas.CurrentMov]]);
			} else {
				step();
			}
		}
	}

	/** Plays activities until the one given comes. */
	static void playUntil(int act) throws Exception {
		while (nextActivity() != act) {
			play();
		}
	}

	static void guard(int steps) {
		if (steps > 5000) {
			throw new AssertionError("stuck in mode " + canvas.Mode + ", activity " + canvas.GameAct);
		}
	}

	static Object call(Object target, String name, Object... args) throws Exception {
		for (Method m : target.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	static Object field(Object target, String name) throws Exception {
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target instanceof Class ? null : target);
	}
}
