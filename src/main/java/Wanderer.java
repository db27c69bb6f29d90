class Wanderer {

	byte cellX;

	byte cellY;

	byte nextX;

	byte nextY;

	byte frame;

	byte direction;

	byte timer;

	byte active;

	byte animFrame;

	//-------------------------------------------------------------------------
	// animate — advance the 4 wanderer slots. Slots with active >= 32 toggle
	// their frame every 5 calls. Slots below 64 count active up; on reaching
	// 32 the cell's tile is set to 6 and the frame to 0x22.
	//-------------------------------------------------------------------------
	static void animate() {
		// Active runs 1..31 while appearing, reaches 32 when the wanderer appears, then counts on
		// to 64, where it may move.
		for (int i = 0; i < 4; i++) {
			Wanderer w = GameState.sprites[i];
			if (w.active > 0) {
				if (w.active >= 32) {
					w.animFrame++;
					if (w.animFrame >= 5) {
						// XOR with 3 flips between two frames, for example 0x22 and 0x21.
						w.frame ^= 3;
						w.animFrame = 0;
					}
				}
				if (w.active < 64) {
					w.active++;
					if (w.active == 32) {
						// On appearing, the cell's tile becomes tile 6, which is a tile a wanderer
						// may step onto.
						Board.setTile(w.cellX, w.cellY, 6);
						w.frame = 0x22;
					}
				}
			}
		}
	}

	//-------------------------------------------------------------------------
	// moveAll — wanderer tick. Calls animate() when animPhase == 0. Any wanderer
	// with active >= 32 on the player's tile sets deathCounter. Fully active
	// wanderers (>= 64) pick a step toward the player on a random axis when
	// their timer is 0; the step is kept only onto tile 6 or 30. After 16
	// ticks the wanderer settles on the target tile.
	//-------------------------------------------------------------------------
	static void moveAll() {

		// Animation advances only on ticks where animPhase is 0.
		if (GameState.animPhase == 0) {
			animate();
		}
		for (int i = 0; i < 4; i++) {
			Wanderer w = GameState.sprites[i];
			if (w.active >= 32) {
				// Any appeared wanderer standing on the player's tile sets deathCounter, even one
				// that cannot move yet.
				if (GameState.playerX == w.cellX && GameState.playerY == w.cellY) {
					GameState.deathCounter = 1;
				}
				if (w.active >= 64) {
					// A new step is chosen only when timer is 0, so a moving wanderer commits to
					// one tile for 16 ticks.
					if (w.timer == 0) {
						if ((App.nextRandom() & 1) != 0) {
							// Directions 1..4 mean y-1, y+1, x-1 and x+1.
							if (GameState.playerY < w.cellY)
								w.direction = 1;
							else
								w.direction = 2;
						} else {
							if (GameState.playerX < w.cellX)
								w.direction = 3;
							else
								w.direction = 4;
						}
						w.nextX = w.cellX;
						w.nextY = w.cellY;
						switch (w.direction) {
							case 1:
								w.nextY--;
								break;
							case 2:
								w.nextY++;
								break;
							case 3:
								w.nextX--;
								break;
							case 4:
								w.nextX++;
								break;
						}
						byte tile = Board.getTile(w.nextX, w.nextY);
						// A blocked step leaves the wanderer in place with direction 0, but the
						// 16-tick wait still runs.
						if (tile != 6 && tile != 30) {
							w.direction = 0;
							w.nextX = w.cellX;
							w.nextY = w.cellY;
						}
					}

					if (w.nextX == GameState.targetX && w.nextY == GameState.targetY) {
						GameState.deathCounter = 1;
					}
					w.timer++;
					if (w.timer >= 16) {
						w.cellX = w.nextX;
						w.cellY = w.nextY;
						w.timer = 0;
					}
				}
			}
		}
	}

	//-------------------------------------------------------------------------
	// clearAll — set active to 0 in all 4 wanderer slots.
	//-------------------------------------------------------------------------
	static void clearAll() {
		// Only active is cleared; spawn resets the position and timer when a slot is reused.
		for (int i = 0; i < 4; i++) {
			Wanderer w = GameState.sprites[i];
			w.active = 0;
		}
	}

	//-------------------------------------------------------------------------
	// spawn — activate the first free wanderer slot at tile (x, y): cell and
	// next position set to (x, y), timer cleared, active = 1.
	//-------------------------------------------------------------------------
	static void spawn(int x, int y) {
		// When all 4 slots are active, nothing is spawned.
		for (int i = 0; i < 4; i++) {
			Wanderer w = GameState.sprites[i];
			if (w.active > 0)
				continue;
			w.nextX = (byte) x;
			w.cellX = (byte) x;
			w.nextY = (byte) y;
			w.cellY = (byte) y;
			w.timer = 0;
			w.active = 1;
			break;
		}
	}

	//-------------------------------------------------------------------------
	// removeAt — deactivate every active wanderer whose cell or next tile
	// is (x, y), decrementing monstersLeft for each.
	//-------------------------------------------------------------------------
	static void removeAt(int x, int y) {
		for (int i = 0; i < 4; i++) {
			Wanderer w = GameState.sprites[i];
			if (w.active <= 0)
				continue;
			if (x == w.cellX && y == w.cellY || x == w.nextX && y == w.nextY) {
				w.active = 0;
				// Each wanderer removed takes one off monstersLeft, the same counter countTiles
				// fills from tile 24.
				GameState.monstersLeft--;
			}
		}
	}

}
