class Board {
	// cells outside the level read as the border tile
	static byte getTile(int x, int y) {
		if (x < 0 || y < 0 || x >= LevelLoader.levelWidth || y >= LevelLoader.levelHeight)
			return LevelLoader.borderTile;
		return LevelLoader.cellData[x + y * LevelLoader.levelWidth];
	}

	/**
	 * Returns 1 and writes nothing for a cell outside the level, else 0.
	 */
	static int setTile(int x, int y, int value) {
		if (x < 0 || y < 0 || x >= LevelLoader.levelWidth || y >= LevelLoader.levelHeight)
			return 1;
		LevelLoader.cellData[x + y * LevelLoader.levelWidth] = (byte) value;
		return 0;
	}

	/**
	 * Tiles 7-23 and 47-55 always block; tile 27 blocks only while diamonds remain.
	 */
	static boolean isSolid(byte tile) {
		if (tile >= 0x07 && tile <= 0x17)
			return true;
		if (tile == 0x1B && GameState.diamondsLeft > 0)
			return true;
		if (tile >= 0x2F && tile <= 0x37)
			return true;
		return false;
	}

	static void movePlayer() {
		int x = GameState.playerX;
		int y = GameState.playerY;
		switch (GameState.direction) {
			case 1:
				y--;
				break;
			case 2:
				y++;
				break;
			case 3:
				x--;
				break;
			case 4:
				x++;
				break;
		}
		// A target off the level reads as borderTile and is judged by isSolid like any tile.
		byte tile = getTile(x, y);
		if (isSolid(tile)) {
			GameState.direction = 0;
			return;
		}
		if (tile == 0x00 || tile == 0x18) {
			// tiles 0 and 24 are boulders that have to be pushed aside
			if (!BoulderLogic.moveBoulder(x, y, GameState.direction))
				GameState.direction = 0;
		}
	}

	/**
	 * Every safe (tile 22) in the whole level turns into a diamond (tile 1).
	 */
	static void openSafes() {
		for (int i = 0; i < LevelLoader.cellCount; i++)
			if (LevelLoader.cellData[i] == 0x16)
				LevelLoader.cellData[i] = 1;
	}

	/**
	 * The vacated cell becomes 6 first; tile 5 returns early, so no tile 30 is written and no
	 * unlock is checked.
	 */
	static void enterPlayerCell() {
		setTile(GameState.playerX, GameState.playerY, 6);
		GameState.playerX = GameState.targetX;
		GameState.playerY = GameState.targetY;
		switch (getTile(GameState.playerX, GameState.playerY)) {
			case 1:
				GameState.diamondsLeft--;
				GameState.points += 50;
				break;
			case 2:
			case 3:
			case 56:
				GameState.points += 1;
				break;
			case 5:
				GameState.deathCounter = 1;
				return;
			case 25:
				openSafes();
				break;
			case 27:
				GameState.exitsLeft--;
				break;
		}
		setTile(GameState.playerX, GameState.playerY, 30);
		GameLoop.unlockNextLevel();
	}
}
