/**
 * Runs one game tick. During a death only the death animation advances. Otherwise wanderers move,
 * boulders fall every fourth tick, a new step starts from input, the player slides over 16 ticks
 * into the next cell, and idle pulsing runs. Reaching the next cell scores its tile and may
 * complete the level, which either saves progress or moves on.
 */
class GameLoop {
	/**
	 * Indexed by (frame >> 3) & 7, so each sprite shows for 8 ticks.
	 */
	static final byte[] wobbleFrames = { 0x2D, 0x2D, 0x2E, 0x2E, 0x2D, 0x2D, 0x2E, 0x2E };
	static final byte[] spinFrames = { 0x25, 0x25, 0x26, 0x27, 0x28, 0x28, 0x27, 0x26 };
	static final byte[] blinkFrames = { 0x2C, 0x2C, 0x2B, 0x2A, 0x29, 0x29, 0x2A, 0x2B };

	/**
	 * Shared by the death and idle pulses, indexed with & 3.
	 */
	static final byte[] pulseFrames = { 0x23, 0x1E, 0x24, 0x1E };

	static void resetPlayer() {
		GameState.playerX = GameState.targetX = LevelLoader.startX;
		GameState.playerY = GameState.targetY = LevelLoader.startY;
		GameState.direction = 0;
		GameState.stepCounter = 0;
		GameState.frame = 0;
		Board.setTile(GameState.playerX, GameState.playerY, 30);
		GameState.spriteIndex = 30;
		GameState.deathCounter = 0;
		GameState.idleCounter = 0;
	}

	static void clearPlayerTile() {
		if (Board.getTile(GameState.playerX, GameState.playerY) == 30)
			Board.setTile(GameState.playerX, GameState.playerY, 6);
	}

	/**
	 * While deathCounter is nonzero this replaces normal play: it pulses up to 64, shows tile 6
	 * after that, and queues screen 64 from 128.
	 */
	private static void advanceDeath() {
		GameState.spriteIndex = pulseFrames[GameState.deathCounter & 3];
		if (GameState.deathCounter > 64)
			GameState.spriteIndex = 6;
		GameState.deathCounter++;
		if (GameState.deathCounter >= 128)
			ScreenManager.queueScreen(64);
	}

	private static void handleInput() {
		// A step only starts on phase 0 of animPhase and when no step is in progress.
		if (GameState.animPhase != 0) {
			return;
		}
		if (GameState.direction != 0)
			return;
		// Keys are checked in the order up, down, left, right, so the first held or latched one
		// wins.
		for (int i = 0; i < 4; i++) {
			if (InputManager.keyDown[i] || InputManager.keyLatched[i]) {
				GameState.direction = (byte) (i + 1);
				break;
			}
		}
		if (GameState.direction == 0)
			return;
		Board.movePlayer();
		// movePlayer zeroes direction when the move is blocked.
		if (GameState.direction == 0)
			return;
		GameState.targetX = GameState.playerX;
		GameState.targetY = GameState.playerY;
		switch (GameState.direction) {
			case 1: // up
				GameState.targetY -= 1;
				break;
			case 2: // down
				GameState.targetY += 1;
				break;
			case 3: // left
				GameState.targetX -= 1;
				break;
			case 4: // right
				GameState.targetX += 1;
				break;
		}
	}

	private static void animateStep() {
		int offset = 0;
		if (GameState.direction == 0)
			return;
		GameState.idleCounter = 0;
		GameState.stepCounter++;
		GameState.frame++;
		GameState.frame &= 0x3F;
		// Example: frame 24 gives offset 3, the fourth sprite of the table.
		offset = (GameState.frame >> 3) & 7;
		switch (GameState.direction) {
			case 1: // up
			case 2: // down
				GameState.spriteIndex = wobbleFrames[offset];
				break;
			case 3: // left
				GameState.spriteIndex = blinkFrames[offset];
				break;
			case 4: // right
				GameState.spriteIndex = spinFrames[offset];
				break;
		}
		// After 16 ticks the player commits to the target cell.
		if (GameState.stepCounter >= 16) {
			Board.enterPlayerCell();
			GameState.direction = 0;
			GameState.stepCounter = 0;
		}
	}

	private static void tickIdle() {
		GameState.idleCounter++;
		if (GameState.idleCounter >= 512) {
			// Keeps the counter in 512..767, with 767 wrapping to 512, so each pulse frame lasts
			// 64 ticks.
			GameState.idleCounter &= 0xFF;
			GameState.idleCounter |= 0x200;
			GameState.spriteIndex = pulseFrames[(GameState.idleCounter >> 6) & 3];
		}
	}

	/**
	 * The level completes only when diamondsLeft and exitsLeft are both used up. Negative levels
	 * advance without saving; otherwise maxLevel is raised and saved before screen 2.
	 */
	static void unlockNextLevel() {
		if (GameState.diamondsLeft > 0)
			return;
		if (GameState.exitsLeft > 0)
			return;
		if (GameState.level < 0) {
			advanceLevel();
		} else {
			if (GameState.maxLevel < GameState.level + 1)
				GameState.maxLevel = (byte) (GameState.level + 1);
			InputManager.saveRecord();
			ScreenManager.queueScreen(2);
		}
	}

	static void update() {
		if (GameState.deathCounter > 0) {
			advanceDeath();
			return;
		}
		Wanderer.moveAll();
		if (GameState.animPhase == 0) {
			BoulderLogic.updateBoulders();
		}
		handleInput();
		animateStep();
		tickIdle();
		// Latched select and GAME_A queue screens 1 and 5.
		if (InputManager.keyLatched[4])
			ScreenManager.queueScreen(1);
		if (InputManager.keyLatched[5])
			ScreenManager.queueScreen(5);
		GameState.animPhase++;
		GameState.animPhase &= 3;
		GameState.frameCount++;
	}

	static void advanceLevel() {
		// A level equal to lastLevel ends play with screen 14.
		if (GameState.level >= GameState.lastLevel) {
			ScreenManager.queueScreen(14);
			return;
		} else {
			GameState.level++;
		}
		// Otherwise the next level is queued through screen 65.
		ScreenManager.queueScreen(65);
	}
}
