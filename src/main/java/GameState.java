class GameState {
	/**
	 * maxLevel and hiScore are the values kept in the "Rep" record store.
	 */
	static int maxLevel;
	static int hiScore;

	static byte mode;
	static int meter;
	static boolean screenShown;
	static byte nextMode;
	static byte skinIndex;
	static byte level;
	static byte lastLevel;
	static String statusText;
	static byte choice;
	static byte mainMenuChoice;
	static int tintColor;
	static byte animPhase;
	static int monstersLeft;
	static Wanderer[] sprites;
	static byte exitsLeft;
	static int deathCounter;
	static byte lives;
	static int points;
	static int diamondsLeft;
	static int playerX;
	static int playerY;
	static int targetX;
	static int targetY;
	static byte direction;
	static byte stepCounter;
	static byte frame;
	static byte spriteIndex;
	static int idleCounter;
	static int scrollX;
	static int scrollY;
	static int frameCount;
	static int screenTicks;
	static int counter;

	/**
	 * Wanderer slots are fixed at four. The level file's key table is set before the menu images,
	 * labels and buffers load and screen 8 is queued.
	 */
	static int init() {
		sprites = new Wanderer[4];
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
