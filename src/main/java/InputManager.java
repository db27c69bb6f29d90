/*
 * Turns key events into six game keys and loads and saves progress in the "Rep" record store.
 * keyDown follows each key's current state, while keyLatched is set on every press and is never
 * cleared here.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class InputManager {
	static boolean[] keyDown = new boolean[6];
	static boolean[] keyLatched = new boolean[6];
	/**
	 * Twelve bytes: three 4-byte big-endian ints.
	 */
	static final int RECORD_SIZE = 12;

	private static void setKeyState(int key, boolean isDown) {
		// Out-of-range keys, including the -1 for unmapped actions, are dropped.
		if (key < 0)
			return;
		if (key >= keyDown.length)
			return;
		if (isDown) {
			keyDown[key] = true;
			keyLatched[key] = true;
		} else
			keyDown[key] = false;
	}

	static void onKeyEvent(int keyCode, boolean isDown) {
		int gameAction = 0;
		try {
			// Invalid key codes throw, which leaves action 0 and no key.
			gameAction = App.canvas.getGameAction(keyCode);
		} catch (IllegalArgumentException p) {
		}

		// keys 0-3 are up, down, left, right; 4 is select, 5 is GAME_A
		int key = -1;
		// Any other nonzero action, FIRE included, counts as select.
		switch (gameAction) {
			case 0:
				break;
			case Canvas.UP:
				key = 0;
				break;
			case Canvas.LEFT:
				key = 2;
				break;
			case Canvas.RIGHT:
				key = 3;
				break;
			case Canvas.DOWN:
				key = 1;
				break;
			case Canvas.GAME_A:
				key = 5;
				break;
			default:
				key = 4;
				break;
		}

		// FIRE is ignored in mode 4
		if (GameState.mode == 4 && gameAction == Canvas.FIRE)
			key = -1;

		// soft keys on FullCanvas devices
		if (App.hasFullCanvas) {
			// The raw codes -6 and -7 override whatever the game action mapped to.
			if (keyCode == -6)
				key = 4;
			if (keyCode == -7)
				key = 5;
		}

		setKeyState(key, isDown);
	}

	static void loadRecord() {
		try {
			// Creates the store if it is absent; any store error is swallowed, leaving maxLevel
			// and hiScore unchanged.
			RecordStore recordStore = RecordStore.openRecordStore("Rep", true);
			if (recordStore == null)
				return;
			// Record layout is three big-endian ints: 4096 at offset 0, maxLevel at 4, hiScore at 8.
			// Only the first enumerated record is read.
			byte[] bytes = new byte[RECORD_SIZE];
			RecordEnumeration recordEnum = recordStore.enumerateRecords(null, null, false);
			if (!recordEnum.hasNextElement()) {
				recordStore.closeRecordStore();
				return;
			}
			recordStore.getRecord(recordEnum.nextRecordId(), bytes, 0);
			GameState.maxLevel = FrameThread.readInt(bytes, 4);
			GameState.hiScore = FrameThread.readInt(bytes, 8);
			recordStore.closeRecordStore();
		} catch (RecordStoreException r) {
		}
	}

	static void saveRecord() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("Rep", true);
			if (recordStore == null)
				return;
			final byte[] bytes = new byte[RECORD_SIZE];
			// Same three-int layout that loadRecord reads, with 4096 first.
			FrameThread.writeInt(bytes, 0, 4096);
			FrameThread.writeInt(bytes, 4, GameState.maxLevel);
			FrameThread.writeInt(bytes, 8, GameState.hiScore);
			RecordEnumeration recordEnum = recordStore.enumerateRecords(null, null, false);
			// The first enumerated record is overwritten; if there is none, one is added.
			if (recordEnum.hasNextElement())
				recordStore.setRecord(recordEnum.nextRecordId(), bytes, 0, bytes.length);
			else
				recordStore.addRecord(bytes, 0, bytes.length);
			recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}
}
