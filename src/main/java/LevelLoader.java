import java.io.IOException;
import java.io.InputStream;

class LevelLoader {

	static int levelWidth;

	static int levelHeight;

	static int cellCount;

	static String levelTitle;

	static byte[] cellData;

	static int startX;

	static int startY;

	static byte borderTile;

	//-------------------------------------------------------------------------
	// Key table for RMP decoding, used by decodeByte.
	//-------------------------------------------------------------------------
	static byte[] keyTable = {0, 0, 0, 0, 0, 0, 0, 0};
	static int decodeIndex;
	static int decodeKey;

	//-------------------------------------------------------------------------
	// labels — five label strings; only entry 4 is set by loadLabels().
	//-------------------------------------------------------------------------
	static String[] labels;

	//-------------------------------------------------------------------------
	// openRmpStream — open the /rmp/r1.rmp resource.
	//-------------------------------------------------------------------------
	private static InputStream openRmpStream() {
		return App.midlet.getClass().getResourceAsStream("/rmp/r1.rmp");
	}

	//-------------------------------------------------------------------------
	// decodeByte — decode one RMP byte. The result depends on the running
	// decodeIndex and decodeKey state and the key table.
	//-------------------------------------------------------------------------
	private static byte decodeByte(int input) {
		// The key must be saved before the next line changes it, because this byte is decoded with
		// the key as it stood before this byte.
		int oldKey = decodeKey;
		// The key grows by a table entry picked by the low 3 bits of the encoded input, so every
		// later byte depends on all earlier ones.
		decodeKey += keyTable[input & 7];
		// The low 3 bits and the next 3 bits of the position pick two entries; at decodeIndex 10
		// those are entries 2 and 1.
		int result = (input ^ keyTable[decodeIndex & 7]) - (oldKey + keyTable[(decodeIndex >> 3) & 7]);
		decodeIndex++;
		return (byte) result;
	}

	//-------------------------------------------------------------------------
	// readRecordOffset — return the stream offset of an RMP record. Decodes from the
	// start of the file, skips 4 + 4 * index bytes, then reads a 4-byte int.
	//-------------------------------------------------------------------------
	private static int readRecordOffset(int index) {
		InputStream stream = openRmpStream();
		if (stream == null)
			return 0;
		try {
			// The first 4 bytes are the file header and each record offset is 4 bytes; index 5
			// skips 24 bytes and reads bytes 24..27.
			int count = 4 + (index << 2);
			// Decoding depends on every prior byte, so the offset table is decoded from the file
			// start with fresh state.
			decodeIndex = 0;
			decodeKey = 0;
			// Skipped bytes must still go through decodeByte so that the index and key reach the
			// right state.
			for (int i = 0; i < count; i++)
				decodeByte(stream.read());
			byte[] bytes = new byte[4];
			for (int i = 0; i < 4; i++)
				bytes[i] = decodeByte(stream.read());
			stream.close();
			return FrameThread.readInt(bytes, 0);
		} catch (IOException e) {
			return 0;
		}
	}

	//-------------------------------------------------------------------------
	// readLevel — read and decode a level from the current stream position.
	//
	// Decoded header layout:
	//   byte 1           flags bit0=R, bit1=G, bit2=B
	//   bytes 2..11      title string (null-terminated)
	//   byte 12          width & 0x7F
	//   byte 13          height & 0x7F
	//
	// After the 32-byte header, `cellCount` individual bytes follow.
	//-------------------------------------------------------------------------
	private static int readLevel(InputStream stream) {
		try {
			// Read and decode the 32-byte header.
			byte[] header = new byte[32];
			stream.read(header);
			// Each level record is decoded with state restarted at its own first byte, not from
			// the file start.
			decodeIndex = 0;
			decodeKey = 0;
			for (int i = 0; i < 32; i++)
				header[i] = decodeByte(header[i]);

			byte flags = header[1];
			// Each flag bit turns one colour channel fully on; flags 5 gives 0xFF00FF.
			GameState.tintColor = 0;
			if ((flags & 1) != 0)
				GameState.tintColor |= 0xFF0000;
			if ((flags & 2) != 0)
				GameState.tintColor |= 0xFF00;
			if ((flags & 4) != 0)
				GameState.tintColor |= 0xFF;

			levelTitle = "";
			// The title holds at most 10 characters and ends early at a zero byte.
			for (int i = 2; i < 12; i++) {
				byte ch = header[i];
				if (ch == 0)
					break;
				levelTitle = levelTitle + (char) ch;
			}

			// The mask keeps sizes between 0 and 127 whatever the sign of the byte, so cellCount
			// is at most 16129.
			levelWidth = header[12] & 0x7F;
			levelHeight = header[13] & 0x7F;

			borderTile = 0x35;
			cellCount = levelWidth * levelHeight;
			cellData = new byte[cellCount];

			// Decode the cell bytes, continuing the header's decode state,
			// and store them in reverse order.
			for (int i = 0; i < cellCount; i++) {
				int value = stream.read();
				// If the stream ends early, the cells not yet written keep 0; because filling runs
				// backwards, those are at the start of the array.
				if (value < 0)
					return 0;
				// The first byte read lands in the last cell. Passing the signed byte keeps the
				// same low 8 bits that decodeByte uses.
				cellData[cellCount - 1 - i] = decodeByte((byte) value);
			}

			return 0;
		} catch (IOException e) {
			return 1;
		}
	}

