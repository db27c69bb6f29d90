class StateDispatcher {

	// Trigger action ---------------------------------------------------------

	private static void triggerAction(int action) {
		if (InputManager.keyLatched[4])
			ScreenManager.queueScreen(action);
	}

	// Adjust screen state index with bounds check ----------------------------

	private static void adjustIndex(int min, int max) {
		int delta = 0;
		// Key 0 lowers and key 1 raises the value; if both are latched, key 1 wins.
		if (InputManager.keyLatched[0])
			delta = -1;
		if (InputManager.keyLatched[1])
			delta = 1;
		GameState.choice += delta;
		// This clamps choice to [min, max] and stores it back as a byte.
		if (GameState.choice < min)
			GameState.choice = (byte) min;
		else if (GameState.choice > max)
			GameState.choice = (byte) max;
	}

	// Menu for mode 0 ---------------------------------------------------------
	private static void handleMainMenu() {
		adjustIndex(0, 3);
		if (InputManager.keyLatched[4]) {
			switch (GameState.choice) {
				case 1:
					ScreenManager.queueScreen(7);
					break;
				case 2:
					ScreenManager.queueScreen(13);
					break;
				case 3:
					ScreenManager.queueScreen(66); // exit
					break;
				default:
					ScreenManager.queueScreen(6);
					break;
			}
		}
	}

	// Mode 2 -----------------------------------------------------------------

	private static void handleLevelComplete() {
		// Confirm is ignored for the first 50 ticks after the screen opens.
		if (GameState.screenTicks < 50)
			return;

		if (InputManager.keyLatched[4])
			GameLoop.advanceLevel();
	}

	// Menu for mode 1 ---------------------------------------------------------

	private static void handleGameMenu() {
		adjustIndex(0, 3);
		if (InputManager.keyLatched[4]) {
			switch (GameState.choice) {
				case 0:
					ScreenManager.queueScreen(0);
					break;
				case 1:
					ScreenManager.leaveScreen();
					GameState.mode = 4;
					ScreenManager.loadScreenImage();
					GameState.deathCounter = 1;
					break;
				case 2:
					ScreenManager.queueScreen(4);
					break;
				case 3:
					ScreenManager.queueScreen(5);
					break;
			}
		}

	}

	// Mode 5: move the view with the direction keys ---------------------------

	private static void handleMapView() {
		int step = 8;
		if (InputManager.keyLatched[0])
			GameState.scrollY -= step;
		if (InputManager.keyLatched[1])
			GameState.scrollY += step;
		if (InputManager.keyLatched[2])
			GameState.scrollX -= step;
		if (InputManager.keyLatched[3])
			GameState.scrollX += step;
		if (InputManager.keyLatched[4] || InputManager.keyLatched[5])
			ScreenManager.queueScreen(4);
	}

	// Menu for mode 7 ---------------------------------------------------------

	private static void handlePracticeMenu() {
		adjustIndex(0, 4);
		if (InputManager.keyLatched[4]) {
			// Entry 4 returns to screen 0. Entries 0..3 start rounds -4..-1, which runTransitions
			// treats as practice and sends to mode 12.
			if (GameState.choice == 4)
				ScreenManager.queueScreen(0);
			else
				beginRound(GameState.choice - 4);
		}
	}

	// Mode 8: leave on key press or timeout ------------------------------------

	private static void handleSplash() {
		if (InputManager.keyLatched[4])
			ScreenManager.queueScreen(0);
		if (GameState.screenTicks >= 200)
			ScreenManager.queueScreen(0);
	}

	// Round start ----------------------

	private static void beginRound(int round) {
		GameState.points = 0;
		// Lives are decremented by each mode-64 transition; from 4, the fourth one ends the
		// game.
		GameState.lives = 4;
		GameState.level = (byte) round;
		ScreenManager.queueScreen(65);
	}

	// Round select, mode 6 ----------------------------------------------------

	private static void handleRound() {
		// Selectable rounds stop at the lower of maxLevel and lastLevel.
		int maxLevel = GameState.maxLevel;
		if (maxLevel > GameState.lastLevel)
			maxLevel = GameState.lastLevel;
		adjustIndex(0, maxLevel);
		if (InputManager.keyLatched[4])
			beginRound(GameState.choice);
	}

	// Mode 13: scroll while keys are held --------------------------------------

	private static void handleScroll() {
		int step = 2;
		// keyDown scrolls for as long as a key is held, unlike the latched keys used elsewhere.
		if (InputManager.keyDown[0])
			GameState.scrollY -= step;
		if (InputManager.keyDown[1])
			GameState.scrollY += step;
		triggerAction(0);
	}

	// Mode 14 ----------------------------------------------------------------

	private static void handleEndScreen() {
		if (GameState.screenTicks < 200)
			return;
		if (InputManager.keyLatched[4]) {
			GameState.level = 0;
			ScreenManager.queueScreen(67);
		}
	}

	// Main state dispatcher --------------------------------------------------

	static void dispatchState() {
		// Input is handled only once the screen meter has finished, so keys pressed during a
		// transition are dropped.
		if (GameState.screenShown) {
			switch (GameState.mode) {
				case 0:
					handleMainMenu();
					break;
				case 1:
					handleGameMenu();
					break;
				case 2:
					handleLevelComplete();
					break;
				case 4:
					// The game step runs only after the meter has filled to 256.
					if (GameState.meter >= 256)
						GameLoop.update();
					break;
				case 5:
					handleMapView();
					break;
				case 6:
					handleRound();
					break;
				case 7:
					handlePracticeMenu();
					break;
				case 8:
					handleSplash();
					break;
				case 9:
					triggerAction(4);
					break;
				case 12:
					triggerAction(4);
					break;
				case 13:
					handleScroll();
					break;
				case 14:
					handleEndScreen();
					break;
				default:
					triggerAction(0);
					break;
			}
		}
		ScreenManager.updateMeter();
		// Latches are cleared every tick, so each press acts at most once.
		for (int i = 0; i < InputManager.keyLatched.length; i++)
			InputManager.keyLatched[i] = false;
		if (App.hasPointerEvents && GameState.animPhase == 1) {
			for (int i = 0; i < InputManager.keyDown.length; i++)
				InputManager.keyDown[i] = false;
		}
		// screenTicks counts ticks since initScreen and is used for input delays and timeouts.
		GameState.screenTicks++;
	}

}
