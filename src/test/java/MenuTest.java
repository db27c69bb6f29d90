/*
 * Checks the main menu: where each entry leads, credit scrolling, and how the choice is capped at
 * both ends.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	/**
	 * Bringing the main menu up before each test puts its choice back on Play, so the counts of
	 * Down presses are taken from entry 0.
	 */
	@Before
	public void mainMenu() {
		Phone.mainMenu();
	}

	/**
	 * Steps down from Play the given number of times, selects, and waits for the screen the entry
	 * leads to.
	 */
	private static void choose(int downs, int screen) {
		for (int i = 0; i < downs; i++)
			Phone.press(Phone.canvasKey(Canvas.DOWN));
		Phone.press(Phone.SELECT);
		Phone.waitScreen(screen);
	}

	@Test
	public void playShowsTheRoundSelect() {
		choose(0, 6);
	}

	@Test
	public void practiceShowsThePracticeMenu() {
		choose(1, 7);
		assertEquals(0, GameState.choice);
	}

	@Test
	public void creditsScrollAndSelectGoesBack() {
		choose(2, 13);
		Phone.hold(Phone.canvasKey(Canvas.DOWN));
		Phone.waitTicks(20);
		Phone.release(Phone.canvasKey(Canvas.DOWN));
		// Twenty ticks with Down held must scroll the credits by at least 30.
		assertTrue(GameState.scrollY >= 30);
		Phone.press(Phone.SELECT);
		Phone.waitScreen(0);
	}

	@Test
	public void upAndDownStopAtTheEnds() {
		for (int i = 0; i < 5; i++)
			Phone.press(Phone.canvasKey(Canvas.DOWN));
		// Five presses stop at choice 3, and one Up then goes back to 2.
		assertEquals(3, GameState.choice);
		Phone.press(Phone.canvasKey(Canvas.UP));
		assertEquals(2, GameState.choice);
	}
}
