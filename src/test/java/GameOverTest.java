/*
 * Checks that game over writes the hi-score only when the score beats it: the first game earns 1
 * point and saves it, the second earns none and leaves the record as it was.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class GameOverTest {
	/**
	 * Loses four lives through in-game menu choice 1; the first three show screen 9, the last
	 * shows the game-over screen given.
	 */
	private static void loseAllLives(int gameOverScreen) {
		for (int life = 0; life < 4; life++) {
			if (life > 0) {
				Phone.press(Phone.SELECT);
				Phone.waitScreen(4);
			}
			Phone.inGameMenu(1);
			Phone.waitScreen(life < 3 ? 9 : gameOverScreen);
		}
	}

	@Test
	public void onlyAScoreAboveTheHiScoreIsSaved() throws Exception {
		Phone.start();
		Phone.mainMenu();
		Phone.playLevelA();
		Phone.walk("D");
		loseAllLives(11);
		assertArrayEquals(new int[] { 4096, 0, 1 }, Phone.savedRecord());
		Phone.press(Phone.SELECT);
		Phone.waitScreen(0);

		Phone.playLevelA();
		// Without the step the score is 0, not above the saved 1, so screen 10 appears instead of
		// 11.
		loseAllLives(10);
		assertArrayEquals(new int[] { 4096, 0, 1 }, Phone.savedRecord());
		Phone.press(Phone.SELECT);
		Phone.waitScreen(0);
	}
}
