/*
 * Plays a practice level, leaves through the main menu's Exit and checks the saved record, then
 * replaces that record and restarts the MIDlet in the same emulator to check it is read back. The
 * three ints of the record line up with the game state as a constant 4096, then
 * GameState.maxLevel, then GameState.hiScore, as the record written here and the asserts at the
 * restart show.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ExitTest {
	@Test
	public void exitSavesTheRecordAndANewStartReadsItBack() throws Exception {
		Phone.start();
		Phone.waitScreen(8);
		Phone.press(Phone.SELECT);
		Phone.waitScreen(0);
		assertTrue(Phone.showsHiScore(0));
		Phone.practice(0);
		Phone.mainMenu();
		// Three presses from Play reach the fourth and last entry, Exit, since the menu's choice
		// stops at 3.
		for (int i = 0; i < 3; i++)
			Phone.press(Phone.canvasKey(Canvas.DOWN));
		Phone.press(Phone.SELECT);
		// App.midlet turning null marks the end of the MIDlet, so the record is read only after
		// the exit has written it.
		Phone.waitFor("the MIDlet to end", new Phone.Condition() {
			public boolean holds() {
				return App.midlet == null;
			}
		});
		// A practice level scores no hi-score and reaches no level, so both values after the
		// constant stay 0.
		assertArrayEquals(new int[] { 4096, 0, 0 }, Phone.savedRecord());

		// as a session that reached level B with 500 points would have left it
		RecordStore store = RecordStore.openRecordStore("Rep", false);
		byte[] record = new byte[12];
		FrameThread.writeInt(record, 0, 4096);
		FrameThread.writeInt(record, 4, 1);
		FrameThread.writeInt(record, 8, 500);
		// setRecord on the first id from the enumeration overwrites the record savedRecord reads
		// instead of adding a second one.
		store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), record, 0, 12);
		Phone.restart();
		Phone.waitScreen(8);
		assertEquals(1, GameState.maxLevel);
		assertEquals(500, GameState.hiScore);
		assertEquals(0, GameState.lastLevel);
		Phone.press(Phone.SELECT);
		Phone.waitScreen(0);
		assertTrue(Phone.showsHiScore(500));
		// the menu keeps its last choice, Exit: up to Play; the round select stops at the one level
		for (int i = 0; i < 3; i++)
			Phone.press(Phone.canvasKey(Canvas.UP));
		Phone.press(Phone.SELECT);
		Phone.waitScreen(6);
		// With maxLevel 1 a Down has nowhere to go, so the round select's choice stays 0.
		Phone.press(Phone.canvasKey(Canvas.DOWN));
		assertEquals(0, GameState.choice);
	}
}
