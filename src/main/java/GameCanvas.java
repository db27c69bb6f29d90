/*
 * Used when FullCanvas exists: paints through Renderer with its graphics set only during paint,
 * and passes key presses, releases and repeats to InputManager, with repeats counted as presses.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

class GameCanvas extends FullCanvas {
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

	static void createCanvas() {
		App.canvas = new GameCanvas();
	}
}
