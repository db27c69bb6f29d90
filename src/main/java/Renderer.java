/*
 * Draws every screen of a tile-based maze game onto a shared Graphics target, all from static
 * state. paint() is the entry point: it picks a screen routine from GameState.mode, then lays an
 * optional fps box and the top and bottom closing bars over the result. The in-game view (drawMap,
 * then drawActors) turns tile coordinates and per-step offsets into screen pixels, using viewX and
 * viewY as the link between the two. The 6-pixel-per-tile map view keeps a screen-sized-plus-6
 * image in mapBuffer. renderBuffer fills it whole, and scrollView then shifts it 6 px at a time
 * through backBuffer, redrawing only the exposed strip each time.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All members are static, so screenWidth, screenHeight and graphics must be set before any draw
 * method runs, and createBuffers must run before the map view can show anything.
 */
class Renderer {
  /**
   * Screen size in pixels; nearly every position below is derived from these two, usually as
   * halves via >> 1.
   */
  static int screenWidth;
  static int screenHeight;
  /**
   * Target of all drawing except the off-screen map tiles, which drawTiles draws through the
   * Graphics it is passed.
   */
  static Graphics graphics;
  static final int lineHeight = 20;
  /**
   * Used with 3 extra pixels to lift the end-screen text block 20 px above its start two font
   * lines over the middle.
   */
  static final int anchorOffset = 17;
  /**
   * Moves the story status image down by 24 px, the practice menu up by 12 px, and places the
   * game-over score line.
   */
  static final int headerOffset = 24;
  /**
   * Screen-pixel position, in the zoomed world, of the screen's top-left corner; drawMap sets it
   * and drawActors subtracts it, so actors line up with the tiles.
   */
  static int viewX;
  static int viewY;
  /**
   * The map-view image shown on screen; backBuffer is its partner for the shift-and-swap in
   * scrollView. Both are 6 px larger than the screen in each direction.
   */
  static Image mapBuffer;
  static Image backBuffer;
  /**
   * Map-pixel position (6 px per tile) of mapBuffer's top-left corner, which is separate from
   * GameState.scrollX, the view centre clampView keeps in range.
   */
  static int scrollX;
  static int scrollY;

  /* ************** GENERAL SCREEN DRAWING HELPERS ************* */
  private static final void drawImageAtCenter(Image image) {
    // Clears the whole screen to black first, so nothing from the previous screen shows around an
    // image smaller than the screen; paint uses this for mode 8.
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    graphics.drawImage(image, screenWidth >> 1, screenHeight >> 1,
                       Graphics.VCENTER | Graphics.HCENTER);
  }

  private static final void drawImageBottomLeft(Image image) {
    // Same black clear, then the image's bottom-left corner sits on the screen's bottom-left
    // corner.
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    graphics.drawImage(image, 0, screenHeight,
                       Graphics.LEFT | Graphics.BOTTOM);
  }

  /**
   * Draws one full-width menu bar, one font height tall, with centred text. A negative item marks
   * a disabled option, shown red on black inside parentheses.
   */
  static final void drawMenuItem(int item, int y, String s) {
    int back = 0x202020;
    int fore = 0xa0a0a0;

    if (item < 0) {
      fore = 0x800000; // red if disabled option
      back = 0; // black background
      s = '(' + s + ')';
    }
    // This test comes after the disabled styling, so a highlighted entry always gets the green
    // colours, even when it is disabled.
    if (GameState.choice == item) { // highlighted option
      back = 0x40ff40;
      fore = 0x3000;
    }

    graphics.setColor(back);
    graphics.fillRect(0, y, screenWidth, App.fontHeight);
    graphics.setColor(fore);
    graphics.drawString(s, screenWidth >> 1, y,
                        Graphics.TOP | Graphics.HCENTER);
  }

  /* ************** OPENING SCREEN DRAWING FUNCTION ************* */
  private static final void drawStartScreen() {
    // If any of the four images has not loaded yet, the method returns before clearing the screen,
    // so the previous frame's pixels stay visible.
    if (SkinLoader.nameImage == null) {
      return;
    }
    if (SkinLoader.screenImage == null) {
      return;
    }
    if (SkinLoader.mainImage == null) {
      return;
    }
    if (SkinLoader.mainHighlightImage == null) {
      return;
    }

    int x;
    int y;

    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    // Draw repton name image.
    graphics.drawImage(SkinLoader.nameImage, 1, screenHeight - 1,
                       Graphics.LEFT | Graphics.BOTTOM);

    // Draw the screen's image.
    graphics.drawImage(SkinLoader.screenImage, screenWidth - 1, screenHeight - 1,
                       Graphics.RIGHT | Graphics.BOTTOM);

    // Draw the main image.
    x = (screenWidth - 101) >> 1;
    x += 6; // Centering correction
    // The main image is 101 x 102; with screenWidth 128 this gives x = 13 + 6 = 19, and with
    // screenHeight 160, y = 29.
    y = (screenHeight - 102) >> 1;

    // Each row is x1, y1, x2, y2 of one option band inside the main image, stored as corners
    // rather than width and height, so the clip below is x2 - x1 wide and y2 - y1 tall.
    final int[] optionRect = {
      0, 0, 101, 20,
      0, 20, 101, 44,
      0, 44, 101, 75,
      0, 75, 101, 102};
    graphics.drawImage(SkinLoader.mainImage, x, y,
                       Graphics.TOP | Graphics.LEFT);

    // Masking with 3 keeps the index on one of the four 4-int rectangles, even for a negative
    // choice.
    int r = (GameState.choice & 3) << 2;
    int x1 = optionRect[0 + r];
    int y1 = optionRect[1 + r];
    int x2 = optionRect[2 + r];
    int y2 = optionRect[3 + r];
    // The clip limits the highlight image to the chosen band. For choice 2 (r = 8) it is 101 x 31
    // px at y + 44, so only that band of the normal image is overdrawn.
    graphics.setClip(x + x1, y + y1, x2 - x1, y2 - y1);
    graphics.drawImage(SkinLoader.mainHighlightImage, x, y,
                       Graphics.TOP | Graphics.LEFT);
    // Restores the full-screen clip; without it, the hi-score text and every later frame would be
    // cut to the option band.
    graphics.setClip(0, 0, screenWidth, screenHeight);

    String scoreString = "Hi-score: " + GameState.hiScore;
    graphics.setColor(0xffffff);
    graphics.drawString(scoreString, screenWidth >> 1, 1,
                        Graphics.TOP | Graphics.HCENTER);
  }

