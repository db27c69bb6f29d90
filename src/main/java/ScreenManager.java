/*
 * Drives screen changes by mode number. queueScreen stores the next mode and starts a fade-out,
 * and updateMeter lowers the shared meter by 8 per call until it reaches zero. At zero it calls
 * advanceScreen, which leaves the old screen, switches mode, resolves modes 64 and up, loads the
 * new image and resets per-screen counters, after which the meter climbs back to 256.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

class ScreenManager {

	static int loadScreenImage() {
		String name = null;
		switch (GameState.mode) {
			case 0:
				name = "mainR";
				break;
			case 1:
				name = "statusR";
				break;
			case 2:
				name = "finish";
				break;
			case 5:
				Renderer.renderBuffer();
				break;
			case 6:
				name = "select";
				break;
			case 7:
				name = "pracR";
				break;
			case 8:
				name = "splash";
				break;
			case 9:
				name = "died";
				break;
			case 10:
			case 11:
				name = "gameover";
				break;
			case 14:
				SkinLoader.loadAllTiles();
				break;
		}
		if (name != null) {
			try {
				// A failed load is ignored, so screenImage keeps its previous value.
				SkinLoader.screenImage = Image.createImage("/data/" + name + ".png");
			} catch (IOException e) {

			}
		}
		return 0;
	}

	static void leaveScreen() {
		switch (GameState.mode) {
			case 0:
				GameState.mainMenuChoice = GameState.choice;
				break;
			case 14:
				SkinLoader.init();
				break;
		}
		SkinLoader.screenImage = null;
	}

	static void initScreen() {
		GameState.screenTicks = 0;
		GameState.counter = 0;
		GameState.choice = 0;
		if (GameState.mode == 0)
			GameState.choice = GameState.mainMenuChoice;
		if (GameState.mode == 1)
			GameState.choice = 2;
		if (GameState.mode == 5) {
			// With playerX 10, scrollX starts at 63.
			GameState.scrollX = GameState.playerX * 6 + 3;
			GameState.scrollY = GameState.playerY * 6 + 3;
		}
		if (GameState.mode == 6) {
			GameState.choice = GameState.level;
			if (GameState.choice < 0)
				GameState.choice = 0;
		}
		if (GameState.mode == 13)
			GameState.scrollY = 0;
	}

	static void runTransitions() {
		if (GameState.mode < 64)
			return;
		if (GameState.mode == 64) {
			GameLoop.clearPlayerTile();
			GameState.lives--;
			if (GameState.lives > 0) {
				GameLoop.resetPlayer();
				GameState.mode = 9;
			} else {
				// Mode 67 is checked further down, so losing the last life reaches the score check
				// in this same call.
				GameState.mode = 67;
			}
		}
		if (GameState.mode == 65) {
			LevelLoader.loadCurrentLevel();
			GameState.mode = 4;
			// A negative level after loading selects mode 12 instead of play.
			if (GameState.level < 0)
				GameState.mode = 12;
		}
		if (GameState.mode == 66)
			App.midlet.destroyApp(true);
		if (GameState.mode == 67) {
			if (GameState.points > GameState.hiScore) {
				GameState.hiScore = GameState.points;
				InputManager.saveRecord();
				GameState.mode = 11;
			} else {
				GameState.mode = 10;
			}
		}
	}

	static void advanceScreen() {
		leaveScreen();
		GameState.mode = GameState.nextMode;
		runTransitions();
		loadScreenImage();
		initScreen();
	}

	static void updateMeter() {
		if (GameState.screenShown) {
			GameState.meter += 8;
		} else {
			// The check comes before the decrement, so from 256 the meter takes 32 calls to reach
			// 0 and the next call advances.
			if (GameState.meter <= 0) {
				advanceScreen();
				GameState.meter = 0;
				GameState.screenShown = true;
			}
			GameState.meter -= 8;
		}
		if (GameState.meter <= 0)
			GameState.meter = 0;
		if (GameState.meter >= 256)
			GameState.meter = 256;
	}

	/**
	 * Only the mode is stored here; the switch waits for updateMeter.
	 */
	static void queueScreen(int screen) {
		GameState.nextMode = (byte) screen;
		GameState.screenShown = false;
	}

}
