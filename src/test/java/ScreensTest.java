/*
 * Starts each test in level A and checks the screens reached from play: each in-game menu choice,
 * the scrolling map view, a lost life, and the run from a finished level through the demo end to
 * game over, with the score saved and shown.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScreensTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Before
	public void playLevelA() {
		Phone.mainMenu();
		Phone.playLevelA();
	}

	@Test
	public void inGameMenuChoices() {
		// Choice 2 resumes play, 3 opens the map (screen 5), 1 loses a life (screen 9) and 0 goes
		// back to the main menu.
		Phone.inGameMenu(2);
		Phone.waitScreen(4);
		Phone.inGameMenu(3);
		Phone.waitScreen(5);
		Phone.press(Phone.SELECT);
		Phone.waitScreen(4);
		Phone.inGameMenu(1);
		Phone.waitScreen(9);
		assertEquals(3, GameState.lives);
		Phone.press(Phone.SELECT);
		Phone.waitScreen(4);
		Phone.inGameMenu(0);
		Phone.waitScreen(0);
	}

	private static void waitView(final int centre) {
		Phone.waitFor("the view centred at " + centre, new Phone.Condition() {
			public boolean holds() {
				// The view moves over several frames, so the test polls the centre instead of
				// reading it once.
				return GameState.scrollX == centre;
			}
		});
	}

	@Test
	public void mapViewScrollsToItsEdgesAndGoesBack() {
		Phone.press(Phone.GAME_A);
		Phone.waitScreen(5);
		// level A is 30 tiles of 6 px: the centre may run from 82 to 98 on a 176 px screen
		waitView(82);
		Phone.press(Phone.canvasKey(Canvas.RIGHT));
		// Each Right moves the centre by 8: 82 becomes 90, and a second press from 90 reaches 98,
		// so the third is held at the edge.
		waitView(90);
		Phone.press(Phone.canvasKey(Canvas.RIGHT));
		Phone.press(Phone.canvasKey(Canvas.RIGHT));
		waitView(98);
		Phone.press(Phone.canvasKey(Canvas.LEFT));
		waitView(90);
		Phone.press(Phone.GAME_A);
		Phone.waitScreen(4);
	}

	@Test
	public void lifeLostPlaysOnFromTheStartCell() {
		Phone.walk("DR");
		Phone.inGameMenu(1);
		Phone.waitScreen(9);
		assertEquals(3, GameState.lives);
		Phone.press(Phone.SELECT);
		Phone.waitScreen(4);
		assertEquals(1, GameState.playerX);
		assertEquals(1, GameState.playerY);
		// The player starts again at (1, 1), and the tile at (2, 2) holds 6 after the restart.
		assertEquals(6, Board.getTile(2, 2));
	}

	/** Select is ignored until the screen has run the ticks given, and taken after. */
	private static void selectAfter(int ticks) {
		// The first Select comes before the given tick count and must leave the screen shown; the
		// wait then runs the rest of the ticks so the second Select is taken.
		assertTrue(GameState.screenTicks < ticks);
		Phone.press(Phone.SELECT);
		assertTrue(GameState.screenShown);
		Phone.waitTicks(ticks - GameState.screenTicks);
		Phone.press(Phone.SELECT);
	}

	@Test
	public void levelCompleteThenTheDemoEndThenGameOver() throws Exception {
		Phone.walk("DRRRRRDDLLRRRRRUUUDDDDRLLLLLLLLL");
		Phone.waitScreen(2);
		selectAfter(50);
		Phone.waitScreen(14);
		assertTrue(GameState.lastLevel < 6);
		selectAfter(200);
		Phone.waitScreen(11);
		// The game's 268 points beat the saved 0, so game over writes them as the hi-score next to
		// maxLevel 1.
		assertArrayEquals(new int[] { 4096, 1, 268 }, Phone.savedRecord());
		Phone.press(Phone.SELECT);
		Phone.waitScreen(0);
		assertTrue(Phone.showsHiScore(268));
	}
}
