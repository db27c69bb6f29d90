/*
 * Plays the levels through the Phone helpers and checks the board, score and counters after each
 * route. Level A's layout and the four practice levels are checked on loading, then the routes
 * test digging, diamonds, the key that turns safes to diamonds, falling, rolling and pushed rocks,
 * a hatched monster, and the order of levels. One test finishes level A by taking the last diamond
 * and then each exit.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Before
	public void mainMenu() {
		Phone.mainMenu();
	}

	private static void assertPlayer(int x, int y) {
		assertEquals(x, GameState.playerX);
		assertEquals(y, GameState.playerY);
	}

	@Test
	public void roundSelectLoadsLevelA() {
		Phone.playLevelA();
		assertEquals(0, GameState.level);
		assertEquals("Oyster", LevelLoader.levelTitle);
		assertEquals(30, LevelLoader.levelWidth);
		assertEquals(7, LevelLoader.levelHeight);
		assertPlayer(1, 1);
		assertEquals(30, Board.getTile(1, 1));
		assertEquals(5, GameState.diamondsLeft);
		assertEquals(2, GameState.exitsLeft);
	}

	@Test
	public void eachPracticeEntryShowsItsTextThenItsLevel() {
		String[] titles = { "Diamonds", "Rocks", "Monsters", "Shuffle" };
		for (int entry = 0; entry < 4; entry++) {
			if (entry > 0)
				Phone.mainMenu();
			Phone.practice(entry);
			// Practice entries 0 to 3 load levels -4 to -1.
			assertEquals(entry - 4, GameState.level);
			assertEquals(titles[entry], LevelLoader.levelTitle);
		}
	}

	@Test
	public void earthDiamondsAndTheKeyThatOpensTheSafes() {
		Phone.practice(0);
		Phone.walk("R");
		// Digging one piece of earth scores 1 point.
		assertEquals(1, GameState.points);
		Phone.walk("RR");
		// Two more steps raise the score from 1 to 52 and take one diamond, leaving 4.
		assertEquals(52, GameState.points);
		assertEquals(4, GameState.diamondsLeft);
		Phone.walk("LLDD");
		assertEquals(22, Board.getTile(7, 1));
		Phone.walk("R");
		// the key: every safe is a diamond now, still to be taken
		assertEquals(1, Board.getTile(7, 1));
		assertEquals(1, Board.getTile(7, 3));
		assertEquals(3, GameState.diamondsLeft);
		Phone.walk("RRRRRUUL");
		// a practice level done goes on to the next one's text
		Phone.waitScreen(12);
		assertEquals(-3, GameState.level);
	}

	@Test
	public void rocksFallRollAndArePushedSideways() {
		Phone.practice(1);
		Phone.walk("RR");
		// a push into earth is blocked
		Phone.hold(Phone.canvasKey(Canvas.RIGHT));
		Phone.waitTicks(40);
		Phone.release(Phone.canvasKey(Canvas.RIGHT));
		// After forty ticks of pushing, the player is still at (3, 1) and the tile beyond is still
		// 0.
		assertPlayer(3, 1);
		assertEquals(0, Board.getTile(4, 1));
		Phone.walk("DRR");
		// the earth under the rock is dug: it falls
		assertEquals(6, Board.getTile(4, 1));
		assertEquals(0, Board.getTile(4, 2));
		Phone.walk("UL");
		// the rock on the diamond rolls off it to the left
		assertEquals(6, Board.getTile(6, 1));
		assertEquals(0, Board.getTile(5, 2));
		Phone.walk("RRDDDLL");
		assertPlayer(4, 4);
		assertEquals(0, Board.getTile(3, 4));
	}

	@Test
	public void anEggThatLandsHatchesAMonsterThatKills() {
		Phone.practice(2);
		Phone.walk("RR");
		Phone.waitFor("the egg to hatch", new Phone.Condition() {
			public boolean holds() {
				return Board.getTile(4, 3) == 47;
			}
		});
		// A monster sprite comes active once the egg's tile turns to 47.
		assertTrue(GameState.sprites[0].active > 0);
		Phone.waitScreen(9);
		// Losing one life drops the count to 3.
		assertEquals(3, GameState.lives);
	}

	@Test
	public void aRockLandingOnTheHeadCostsALife() {
		Phone.practice(3);
		Phone.walk("D");
		Phone.waitScreen(9);
		assertEquals(3, GameState.lives);
	}

	@Test
	public void theLastPracticeLevelGoesOnToLevelA() {
		Phone.practice(3);
		Phone.walk("RLDDLLRRRR");
		Phone.waitScreen(4);
		assertEquals(0, GameState.level);
		assertEquals("Oyster", LevelLoader.levelTitle);
	}

	@Test
	public void theLastDiamondThenEachExitFinishesTheLevel() throws Exception {
		Phone.playLevelA();
		// This route leaves no diamonds; the exits only count down after that.
		Phone.walk("DRRRRRDDLLRRRRRUUU");
		assertEquals(0, GameState.diamondsLeft);
		Phone.walk("DDDDR");
		// Taking one of the two exits leaves play running in mode 4.
		assertEquals(1, GameState.exitsLeft);
		assertEquals(4, GameState.mode);
		Phone.walk("LLLLLLLLL");
		Phone.waitScreen(2);
		assertEquals(1, GameState.maxLevel);
		// Finishing a level saves maxLevel 1 at once, while the hi-score in the record stays 0
		// until a game ends.
		assertArrayEquals(new int[] { 4096, 1, 0 }, Phone.savedRecord());
	}
}
