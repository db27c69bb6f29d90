import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void splashThenSelectShowsTheMainMenu() {
		Phone.waitScreen(8);
		assertTrue(App.hasFullCanvas);
		Phone.press(Phone.SELECT);
		// the main menu is queued by the key, well before the splash's own 200 ticks run out
		assertEquals(0, GameState.nextMode);
		assertTrue(GameState.screenTicks < 200);
		Phone.waitScreen(0);
	}
}
