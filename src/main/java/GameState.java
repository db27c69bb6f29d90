class GameState {
	/**
	 * maxLevel and score are the values kept in the "Rep" record store.
	 */
	static int maxLevel;
	static int score;

	static byte mode;
	static int bonusCount;
	static boolean finished;
	static byte scrollX;
	static byte skinIndex;
	static byte level;
	static byte levelCount;
	static String statusText;
	static byte dropDelay;
	static byte fillMode;
	static int backgroundColor;
	static byte animPhase;
	static int bonusPoints;
	static Wanderer[] sprites;
	static byte waitTimer;
	static int moveCounter;
	static byte cursor;
	static int points;
	static int keys;
	static int playerX;
	static int playerY;
	static int targetX;
	static int targetY;
	static byte direction;
	static byte stepCounter;
	static byte frame;
	static byte spriteIndex;
	static int idleCounter;
	static int bonusTime;
	static int timerBase;
	static int frameCount;
	static int lookAhead;
	static int counter;

	/**
	 * Wanderer slots are fixed at four. Option defaults are set before the menu images, labels and
	 * buffers load and screen 8 is queued.
	 */
	static int init() {
		sprites = new Wanderer[4];
		if (sprites == null)
			return 1;
		for (int i = 0; i < 4; i++) {
			sprites[i] = new Wanderer();
		}
		LevelLoader.keyTable[6] = 60;
		LevelLoader.keyTable[7] = 1;
		LevelLoader.keyTable[0] = 2;

		SkinLoader.loadMenuImages();
		LevelLoader.loadLabels();
		Renderer.createBuffers();
		ScreenManager.queueScreen(8);
		return 0;
	}

	/**
	 * Releases level data and drops the wanderers; init must run again before play.
	 */
	static void reset() {
		LevelLoader.releaseLevel();
		sprites = null;
	}
}
