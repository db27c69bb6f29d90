/**
 * Moves boulders on the grid: player pushes, falls, and rolls off rounded or sloped tiles, each
 * allowed only into a cell that classifyCell reports free.
 */
class BoulderLogic {
	// 0 free, 1 blocked, 2 rounded (roll either way), 3 roll left, 4 roll right
	static int classifyCell(int x, int y) {
		switch (Board.getTile(x, y)) {
			case 0:
			case 1:
			case 25:
			case 55:
				return 2;
			case 6:
				// An empty cell the player is walking into counts as blocked, so nothing drops
				// into it.
				if (x == GameState.targetX && y == GameState.targetY)
					return 1;
				return 0;
			case 12:
			case 17:
				return 3;
			case 13:
			case 18:
				return 4;
		}
		return 1;
	}

	static boolean moveBoulder(int x, int y, byte direction) {
		byte tile = Board.getTile(x, y);
		int x2 = x;
		switch (direction) {
			case 1:
			case 2:
				return false;
			case 3:
				x2--;
				break;
			case 4:
				x2++;
				break;
		}
		if (classifyCell(x2, y) != 0)
			return false;
		Board.setTile(x, y, 6);
		Board.setTile(x2, y, tile);
		Wanderer.removeAt(x2, y);
		return true;
	}

	static void placeTile(int x, int y, int tile) {
		Board.setTile(x, y, tile);
		Wanderer.removeAt(x, y);
		// A tile landing right above the player sets deathCounter, which starts advanceDeath.
		if (x == GameState.playerX && y + 1 == GameState.playerY)
			GameState.deathCounter = 1;
		// A tile 24 that lands on anything but a free cell turns into tile 47 and spawns a
		// Wanderer.
		if (tile != 0x18)
			return;
		if (classifyCell(x, y + 1) == 0)
			return;
		Board.setTile(x, y, 0x2f);
		Wanderer.spawn(x, y);
	}

	static int dropBoulder(int x, int y, byte tile) {
		// Returns 1 if the boulder moved. A roll needs both the side cell and the one below it
		// free: from (5,3) it lands at (4,4) or (6,4).
		int below = classifyCell(x, y + 1);
		if (below == 1)
			return 0;
		if (below == 0) {
			Board.setTile(x, y, 6);
			placeTile(x, y + 1, tile);
			return 1;
		}
		// rounded tiles try the left side first, then the right
		if ((below == 2 || below == 3) && classifyCell(x - 1, y) == 0 && classifyCell(x - 1, y + 1) == 0) {
			Board.setTile(x, y, 6);
			placeTile(x - 1, y + 1, tile);
			return 1;
		}
		if ((below == 2 || below == 4) && classifyCell(x + 1, y) == 0 && classifyCell(x + 1, y + 1) == 0) {
			Board.setTile(x, y, 6);
			placeTile(x + 1, y + 1, tile);
			return 1;
		}
		return 0;
	}

	static void updateBoulders() {
		int index = LevelLoader.cellCount - 1;
		// Rows run bottom-up, so a boulder moved into a lower row was already visited and moves
		// only once per pass.
		for (int y = LevelLoader.levelHeight - 1; y >= 0; y--) {
			for (int x = LevelLoader.levelWidth - 1; x >= 0; x--, index--) {
				byte cell = LevelLoader.cellData[index];
				if (cell == 0 || cell == 24)
					dropBoulder(x, y, cell);
			}
		}
	}
}