  /* ************** SUMMARISING STATS DISPLAY HELPER ************* */
  private static final void drawStats(int y) {
    String t;

    int fh = App.fontHeight;
    // Split point between labels and values at five-eighths of the width (80 px on a 128-wide
    // screen). Labels end 4 px left of it, right-aligned, and values start on it, left-aligned.
    int x2 = (screenWidth >> 1) + (screenWidth >> 3);
    graphics.setColor(0xc0c0c0);
    graphics.drawString("score:", x2 - 4, y,
                        Graphics.TOP | Graphics.RIGHT);
    t = "" + GameState.points;
    graphics.setColor(0xffff00);
    graphics.drawString(t, x2, y,
                        Graphics.TOP | Graphics.LEFT);
    y += fh;

    graphics.setColor(0xc0c0c0);
    graphics.drawString("diamonds:", x2 - 4, y,
                        Graphics.TOP | Graphics.RIGHT);
    t = Integer.toString(GameState.diamondsLeft);
    // Any count above 6 shows as "Plenty!" rather than the number.
    if (GameState.diamondsLeft > 6) {
      t = "Plenty!";
    }
    graphics.setColor(0xffff00);
    graphics.drawString(t, x2, y,
                        Graphics.TOP | Graphics.LEFT);
    y += fh;

    graphics.setColor(0xc0c0c0);
    graphics.drawString("time taken:", x2 - 4, y,
                        Graphics.TOP | Graphics.RIGHT);
    // frameCount is shown with one decimal place, as hundreds and then the tens digit; for
    // example, 1234 gives "12.3s" and 95 gives "0.9s".
    t = "" + (GameState.frameCount / 100) + "." +
        ((GameState.frameCount / 10) % 10) + "s";
    graphics.setColor(0xffff00);
    graphics.drawString(t, x2, y,
                        Graphics.TOP | Graphics.LEFT);
    y += fh;

    graphics.setColor(0xc0c0c0);
    graphics.drawString("lives:", x2 - 4, y,
                        Graphics.TOP | Graphics.RIGHT);
    t = "" + GameState.lives;
    graphics.setColor(0xffff00);
    graphics.drawString(t, x2, y,
                        Graphics.TOP | Graphics.LEFT);
    y += fh;
  }

  /* ************** THE PRE-GAME "STORY" SCREEN ****************** */
  private static final void drawStoryScreen() {
    int x;
    int y;

    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    // Draw repton name image.
    graphics.drawImage(SkinLoader.nameImage, 1, screenHeight - 1,
                       Graphics.LEFT | Graphics.BOTTOM);

    // Draw the status image.
    x = (screenWidth - 86) >> 1;
    // The status image is 86 x 81, centred and then pushed down by headerOffset so the heading
    // text above it has room.
    y = (screenHeight - 81) >> 1;
    y += headerOffset;

    final int[] optionRect = {
      0, 0, 86, 22,
      0, 22, 86, 43,
      0, 43, 86, 63,
      0, 63, 86, 81};
    graphics.drawImage(SkinLoader.statusImage, x, y,
                       Graphics.TOP | Graphics.LEFT);

    int r = GameState.choice << 2;
    // Out-of-range selections, e.g. choice 4 giving r = 16 > 12, fall back to the first
    // rectangle and do not index past the table.
    if (r > optionRect.length - 4) {
      r = 0;
    }
    // A negative choice also falls back to the first band, so the table is never read at a
    // negative index.
    if (r < 0) {
      r = 0;
    }
    int x1 = optionRect[0 + r];
    int y1 = optionRect[1 + r];
    int x2 = optionRect[2 + r];
    int y2 = optionRect[3 + r];
    graphics.setClip(x + x1, y + y1, x2 - x1, y2 - y1);
    // Drawn through the band clip, as on the start screen, before the screen image is drawn on top
    // at the bottom-right corner.
    graphics.drawImage(SkinLoader.statusHighlightImage, x, y,
                       Graphics.TOP | Graphics.LEFT);
    graphics.setClip(0, 0, screenWidth, screenHeight);


    // Draw the screen's image.
    graphics.drawImage(SkinLoader.screenImage, screenWidth, screenHeight,
                       Graphics.RIGHT | Graphics.BOTTOM);

    // Draw heading text.
    int fh = App.fontHeight;
    // Heading starts 2 px from the top, and drawStats lays its four label/value rows out one font
    // height apart below it.
    int y3 = 2;
    graphics.setColor(0x808080);
    graphics.drawString("The story so far...", 1, y3,
                        Graphics.TOP | Graphics.LEFT);
    y3 += fh;

    drawStats(y3);
  }