	//-------------------------------------------------------------------------
	// loadLevel — look up the record offset, skip to it in a fresh stream,
	// and read the level via readLevel.
	//-------------------------------------------------------------------------
	private static int loadLevel(int level) {
		try {
			InputStream stream = openRmpStream();
			if (stream == null)
				return 1;
			stream.close();

			// readRecordOffset reads its own stream, so the offset counts from the start of the file.
			int offset = readRecordOffset(level);

			stream = openRmpStream();
			if (stream == null)
				return 1;

			stream.skip(offset);
			readLevel(stream);
			stream.close();
			return 0;
		} catch (IOException e) {
			return 1;
		}
	}

	//-------------------------------------------------------------------------
	// countTiles — scan the level grid. Counts tiles of type 1 and 22 (diamondsLeft),
	// 24 (monstersLeft) and 27 (exitsLeft), records the position of tile 30 as
	// the start, and turns tile 31 into tile 6.
	//-------------------------------------------------------------------------
	private static void countTiles() {
		int index = 0;
		GameState.diamondsLeft = 0;
		GameState.monstersLeft = 0;
		GameState.exitsLeft = 0;

		for (int row = 0; row < levelHeight; row++) {
			for (int col = 0; col < levelWidth; col++) {
				// Cells are row-major, so index equals row * levelWidth + col.
				switch (cellData[index]) {
					case 1:
					case 22:
						GameState.diamondsLeft++;
						break;
					case 24:
						GameState.monstersLeft++;
						break;
					case 27:
						GameState.exitsLeft++;
						break;
					case 30:
						// If there are several start tiles, the last one scanned wins. The start
						// is not reset here, so a level with no tile 30 keeps the previous start.
						startX = col;
						startY = row;
						break;
					case 31:
						cellData[index] = 6;
						break;
					default:
						break;
				}
				index++;
			}
		}

	}

	//-------------------------------------------------------------------------
	// loadCurrentLevel — load the current level (wrapping to 0 past the last one) and
	// reset tiles, player and wanderers.
	//-------------------------------------------------------------------------

	static int loadCurrentLevel() {
		resetState();
		// A level equal to lastLevel still loads; only levels past it wrap to 0.
		if (GameState.level > GameState.lastLevel)
			GameState.level = 0;
		// Levels map to records from index 4 upward. Practice rounds use levels -4..-1, which read
		// records 0..3.
		loadLevel(GameState.level + 4);
		countTiles();
		SkinLoader.loadAllTiles();
		GameLoop.resetPlayer();
		Wanderer.clearAll();
		GameState.frameCount = 0;
		return 0;
	}



	//-------------------------------------------------------------------------
	// resetState — clear level state and the loaded level data. Called at the
	// start of loadCurrentLevel and by releaseLevel.
	//-------------------------------------------------------------------------
	static void resetState() {
		GameLoop.clearPlayerTile();
		SkinLoader.init();
		cellCount = 0;
		levelHeight = 0;
		levelWidth = 0;
		levelTitle = null;
		cellData = null;
	}



	//-------------------------------------------------------------------------
	// readLastLevel — decode the first 4 bytes of the RMP file and derive the
	// highest level index from byte 1.
	//-------------------------------------------------------------------------
	private static int readLastLevel() {
		byte[] header = new byte[4];
		InputStream stream = openRmpStream();
		if (stream == null)
			return 1;
		try {
			// The file header is one run from the file start, whatever was decoded before.
			decodeIndex = 0;
			decodeKey = 0;
			for (int i = 0; i < 4; i++)
				header[i] = decodeByte(stream.read());
			stream.close();
		} catch (IOException e) {
			return 1;
		}
		int total = header[1];
		// The record count in byte 1 includes the 4 practice records. A value of 14 gives
		// lastLevel 9, and any value up to 5 gives 0.
		if ((total -= 4) <= 1)
			total = 1;
		GameState.lastLevel = (byte) (total - 1);
		return 0;
	}

	//-------------------------------------------------------------------------
	// loadLabels — read the level count and allocate the 5 label strings;
	// only entry 4 is set.
	//-------------------------------------------------------------------------
	static int loadLabels() {
		readLastLevel();
		labels = new String[5];
		labels[4] = "Oyster";
		return 0;
	}

	//-------------------------------------------------------------------------
	// releaseLevel — resetState() then clear labels.
	//-------------------------------------------------------------------------
	static void releaseLevel() {
		resetState();
		labels = null;
	}

}
