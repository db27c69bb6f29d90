/*
 * Sets up the display, input and saved progress, then drives the game: each frame runs the overdue
 * fixed 10 ms logic ticks through StateDispatcher and repaints. Order matters in start-up: the
 * canvas must exist before the screen size is read, and the CRC table must exist before
 * GameState.init loads tinted images.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class App {
	static Repton midlet;
	static String version = "1.011";
	static Display display;
	static Canvas canvas;
	static FrameThread frameThread;
	static long nextFrameTime;
	static long randomSeed;
	static Font font;
	static int fontHeight;
	static long lastSpeedTime;
	static int speedAccum;
	static int fps;
	static int frameNumber;
	static boolean hasFullCanvas;
	static boolean hasPointerEvents = false;
	static boolean showFps;

	static int startGame() {
		checkFullCanvas();
		// GameCanvas is only instantiated when the probe found FullCanvas; otherwise a plain
		// Canvas with the same paint and key routing is used.
		if (hasFullCanvas) {
			GameCanvas.createCanvas();
		} else {
			canvas = new Canvas() {
				protected void paint(Graphics graphics) {
					Renderer.graphics = graphics;
					Renderer.paint();
					Renderer.graphics = null;
				}

				protected void keyPressed(int keyCode) {
					InputManager.onKeyEvent(keyCode, true);
				}

				protected void keyReleased(int keyCode) {
					InputManager.onKeyEvent(keyCode, false);
				}

				protected void keyRepeated(int keyCode) {
					InputManager.onKeyEvent(keyCode, true);
				}
			};
			// On the FullCanvas path this keeps its false default.
			hasPointerEvents = canvas.hasPointerEvents();
		}
		Renderer.screenWidth = canvas.getWidth();
		Renderer.screenHeight = canvas.getHeight();

		display = Display.getDisplay(midlet);
		display.setCurrent(canvas);
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		fontHeight = font.getHeight();
		frameThread = new FrameThread();
		// the CRC table is needed to re-checksum recolored PNG palettes
		FrameThread.initCrcTable();
		GameState.init();
		InputManager.loadRecord();
		// The saved maxLevel picks the starting level; values above lastLevel fall back to 0.
		GameState.level = (byte) GameState.maxLevel;
		if (GameState.level > GameState.lastLevel) {
			GameState.level = 0;
		}
		nextFrameTime = System.currentTimeMillis();
		randomSeed = nextFrameTime;
		// run executes one frame and re-queues itself with callSerially, so the loop continues on
		// the display's event thread.
		frameThread.run();
		return 0;
	}

	static void shutdown() {
		// The record is saved before the level data is released.
		InputManager.saveRecord();
		GameState.reset();
	}

	/**
	 * Linear congruential step with java.util.Random's constants on a 48-bit state; dropping the
	 * low 17 bits leaves 31, so results are never negative.
	 */
	static int nextRandom() {
		randomSeed = (randomSeed * 0x5DEECE66DL) + 0xBL;
		randomSeed &= 0xFFFFFFFFFFFFL;
		return (int) (randomSeed >>> 17);
	}

	static void runFrame() {
		long currentTime = System.currentTimeMillis();
		int framesToRun = 0;
		updateSpeed();
		// Counts overdue 10 ms ticks, at most 12. Example: a nextFrameTime 35 ms behind steps to
		// 25, 15 and 5 behind, then 5 ahead, which gives 4 ticks.
		while (framesToRun < 12) {
			if (nextFrameTime >= currentTime)
				break;
			nextFrameTime += 10;
			framesToRun++;
		}
		if (framesToRun >= 12) {
			// too far behind: drop the backlog
			nextFrameTime = currentTime;
		}
		for (int i = 0; i < framesToRun; i++)
			StateDispatcher.dispatchState();
		canvas.repaint();
		canvas.serviceRepaints();
	}

	/**
	 * speedAccum averages frame time: new = (3*old + 10*elapsed)/4. Steady 50 ms frames settle at
	 * 500, so every 16th call fps becomes 10000/500 = 20.
	 */
	static void updateSpeed() {
		long currentTime = System.currentTimeMillis();
		int elapsed = (int) (currentTime - lastSpeedTime);
		speedAccum *= 3;
		speedAccum += elapsed * 10;
		speedAccum >>= 2;
		lastSpeedTime = currentTime;
		if ((frameNumber & 15) == 15 && speedAccum > 0)
			fps = 10000 / speedAccum;
		frameNumber++;
	}

	static void checkFullCanvas() {
		hasFullCanvas = true;
		try {
			Class.forName("com.nokia.mid.ui.FullCanvas");
		} catch (ClassNotFoundException e) {
			hasFullCanvas = false;
		}
	}
}