  /* ************** DRAW WHILE LOADING SOMETHING ****************** */
  static final void drawLoadingBar() {
    // The bar grows 4 px per frame up to 160 px, then shrinks once f passes 750 by mirroring
    // around 1500. It disappears when frameCount exceeds 375 and f goes negative.
    int f = GameState.frameCount << 2;
    if (f >= 750) {
      f = 1500 - f;
    }
    if (f < 0) {
      return;
    }
    if (f > 160) {
      f = 160;
    }
    graphics.setColor(0);
    // The black box is centred horizontally, 30 px tall, 10 px from the top, and is drawn over
    // whatever was painted before it.
    graphics.fillRect((screenWidth - f) >> 1, 10, f, 30);
    graphics.setColor(0xe0e0e0);
    // The level title appears only while the bar is at full width. For example, it shows for
    // frameCount 40 through 335, where 1500 - 4*335 = 160.
    if (f >= 160) {
      graphics.drawString(LevelLoader.levelTitle, screenWidth >> 1, 18,
                          Graphics.TOP | Graphics.HCENTER);
    }
  }

  /* ************** MAIN MAZE DISPLAY ROUTINE ******************** */
  private static final void drawMap() {
    if (SkinLoader.skinTiles == null) {
      return;
    }

    // On-screen tile size in pixels; positions below are worked out in 16 units per tile and then
    // scaled by zoom / 16.
    int zoom = SkinLoader.tileWidth;
    // Player cell in 16-unit steps; stepCounter then adds the part of a step already moved, so the
    // view slides smoothly between cells.
    viewX = GameState.playerX << 4;
    viewY = GameState.playerY << 4;

    // Directions 1 and 2 shift the view vertically (up, then down), 3 and 4 horizontally (left,
    // then right); any other value leaves the player centred on the cell.
    switch (GameState.direction) {
      case 1:
        viewY -= GameState.stepCounter;
        break;
      case 2:
        viewY += GameState.stepCounter;
        break;
      case 3:
        viewX -= GameState.stepCounter;
        break;
      case 4:
        viewX += GameState.stepCounter;
        break;
    }

    // Half of the 16 units per tile, so the centre of the player's tile is tracked rather than its
    // corner.
    viewX += 8;
    viewY += 8;

    // Converts to screen pixels. For example, with playerX 5 and zoom 24, (80 + 8) * 24 >> 4 =
    // 132.
    viewX *= zoom;
    viewX >>= 4;
    viewY *= zoom;
    viewY >>= 4;

    // After this, viewX is the world pixel shown at the screen's left edge. Continuing the example
    // with screenWidth 128, 132 - 64 = 68.
    viewX -= screenWidth >> 1;
    viewY -= screenHeight >> 1;

    // Work out where the tile is.
    int tileX, tileY, pixelX, pixelY;

    tileX = tileY = pixelX = pixelY = 0;
    // Horizontal stuff.
    if (viewX >= 0) {
      // For the example, 68 / 24 gives first tile column 2.
      tileX = viewX / zoom;
    } else {
      // Plain division truncates toward zero, so subtracting zoom - 1 first makes it round down:
      // viewX -10 with zoom 24 gives -33 / 24 = -1, not 0.
      tileX = (viewX - zoom + 1) / zoom;
    }
    // Vertical stuff.
    if (viewY >= 0) {
      tileY = viewY / zoom;
    } else {
      tileY = (viewY - zoom + 1) / zoom;
    }

    // Index into cellData of the start of row tileY; it is advanced by one level width per drawn
    // row.
    int yy = tileY * LevelLoader.levelWidth;
    // Offset of the first column, zero or negative. In the example, 2 * 24 - 68 = -20, so that
    // column is partly off-screen.
    pixelX = tileX * zoom - viewX;
    pixelY = tileY * zoom - viewY;

    // Now run through, drawing the screen.
    int x2 = screenWidth;
    int y2 = screenHeight;
    byte t = 0;
    int tx;

    int mx;
    boolean ins;

    // Rows and columns are drawn until they pass the screen's right and bottom edges, so partial
    // tiles fill the edges.
    while (pixelY < y2) {
      ins = false;
      // Rows above or below the level use borderTile for every column, which also keeps yy from
      // indexing outside cellData.
      if (tileY >= 0 && tileY < LevelLoader.levelHeight) {
        ins = true;
      }
      for (mx = pixelX, tx = tileX; mx < x2; mx += zoom, tx++) {
        // Cells outside the level are drawn with the borderTile value as filler. This also covers
        // negative tile indices.
        t = LevelLoader.borderTile;
        if ((ins) && tx >= 0 && tx < LevelLoader.levelWidth) {
          t = LevelLoader.cellData[yy + tx];
        }

        // Only the low six bits select a tile image; a value of 30 is drawn with tile image 6
        // instead.
        int idx = t & 63;
        if (idx == 30) {
          idx = 6;
        }
        graphics.drawImage(SkinLoader.skinTiles[idx],
                           mx, pixelY, Graphics.TOP | Graphics.LEFT);
      }
      pixelY += zoom;
      tileY++;
      yy += LevelLoader.levelWidth;
    }

    // Draw the player.
    pixelX = (screenWidth - zoom) >> 1;
    pixelY = (screenHeight - zoom) >> 1;
    graphics.drawImage(SkinLoader.skinTiles[GameState.spriteIndex],
                       pixelX, pixelY, Graphics.TOP | Graphics.LEFT);


    // Draw sprites.
    drawActors();

    // Drawn last so the loading bar and level title sit on top of the maze and actors.
    drawLoadingBar();


  }

