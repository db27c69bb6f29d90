/**
 * Keeps the frame loop going by running one frame and re-queuing itself with Display.callSerially,
 * and holds byte helpers for the saved record and PNG recoloring.
 */
class FrameThread extends Thread {
	public void run() {
		App.runFrame();
		App.display.callSerially(this);
	}

	static void writeInt(byte[] bytes, int i, int value) {
		bytes[i + 3] = (byte) value;
		value >>= 8;
		bytes[i + 2] = (byte) value;
		value >>= 8;
		bytes[i + 1] = (byte) value;
		value >>= 8;
		bytes[i] = (byte) value;
	}

	static int unsigned(byte b) {
		return b < 0 ? b + 0x100 : b;
	}

	static int readInt(byte[] bytes, int i) {
		int v = unsigned(bytes[i]);
		v <<= 8;
		v |= unsigned(bytes[i + 1]);
		v <<= 8;
		v |= unsigned(bytes[i + 2]);
		v <<= 8;
		v |= unsigned(bytes[i + 3]);
		return v;
	}

	static int[] crcTable = null;

	static void initCrcTable() {
		// Standard CRC-32 table, the checksum that PNG chunks use.
		crcTable = new int[256];
		for (int i = 0; i < 256; i++) {
			int c = i;
			for (int k = 0; k < 8; k++) {
				if ((c & 1) != 0)
					c = 0xEDB88320 ^ (c >>> 1);
				else
					c = (c >>> 1);
			}
			crcTable[i] = c;
		}
	}

	/**
	 * Returns 0 until initCrcTable has run; k runs from i up to len, so len acts as an end offset.
	 */
	static int crc32(int crcStart, byte[] bytes, int i, int len) {
		if (crcTable == null)
			return 0;
		if (len > bytes.length)
			len = bytes.length;
		int c = ~crcStart;
		for (int k = i; k < len; k++)
			c = crcTable[(c ^ bytes[k]) & 0xFF] ^ (c >>> 8);
		return ~c;
	}

	static int indexOf(byte[] bytes, int i, byte[] pattern) {
		int j = 0;
		for (int k = i; k < bytes.length; k++) {
			if (bytes[k] != pattern[j]) {
				if (j > 0) {
					// After a partial match fails, k steps back so scanning resumes one byte after
					// that match began.
					k -= j;
					j = 0;
				}
			} else {
				j++;
				if (j >= pattern.length)
					return k + 1 - j;
			}
		}
		return -1;
	}
}
