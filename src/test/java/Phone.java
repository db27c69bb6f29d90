import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Runs the MIDlet in MicroEmulator, headless, in this JVM (the system class loader, so the game's
 * static state is the one seen here), and plays it through the canvas's own key handler.
 */
class Phone {
	static final int SELECT = -6;
	static final int GAME_A = -7;

	interface Condition {
		boolean holds();
	}

	/** Starts the emulator and the MIDlet; its record store lives in memory. */
	static void start() {
		Headless.main(new String[] { "--appclassloader", "system", "Repton" });
	}

	/** Starts the MIDlet again in the same emulator, which keeps the record store. */
	static void restart() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
	}

	static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the screen is shown and takes keys (the meter has filled). */
	static void waitScreen(final int mode) {
		waitFor("screen " + mode, new Condition() {
			public boolean holds() {
				return GameState.mode == mode && GameState.screenShown && GameState.meter >= 256;
			}
		});
	}

	static void waitTicks(int ticks) {
		final int end = GameState.screenTicks + ticks;
		waitFor(ticks + " ticks", new Condition() {
			public boolean holds() {
				return GameState.screenTicks >= end;
			}
		});
	}

	/** Runs the code on the game's own thread, between frames, and waits for it. */
	static void onGameThread(final Runnable code) {
		final boolean[] done = { false };
		App.display.callSerially(new Runnable() {
			public void run() {
				code.run();
				done[0] = true;
			}
		});
		waitFor("the game thread", new Condition() {
			public boolean holds() {
				return done[0];
			}
		});
	}

	/** A short press and release, as a tap on the phone. */
	static void press(final int keyCode) {
		onGameThread(new Runnable() {
			public void run() {
				((GameCanvas) App.canvas).keyPressed(keyCode);
				((GameCanvas) App.canvas).keyReleased(keyCode);
			}
		});
		// the next tick takes the press; a second one before it would be the same press
		waitTicks(1);
	}

	static void hold(final int keyCode) {
		onGameThread(new Runnable() {
			public void run() {
				((GameCanvas) App.canvas).keyPressed(keyCode);
			}
		});
	}

	static void release(final int keyCode) {
		onGameThread(new Runnable() {
			public void run() {
				((GameCanvas) App.canvas).keyReleased(keyCode);
			}
		});
	}

	/** One step in play: holds the arrow until the move starts, then lets the step end. */
	static void step(int gameAction) {
		int keyCode = canvasKey(gameAction);
		hold(keyCode);
		waitFor("a move", new Condition() {
			public boolean holds() {
				return GameState.direction != 0 || GameState.deathCounter > 0;
			}
		});
		release(keyCode);
		waitFor("the step", new Condition() {
			public boolean holds() {
				return GameState.direction == 0;
			}
		});
		waitTicks(12);
	}

	/** Plays a route written in the letters U, D, L and R. */
	static void walk(String route) {
		for (int i = 0; i < route.length(); i++)
			step(new int[] { Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT }["UDLR".indexOf(route.charAt(i))]);
	}

	static int canvasKey(int gameAction) {
		return App.canvas.getKeyCode(gameAction);
	}

	/** Brings up the main menu, as its choice in the in-game menu does. */
	static void mainMenu() {
		onGameThread(new Runnable() {
			public void run() {
				ScreenManager.queueScreen(0);
			}
		});
		waitScreen(0);
		// the menu comes back on its last choice: go up to Play
		for (int i = 0; i < 3; i++)
			press(canvasKey(Canvas.UP));
	}

	/** From the main menu: Practice, then the entry given (0-3 for levels -4..-1), shown and played. */
	static void practice(int entry) {
		press(canvasKey(Canvas.DOWN));
		press(SELECT);
		waitScreen(7);
		for (int i = 0; i < entry; i++)
			press(canvasKey(Canvas.DOWN));
		press(SELECT);
		waitScreen(12);
		press(SELECT);
		waitScreen(4);
	}

	/** Opens the in-game menu and moves its choice from "back to play" (2) to the one given. */
	static void inGameMenu(int choice) {
		press(SELECT);
		waitScreen(1);
		assertEquals(2, GameState.choice);
		for (int i = 2; i > choice; i--)
			press(canvasKey(Canvas.UP));
		for (int i = 2; i < choice; i++)
			press(canvasKey(Canvas.DOWN));
		press(SELECT);
	}

	/** From the main menu: Play, then level A. */
	static void playLevelA() {
		press(SELECT);
		waitScreen(6);
		press(SELECT);
		waitScreen(4);
	}

	/** Whether the screen shown starts with the line "Hi-score: " and the score, centred at the top. */
	static boolean showsHiScore(int score) {
		final int width = Renderer.screenWidth;
		final int height = App.fontHeight + 2;
		final Image screen = Image.createImage(width, Renderer.screenHeight);
		onGameThread(new Runnable() {
			public void run() {
				Renderer.graphics = screen.getGraphics();
				Renderer.paint();
				Renderer.graphics = null;
			}
		});
		Image line = Image.createImage(width, height);
		Graphics graphics = line.getGraphics();
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		graphics.setFont(App.font);
		graphics.setColor(0xffffff);
		graphics.drawString("Hi-score: " + score, width >> 1, 1, Graphics.TOP | Graphics.HCENTER);
		int[] shown = new int[width * height];
		int[] expected = new int[width * height];
		screen.getRGB(shown, 0, width, 0, 0, width, height);
		line.getRGB(expected, 0, width, 0, 0, width, height);
		return Arrays.equals(shown, expected);
	}

	/** The three ints of the first record in the record store "Rep". */
	static int[] savedRecord() throws Exception {
		RecordStore store = RecordStore.openRecordStore("Rep", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.enumerateRecords(null, null, false).nextRecord()));
		return new int[] { in.readInt(), in.readInt(), in.readInt() };
	}
}