  /**
   * Relies on viewX and viewY having been set by drawMap in the same frame, and reads exactly four
   * entries of GameState.sprites.
   */
  static final void drawActors() {
    int i, x, y, sx, sy;
    for (i = 0; i < 4; i++) {
      Wanderer spr = GameState.sprites[i];
      // Only entries whose active value is 32 or more are drawn.
      if (spr.active >= 32) {
        // Same 16-units-per-cell positions with a timer offset as the player uses, but without the
        // + 8, giving the tile's top-left corner rather than its centre.
        x = spr.cellX << 4;
        y = spr.cellY << 4;
        switch (spr.direction) {
          case 1:
            y -= spr.timer;
            break;
          case 2:
            y += spr.timer;
            break;
          case 3:
            x -= spr.timer;
            break;
          case 4:
            x += spr.timer;
            break;
        }

        x *= SkinLoader.tileWidth;
        x >>= 4;
        y *= SkinLoader.tileHeight;
        y >>= 4;

        // Subtracting the view origin turns the world pixel position into a screen position;
        // off-screen actors are still passed to drawImage.
        sx = x - viewX;
        sy = y - viewY;
        graphics.drawImage(SkinLoader.skinTiles[spr.frame], sx, sy,
                           Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  /* ************** LEVEL CHOOSING DISPLAY CODE ****************** */
  private static final void drawPracticeMenu() {
    int x;
    int y;

    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    // Draw repton name image.
    graphics.drawImage(SkinLoader.nameImage, 1, screenHeight - 1,
                       Graphics.LEFT | Graphics.BOTTOM);

    // Draw the menu image.
    x = (screenWidth - 95) >> 1;
    y = (screenHeight - 90) >> 1;
    // The practice image is 95 x 90, centred and then raised by half the header offset (12 px).
    y -= headerOffset >> 1;

    // Five bands, so choice 0 to 4 is valid; choice 4 gives r = 16, exactly length - 4, which
    // passes the check below.
    final int[] optionRect = {
      0, 0, 95, 17,
      0, 17, 95, 36,
      0, 36, 95, 52,
      0, 52, 95, 71,
      0, 71, 95, 90};
    graphics.drawImage(SkinLoader.pracImage, x, y,
                       Graphics.TOP | Graphics.LEFT);

    int r = GameState.choice << 2;
    if (r > optionRect.length - 4) {
      r = 0;
    }
    if (r < 0) {
      r = 0;
    }
    int x1 = optionRect[0 + r];
    int y1 = optionRect[1 + r];
    int x2 = optionRect[2 + r];
    int y2 = optionRect[3 + r];
    graphics.setClip(x + x1, y + y1, x2 - x1, y2 - y1);
    graphics.drawImage(SkinLoader.pracHighlightImage, x, y,
                       Graphics.TOP | Graphics.LEFT);
    graphics.setClip(0, 0, screenWidth, screenHeight);

    // Draw the screen's image.
    graphics.drawImage(SkinLoader.screenImage, screenWidth, screenHeight,
                       Graphics.RIGHT | Graphics.BOTTOM);
  }

  /* ************** TIME TAKEN-ON LEVEL DISPLAY CODE ************* */
  private static final void drawTimeTaken() {
    int seconds;
    int x;
    int y;
    String t;

    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    // Draw the screen's image.
    graphics.drawImage(SkinLoader.screenImage, screenWidth >> 1,
                       (screenHeight >> 1) - 24,
                       Graphics.VCENTER | Graphics.HCENTER);

    x = screenWidth >> 1;
    // Text sits three quarters of the way down, below the screen image, which is centred 24 px
    // above the middle.
    y = (screenHeight >> 1) + (screenHeight >> 2);

    graphics.setColor(0xffff00);
    seconds = GameState.frameCount / 100;
    // Same seconds-and-tenths format as drawStats; 1234 frames shows "Time taken: 12.3s".
    int tenths = (GameState.frameCount / 10) % 10;

    t = "Time taken: " + seconds + '.' + tenths + 's';
    graphics.drawString(t, x, y, Graphics.TOP | Graphics.HCENTER);
  }

  /* ************** LEVEL LETTER LIST DISPLAY CODE *************** */
  private static final void drawLetterGrid() {
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    // Draw the screen's image.
    graphics.drawImage(SkinLoader.screenImage, 0, screenHeight,
                       Graphics.LEFT | Graphics.BOTTOM);

    int i;
    int lx;
    int x;
    int y;
    int ly;
    String t;

    // Rows start offset by up to 200 px and alternate sides (lx flips sign each row), so they
    // slide in from left and right. They line up once screenTicks reaches 50.
    lx = 200 - (GameState.screenTicks << 2);
    if (lx < 0) {
      lx = 0;
    }
    ly = 0;
    // The bound is inclusive, giving lastLevel+1 rows spaced a fixed 12 px apart, whatever the
    // font height.
    for (i = 0; i <= GameState.lastLevel; i++) {
      x = screenWidth - 20;
      y = ly;
      int c1 = 0x808080;
      // Level names are read from labels starting at index 4, one per row.
      t = LevelLoader.labels[4 + i];
      // Rows up to maxLevel are white and later ones grey; the chosen row overrides either colour
      // with yellow.
      if (i <= GameState.maxLevel) {
        c1 = 0xffffff;
      }
      if (GameState.choice == i) {
        c1 = 0xfff000;
      }
      graphics.setColor(c1);
      graphics.drawString(t, x + lx, y,
                          Graphics.TOP | Graphics.RIGHT);
      x += 4;
      graphics.setColor(0xe0e0e0);
      // Row letter: 'A' for row 0, 'B' for row 1, and so on, placed 4 px right of the name column.
      t = "" + (char) (i + 65);
      graphics.drawString(t, x + lx, y,
                          Graphics.TOP | Graphics.LEFT);
      // With screenTicks 10, lx is 160, so row 0 is drawn 160 px to the right, row 1 160 px to the
      // left, and so on.
      lx = -lx;
      ly += 12;
    }
  }

  /* ************** LIFE-LOST DISPLAY CODE *********************** */
  private static final void drawLifeLost() {
    int x;
    int y;

    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    // Draw the screen's image.
    graphics.drawImage(SkinLoader.screenImage, screenWidth >> 1, screenHeight - 30,
                       Graphics.HCENTER | Graphics.BOTTOM);

    // The message goes at 20,15 and the stats start two font lines below it.
    int fh = App.fontHeight;
    x = 20;
    y = 15;
    graphics.setColor(0xe0e0e0);
    graphics.drawString("You lost a life!", x, y,
                        Graphics.TOP | Graphics.LEFT);
    y += fh << 1;

    drawStats(y);
  }

  /* ************** GAME OVER SCREEN CODE ************************ */
  private static final void drawGameOver() {
    int x;
    int y;
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    // Draw the screen's image.
    graphics.drawImage(SkinLoader.screenImage, screenWidth >> 1, screenHeight >> 1,
                       Graphics.HCENTER | Graphics.VCENTER);
    x = screenWidth >> 1;
    y = headerOffset;

    String t;
    int fh = App.fontHeight;
    t = "score: " + GameState.points;
    graphics.setColor(0xffff00);
    graphics.drawString(t, x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;
    // Modes 10 and 11 both draw this screen; only mode 11 adds the hi-score line.
    if (GameState.mode == 11) {
      t = "New Hi-score!";
      graphics.setColor(0xffffff);
      graphics.drawString(t, x, y,
                          Graphics.TOP | Graphics.HCENTER);
    }
  }

  /* ************** TUTORIAL LEVELS STORY TEXT DISPLAY CODE ****** */
  private static final void drawTutorialText() {
    int y;
    int x;
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    x = screenWidth >> 1;
    y = 4;
    int fh = App.fontHeight;

    // Text is chosen by the negative tutorial levels -4 to -1. Each block has a white title, a
    // two-line gap, then grey lines; any other level leaves the screen black.
    if (GameState.level == (-4)) {
      graphics.setColor(0xffffff);
      graphics.drawString("Diamonds", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh << 1;
      graphics.setColor(0xc0c0c0);
      graphics.drawString("Repton loves", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("Diamonds. His aim", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("in life is to collect", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("every diamond he", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("can find.", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("Some diamonds are", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("hidden inside Safes", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("which can only be", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("opened by finding", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("a Key", x, y,
                          Graphics.TOP | Graphics.HCENTER);
    }

    if (GameState.level == (-3)) {
      graphics.setColor(0xffffff);
      graphics.drawString("Rocks", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh << 1;
      graphics.setColor(0xc0c0c0);
      graphics.drawString("Most levels have", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("Rocks. These are", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("round and fall off", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("curved surfaces.", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("Letting a rock fall", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("onto Repton's head", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("will be fatal.", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("Repton can however", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("push unobstructed", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("rocks sideways.", x, y,
                          Graphics.TOP | Graphics.HCENTER);
    }

    if (GameState.level == (-2)) {
      graphics.setColor(0xffffff);
      graphics.drawString("Monsters", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh << 1;
      graphics.setColor(0xc0c0c0);
      graphics.drawString("Eggs found in the", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("mazes hatch into", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("Monsters when they", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("are dropped or", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("pushed.", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("Monsters will chase", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("Repton and kill on", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("contact - but they", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("can be flattened", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("under rocks.", x, y,
                          Graphics.TOP | Graphics.HCENTER);
    }

    if (GameState.level == (-1)) {
      graphics.setColor(0xffffff);
      graphics.drawString("Repton Shuffle", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh << 1;
      graphics.setColor(0xc0c0c0);
      graphics.drawString("An essential move.", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("If Repton has a", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("rock resting on his", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("head, by quickly", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("moving sideways", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("then back he can", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("push it across", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("as it falls.", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("This level is full", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("of opportunities to", x, y,
                          Graphics.TOP | Graphics.HCENTER);  y += fh;
      graphics.drawString("perfect this skill.", x, y,
                          Graphics.TOP | Graphics.HCENTER);
    }
  }

  /* ************** CREDITS SCREEN DRAWING CODE ****************** */
  private static final void drawCredits() {
    int x;
    int y;
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    int fh = App.fontHeight;
    // The credit block spans exactly 25 font lines, so scrolling stops when its last line reaches
    // the bottom. The upper clamp is applied last, so when the block is shorter than the screen it
    // wins and scrollY goes negative, pushing the text down.
    y = fh * 25 - screenHeight;
    if (GameState.scrollY < 0) {
      GameState.scrollY = 0;
    }
    if (GameState.scrollY > y) {
      GameState.scrollY = y;
    }

    x = screenWidth >> 1;
    // The block is drawn from -scrollY, so a larger scroll moves every line up.
    y = -GameState.scrollY;

    graphics.setColor(0xffffff);
    graphics.drawString("Acme Mobile", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;

    graphics.drawString("Check www.acmemobile.example", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;

    graphics.drawString("for Repton", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;

    graphics.drawString("hints & news.", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;


    graphics.drawString("Code: Alex Carter", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;

    graphics.drawString("Graphics: Jamie Lee", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh + fh;

    graphics.drawString("Level design:", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;

    graphics.drawString("Chris Morgan,", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;

    graphics.drawString("Pat Quinn,", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;

    graphics.drawString("Robin Hale,", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;

    graphics.drawString("Jamie Lee", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh + fh;


    graphics.drawString("Northwind Labs", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;

    graphics.drawString("Originally released", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;

    graphics.drawString("as Repton in 1985", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;

    graphics.drawString("Created by Chris Morgan", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh + fh;

    graphics.drawString("Repton (c) 1985-2002", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;

    graphics.drawString("Northwind Games", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh + fh;

    graphics.drawString("Mobile Repton", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;

    graphics.drawString("(c) 2002 Acme Mobile", x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh + fh;

    graphics.setColor(0x00ff00);
    // Version line in green, closing the 25-line block.
    String t = "ver. " + App.version;
    graphics.drawString(t, x, y,
                        Graphics.TOP | Graphics.HCENTER);
    y += fh;
  }

  /* ************** END OF GAME SCREEN DRAWING CODE ************** */
  private static final void drawEndScreen() {
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    int y;
    int x;
    int t;
    int f;
    // Offset 0..31 that advances one pixel every two ticks for the inner columns, so they scroll
    // down at half the speed of the outer ones.
    x = GameState.screenTicks >> 1;
    x &= 31;

    // Starting at -32 and adding the offset keeps the top of the screen covered while the pattern
    // slides down by up to 31 px.
    for (y = -32; y < screenHeight; y += 32) {
      t = y + x;
      // The inner columns sit one tile in from each side and are drawn before the outer ones.
      graphics.drawImage(SkinLoader.skinTiles[2], SkinLoader.tileWidth, t,
                         Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(SkinLoader.skinTiles[2], screenWidth - 2 * SkinLoader.tileWidth, t,
                         Graphics.TOP | Graphics.LEFT);
    }

    // Outer columns at both screen edges move one pixel per tick.
    x = GameState.screenTicks;
    x &= 31;
    for (y = -32; y < screenHeight; y += 32) {
      t = y + x;
      graphics.drawImage(SkinLoader.skinTiles[1], 0, t,
                         Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(SkinLoader.skinTiles[1], screenWidth - SkinLoader.tileWidth, t,
                         Graphics.TOP | Graphics.LEFT);
    }

    // Print text over the floor.
    x = screenWidth >> 1;
    // The text block starts two font lines above the middle, lifted a further 20 px.
    y = (screenHeight >> 1) - (App.fontHeight << 1);
    y -= anchorOffset + 3;

    graphics.setColor(0xffffff);
    int fh = App.fontHeight;
    // A last level below 6 (fewer than seven levels) selects the demo text instead of the
    // completion message.
    if (GameState.lastLevel < 6) {
      graphics.drawString("DEMO", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("COMPLETE", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("Purchase full", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("version from", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("www.acmemobile.example", x, y,
                          Graphics.TOP | Graphics.HCENTER);
    } else {
      graphics.drawString("GAME", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("COMPLETE", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh;
      graphics.drawString("Well Done!", x, y,
                          Graphics.TOP | Graphics.HCENTER);
      y += fh + 16;


      // Frame indices cycled below; for example, screenTicks 40 gives (40 >> 4) & 3 = 2, so frame
      // 30 is drawn.
      byte playerFrames[] = {
        30, 45, 30, 46};

      // The frame advances every 16 screenTicks through the 4-entry table, and the sequence
      // repeats.
      f = playerFrames[(GameState.screenTicks >> 4) & 3];

      x = screenWidth >> 1;
      // The animated sprite is centred under the text, 16 px below the last line.
      graphics.drawImage(SkinLoader.skinTiles[f], x, y,
                         Graphics.TOP | Graphics.HCENTER);
    }
  }

  /**
   * Draws 6 px map tiles covering the buffer rectangle x1,y1 to x2,y2, using scrollX and scrollY
   * as the map position of the buffer's top-left corner.
   */
  static final void drawTiles(Graphics g, int x1, int y1, int x2, int y2) {
    if (SkinLoader.mapTiles == null) {
      return;
    }

    int i, j, k, l, n, x, y;
    int zoom = 6;
    // Rounds down for negative positions, as in drawMap. For example, scrollX -8 with x1 0 gives
    // (-8 - 5) / 6 = -2, the same as floor(-8 / 6).
    i = ((scrollX + x1) < 0) ? (scrollX + x1 - (zoom - 1)) / zoom : (scrollX + x1) /
        zoom;
    j = ((scrollY + y1) < 0) ? (scrollY + y1 - (zoom - 1)) / zoom : (scrollY + y1) /
        zoom;

    // Buffer position of the first tile, at or left of x1. In the example, -12 + 8 = -4, so
    // drawing starts 4 px outside the rectangle and covers its edge.
    k = i * zoom - scrollX;
    l = j * zoom - scrollY;

    n = j * LevelLoader.levelWidth;

    int ux = 0;
    int vx = 0;
    byte t1 = 0;
    for (y = l; y < y2; y += zoom) {
      vx = 0;
      // vx marks whether row j is inside the level; rows outside use borderTile and leave cellData
      // alone.
      if (j >= 0 && j < LevelLoader.levelHeight) {
        vx = 1;
      }
      for (x = k, ux = i; x < x2; x += zoom, ux++) {
        // As in drawMap, cells outside the level are drawn with borderTile.
        t1 = LevelLoader.borderTile;
        if ((vx != 0) && ux >= 0 && ux < LevelLoader.levelWidth) {
          t1 = LevelLoader.cellData[n + ux];
        }
        // The map view uses its own tile set, mapTiles, indexed by the low six bits of the cell;
        // unlike drawMap, value 30 is not remapped.
        g.drawImage(SkinLoader.mapTiles[t1 & 63], x, y,
                    Graphics.TOP | Graphics.LEFT);
      }
      j++;
      n += LevelLoader.levelWidth;
    }
  }

  /* ************** TWEAK THE POSITION OF THE MAP-VIEW BUFFER **** */
  static final void scrollView(int sx, int sy) {
    // Moves the buffer origin by sx, sy first, so the strip redrawn below uses the new position.
    scrollX += sx;
    scrollY += sy;
    int x, y;

    // MIDP does not allow drawing an image onto its own Graphics, so the shifted copy goes into
    // backBuffer and the two are then swapped.
    Graphics g = backBuffer.getGraphics();
    if (g == null) {
      return;
    }
    // Shifting the old contents by -sx, -sy keeps each tile at the right place for the new origin;
    // this leaves a strip |sx| wide or |sy| tall uncovered.
    g.drawImage(mapBuffer, -sx, -sy,
                  Graphics.TOP | Graphics.LEFT);
    Image swap = mapBuffer;
    mapBuffer = backBuffer;
    backBuffer = swap;

    g = mapBuffer.getGraphics();
    if (g == null) {
      return;
    }

    x = mapBuffer.getWidth();
    y = mapBuffer.getHeight();

    // Only the uncovered strip is repainted. For example, sx = -6 redraws the left 6 px column,
    // and sx = 6 redraws the right 6 px column.
    if (sx < 0) {
      drawTiles(g, 0, 0, -sx, y);
    }
    if (sx > 0) {
      drawTiles(g, x - sx, 0, x, y);
    }

    if (sy < 0) {
      drawTiles(g, 0, 0, x, -sy);
    }
    if (sy > 0) {
      drawTiles(g, 0, y - sy, x, y);
    }
  }

  /* ************** CLAMP THE MAP VIEW POSITION ****************** */
  static final void clampView() {
    // Map view is 6 px per tile, and GameState.scrollX/scrollY hold the view centre in map pixels.
    // A map narrower than the screen minus a 12 px margin is centred. Otherwise the centre stays
    // half a screen from each edge: with screenWidth 128 and levelWidth 40, rw = 240, w = 58, so
    // the range is 58..182.
    int w = screenWidth - 12;
    int h = screenHeight - 12;
    int rw = LevelLoader.levelWidth * 6;
    int rh = LevelLoader.levelHeight * 6;

    w >>= 1;
    if (rw < screenWidth - 12) {
      GameState.scrollX = rw >> 1;
    } else {
      if (GameState.scrollX > rw - w) {
        GameState.scrollX = rw - w;
      }
      if (GameState.scrollX < w) {
        GameState.scrollX = w;
      }
    }

    h >>= 1;
    // Vertically the map is centred only when it is shorter than the screen minus 28 px. Otherwise
    // the upper limit is 16 px further down: with screenHeight 160 and levelHeight 32, rh = 192
    // and h = 74, so the range is 74..134.
    if (rh < screenHeight - 28) {
      GameState.scrollY = rh >> 1;
    } else {
      if (GameState.scrollY > rh - h + 16) {
        GameState.scrollY = rh - h + 16;
      }
      if (GameState.scrollY < h) {
        GameState.scrollY = h;
      }
    }
  }

  /**
   * Clamps the view centre, steps the buffer origin toward it in whole 6 px tiles, then shows the
   * buffer with a sub-tile offset, the level title and a single menu bar.
   */
  static final void drawMapView() {
    clampView();
    int k, l;
    int zoom = 6; // Pixels per tile.

    int dx = screenWidth >> 1;
    int dy = screenHeight >> 1;
    // k and l are the map pixels that should sit at the screen's top-left corner.
    k = GameState.scrollX - dx;
    l = GameState.scrollY - dy;

    // These loops end with scrollX <= k <= scrollX + 6 (and the same for l and scrollY), each step
    // going through scrollView, so only tile-sized strips are ever redrawn.
    while (k < scrollX) {
      scrollView(-zoom, 0);
    }
    while (k > scrollX + zoom) {
      scrollView(zoom, 0);
    }

    while (l < scrollY) {
      scrollView(0, -zoom);
    }
    while (l > scrollY + zoom) {
      scrollView(0, zoom);
    }

    // The leftover offset is 0 to -6 px, and because the buffer is 6 px larger than the screen in
    // each direction, the screen stays covered.
    graphics.drawImage(mapBuffer, scrollX - k, scrollY - l,
                       Graphics.TOP | Graphics.LEFT);

    graphics.setColor(0xffffff);
    graphics.drawString(LevelLoader.levelTitle, screenWidth >> 1, 1,
                        Graphics.TOP | Graphics.HCENTER);


    // One menu entry, item 0, drawn as a bar at the bottom; it is highlighted while
    // GameState.choice is 0.
    drawMenuItem(0, screenHeight - 15, "BACK TO GAME");
  }

  static final void createBuffers() {
    // The extra 6 px in each direction is one map tile, the room drawMapView needs for its
    // sub-tile offset.
    mapBuffer = Image.createImage(screenWidth + 6, screenHeight + 6);
    backBuffer = Image.createImage(screenWidth + 6, screenHeight + 6);
  }

  /**
   * Repaints the whole map buffer from scratch. It does nothing until createBuffers has made the
   * buffers; drawMapView then steps the origin from here to its target.
   */
  static final void renderBuffer() {
    if (mapBuffer == null) {
      return;
    }
    // Sets the buffer origin to the view centre plus half the screen.
    scrollX = GameState.scrollX + (screenWidth >> 1);
    scrollY = GameState.scrollY + (screenHeight >> 1);
    Graphics g = mapBuffer.getGraphics();
    if (g == null) {
      return;
    }
    drawTiles(g, 0, 0, mapBuffer.getWidth(), mapBuffer.getHeight());
  }

  /* ************** MAIN GAME SCREEN DRAWING FUNCTION ************ */
  static final void paint() {
    // Set every frame so all text, and the App.fontHeight spacing used with it, follow App.font.
    graphics.setFont(App.font);

    // Each mode value selects one whole-screen routine; most of them clear the screen first.
    switch (GameState.mode) {
      case 0:
        drawStartScreen();
        break;


      case 1:
        drawStoryScreen();
        break;


      case 2:
        drawTimeTaken();
        break;

      case 4:
        drawMap();
        break; // Normal gameplay map

      case 5:
        drawMapView();
        break; // Map view screen

      case 6:
        drawLetterGrid();
        break;
      case 7:
        drawPracticeMenu();
        break;

      case 8:
        drawImageAtCenter(SkinLoader.screenImage);
        break;

      case 9:
        drawLifeLost();
        break;

      case 10:
        drawGameOver();
        break;
      // Same screen as mode 10; drawGameOver itself checks for mode 11 to add the hi-score line.
      case 11:
        drawGameOver();
        break;

      case 12:
        drawTutorialText();
        break;

      case 13:
        drawCredits();
        break;

      case 14:
        drawEndScreen();
        break;

      // Modes not listed, such as 3, draw nothing here, so the overlays below land on whatever the
      // screen already holds.
      default:
        break;
    }

  // Drawn after the screen routine so the counter box sits over the top-left corner of any screen.
  if (App.showFps) {
    // Print fps for debugging.
    final String fps = "" + App.fps + "fps";
    graphics.setColor(0xe0e0e0);
    graphics.fillRect(0, 0, 35, 18);
    graphics.setColor(0);
    graphics.drawString(fps, 1, 1, Graphics.TOP | Graphics.LEFT);
  }

    // Overlay on "screen blanker".
    final int meter = GameState.meter;
    // Bars close in from top and bottom while the meter is at most 256. Each bar is
    // screenHeight*(256-f)/512 tall, so 0 covers the screen and 256 shows nothing; with height 160
    // and f = 128 each bar is 40 px. Values of 16 or less count as fully closed.
    if (meter <= 256) {

      int f = meter;
      if (f <= 16) {
        f = 0;
      }
      int yOffset = screenHeight * (256 - f);
      yOffset >>= 9;
      // Draw dark patches on the top and the bottom of the screen.
      graphics.setColor(0x202020);
      graphics.fillRect(0, 0, screenWidth, yOffset);
      // The bottom bar mirrors the top one, with the same height, ending at the screen's bottom
      // edge.
      graphics.fillRect(0, screenHeight - yOffset, screenWidth, yOffset);
    }
  }
}
