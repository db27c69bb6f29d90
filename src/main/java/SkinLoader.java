/*
 * Loads PNG resources as raw bytes, tints their palette in place and rewrites the PLTE chunk CRC
 * before decoding. Skin and map sheets are each cut into 64 tiles, 28x28 and 6x6, laid out as 16
 * columns by 4 rows. Menu images load twice, with tint 0xFFFFFF and with 0xFFF000 for the
 * highlighted variant. The CRC table must be built first, since crc32 returns 0 without it.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SkinLoader {
	static final int tileWidth = 28;
	static final int tileHeight = 28;
	static Image[] skinTiles;
	static Image[] mapTiles;
	static Image screenImage;
	static Image nameImage;
	static Image mainImage;
	static Image mainHighlightImage;
	static Image statusImage;
	static Image statusHighlightImage;
	static Image pracImage;
	static Image pracHighlightImage;
	/**
	 * Images are drawn from their top-left corner.
	 */
	static final int anchorFlags = Graphics.TOP | Graphics.LEFT;

	//
	// replacement tiles for the fourth row
	// when a skin image has fewer than four rows
	//
	static final byte[] skinIndexMap = { 8, 9, 10, 0xB, 7, 7, 0x15, 0x15, 2, 0, 0, 0, 0, 0, 0, 0 };

	private static void recolorPalette(byte[] bytes, int tint) {
		if (App.display.numColors() < 4) {
			// grayscale displays get a light grey tint
			tint = 0xE0E0E0;
		}
		// The grayscale override comes before this check, so on such displays even name.png is
		// tinted.
		if (tint == 0xFF)
			// leave the image untouched
			return;
		//
		// find the PNG PLTE chunk and tint every palette entry
		// whose blue is at least twice its red and twice its green
		//
		final byte[] plteType = { 0x50, 0x4C, 0x54, 0x45 };
		final int lengthSize = 4;
		final int headerSize = lengthSize + 4;
		// start is the offset of the chunk's 4-byte length field, which precedes the type.
		int start = FrameThread.indexOf(bytes, 0, plteType) - lengthSize;
		if (start < 0)
			return;
		final int paletteLen = FrameThread.readInt(bytes, start);
		if (paletteLen < 0 || paletteLen > 256 * 3)
			// at most 256 RGB entries
			return;
		final int r = tint >>> 16;
		final int g = (tint >>> 8) & 0xFF;
		final int b = tint & 0xFF;
		final int endPlte = start + headerSize + paletteLen;
		for (int i = start + headerSize; i < endPlte; i += 3) {
			int red = bytes[i + 0];
			if (red < 0)
				red += 0x100;
			int green = bytes[i + 1];
			if (green < 0)
				green += 0x100;
			int blue = bytes[i + 2];
			if (blue < 0)
				blue += 0x100;
			// Example with tint 0xFFF000: entry (16, 16, 128) qualifies; red becomes 16 + 127 =
			// 143, green 16 + 120 = 136, and blue 128 * 0 >> 8 = 0.
			if (blue < (red << 1) || blue < (green << 1))
				continue;
			red += (blue * r) >> 8;
			if (red > 0xFF)
				red = 0xFF;
			green += (blue * g) >> 8;
			if (green > 0xFF)
				green = 0xFF;
			blue = (blue * b) >> 8;
			bytes[i + 0] = (byte) red;
			bytes[i + 1] = (byte) green;
			bytes[i + 2] = (byte) blue;
		}
		// recalculate the PNG chunks CRC32 over chunk type and data
		FrameThread.writeInt(bytes, endPlte, FrameThread.crc32(0, bytes, start + lengthSize, endPlte));
	}

	private static byte[] readResource(String name) {
		InputStream input = App.midlet.getClass().getResourceAsStream(name);
		if (input == null)
			return null;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try {
			while (true) {
				// Reads one byte at a time until end of stream; on IOException the bytes read so
				// far are still returned.
				int b = input.read();
				if (b < 0)
					break;
				byteStream.write(b);
			}
			input.close();
		} catch (IOException e) {
		}
		input = null;
		byte[] bytes = byteStream.toByteArray();
		try {
			byteStream.close();
		} catch (IOException e2) {
		}
		byteStream = null;
		return bytes;
	}

	static Image loadImage(String name, int tint) {
		byte[] bytes = readResource(name);
		if (bytes == null)
			return null;
		// Returns null for a missing resource, fewer than 4 bytes, or data that Image.createImage
		// rejects.
		if (bytes.length < 4)
			return null;
		recolorPalette(bytes, tint);
		Image image = null;
		try {
			image = Image.createImage(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
		return image;
	}

	private static int buildSkinTiles() {
		if (skinTiles == null)
			skinTiles = new Image[64];
		// Tile images are created once and redrawn on each reload.
		for (int j = 0; j < skinTiles.length; j++) {
			if (skinTiles[j] == null)
				skinTiles[j] = Image.createImage(tileWidth, tileHeight);
		}
		// Returns 1 when the skin sheet is missing, leaving the tiles as they were.
		Image image = loadImage("/data/skin" + GameState.skinIndex + ".png", GameState.tintColor);
		if (image == null)
			return 1;
		int imageHeight = image.getHeight();
		for (int i = 0; i < skinTiles.length; i++) {
			int source = i;
			if (source >= 0x30) {
				if (imageHeight < 112) {
					source = skinIndexMap[source & 0x0F];
				}
			}
			// Drawing the sheet at a negative offset copies cell (source & 15, (source >> 4) & 3)
			// into the tile. Example: tile 0x35 on a sheet under 112 pixels high maps to
			// skinIndexMap[5] = 7, which is column 7 of row 0.
			skinTiles[i].getGraphics().drawImage(image, -(source & 0x0F) * tileWidth,
					-((source >> 4) & 3) * tileHeight, anchorFlags);
		}
		return 0;
	}

	private static int buildMapTiles() {
		if (mapTiles == null)
			mapTiles = new Image[64];
		for (int j = 0; j < skinTiles.length; j++) {
			if (mapTiles[j] == null)
				mapTiles[j] = Image.createImage(6, 6);
		}

		Image image = loadImage("/data/map.png", GameState.tintColor);
		if (image == null)
			return 1;

		for (int i = 0; i < mapTiles.length; i++) {
			mapTiles[i].getGraphics().drawImage(image, -(i & 0x0F) * 6, -((i >> 4) & 3) * 6, anchorFlags);
		}

		return 0;
	}

	static int loadAllTiles() {
		// The map sheet is not loaded when the skin sheet fails.
		if (buildSkinTiles() != 0)
			return 1;
		if (buildMapTiles() != 0)
			return 1;
		return 0;
	}

	static void init() {
	}

	static void loadMenuImages() {
		// Tint 255 takes the untouched path in recolorPalette.
		nameImage = loadImage("/data/name.png", 255);
		mainImage = loadImage("/data/main.png", 0xFFFFFF);
		mainHighlightImage = loadImage("/data/main.png", 0xFFF000);
		statusImage = loadImage("/data/status.png", 0xFFFFFF);
		statusHighlightImage = loadImage("/data/status.png", 0xFFF000);
		pracImage = loadImage("/data/prac.png", 0xFFFFFF);
		pracHighlightImage = loadImage("/data/prac.png", 0xFFF000);
	}
}
