/*
 * Runs a lane-dodging mini-game: rows of notes step through five fixed position tables toward the
 * player, who moves between five lanes. render is the per-frame entry point and calls input,
 * background, note update, note drawing, cursor and the optional level banner in that order. The
 * notes array is a ring of five row slots, and each new row is spawned when the row before it
 * reaches the next-to-last step. A row at the last step with a note in the player's lane freezes
 * the board. Clearing 40 rows instead adds a score bonus and ends the game as finished.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RhythmBoard {
    public Game game;

    /**
     * Requires height between 1 and 208, or 208 / height is 0 and the division throws. For
     * example, 176 by 208 gives scrollStep 176 / 5 / 1 = 35.
     */
    public RhythmBoard(Game game, int width, int height) {
        this.random = new Random();
        this.game = game;
        this.boardWidth = width;
        this.boardHeight = height;
        this.scrollStep = width / 5 / (208 / height);
        this.hitLineY = this.boardHeight - 21;
        // Field initializers run before this body, so the track tables already exist here. Every
        // track has 5 steps, so trackLength is 5.
        this.trackLength = this.laneTrack0.length;

        // The six ripples start at -80, -40, 0, 40, 80 and 120. That keeps them 40 apart, so they
        // are drawn at staggered sizes, and negative ones stay hidden until they grow past zero.
        rippleRadius = new int[6];
        for (int i = 0; i < rippleRadius.length; i++) {
            rippleRadius[i] = (i - 2) * 40;
        }

        // Only slot 0 is seeded here; updateNotes spawns every later row.
        spawnRow(0);
    }

    /**
     * This is the pool handed to pickRandomLanes. That method builds new arrays through removeAt,
     * so this array keeps all five lanes.
     */
    public int[] laneIndices = {0, 1, 2, 3, 4};
    public int[] chosenLanes;
    public Random random;
    public int boardWidth;
    public int boardHeight;
    public int hitLineY;
    public int scrollStep;
    /**
     * Ranges from 0 to 4 and starts in the centre lane.
     */
    public int playerLane = 2;

    /**
     * Once set, it is never cleared here. render then stops advancing notes, and drawPlayer
     * switches to the second set of cursor frames.
     */
    public boolean hitFlag;
    public boolean finished;
    /**
     * Counts the first 50 frames, during which notes are neither moved nor drawn.
     */
    public int introTimer;
    /**
     * Ranges from 1 to 3. spawnRow uses it to choose 1–2, 2–3 or 3–4 notes per row.
     */
    public int level = 1;
    public boolean showLevel;
    public int tick;
    public int flashOffset;
    // Per row: [0] active, [1..5] lane flags, [6..10] x, [11..15] y, [16] track step
    public int[][] notes = new int[5][17];
    public int rowNoteCount = 3;
    /**
     * Grows by one each time a row leaves the last step. It drives the level-ups at 10 and 20 and
     * the finish at exactly 40.
     */
    public int rowsCleared;

    public int[] rippleRadius;
    public int pulseCounter;
    public int trackLength;
    /**
     * Each track entry is a board-relative {x, y} for one step, where step 0 is the spawn position
     * and step 4 is the step checked for a hit. Lane k of a row reads laneTrack k.
     */
    public int[][] laneTrack0 = new int[][]{{81, 1}, {70, 2}, {58, 3}, {38, 5}, {14, 8}};
    public int[][] laneTrack1 = new int[][]{{84, 1}, {77, 7}, {68, 11}, {55, 19}, {35, 29}};
    public int[][] laneTrack2 = new int[][]{{82, 1}, {82, 10}, {83, 17}, {78, 27}, {78, 43}};
    public int[][] laneTrack3 = new int[][]{{87, 1}, {93, 6}, {96, 11}, {105, 19}, {115, 29}};
    public int[][] laneTrack4 = new int[][]{{94, 1}, {106, 2}, {117, 3}, {133, 5}, {156, 8}};

    /**
     * Input is read before anything is drawn, so a lane change shows in the same frame. tick
     * drives the 8-frame note step in updateNotes.
     */
    public final void render(Graphics usergraphics) {
        handleInput();

        tick++;
        usergraphics.setColor(0);
        fillBoardRect(usergraphics, 0, 0, boardWidth, boardHeight);
        drawBackground(usergraphics);
        usergraphics.setColor(0xffffff);
        if (introTimer < 50) {
            introTimer++;
        } else {
            // After a hit the rows stop moving but are still drawn in place.
            if (!hitFlag) {
                updateNotes();
            }
            drawNotes(usergraphics);
        }
        drawPlayer(usergraphics);

        if (showLevel) {
            drawLevel(usergraphics);
        }
    }

    /**
     * The two key codes move the player one lane left or right, clamped to 0..4. When code 4 is
     * pressed, code 8 is not checked at all that frame.
     */
    private void handleInput() {
        if (KeyState.isPressed(4)) {
            if (playerLane > 0) {
                playerLane--;
            }
        } else if (KeyState.isPressed(8) &&
                playerLane < 4) {
            playerLane++;
        }
    }


    /**
     * The board is centred in a 176-pixel-wide area at x offset (176 - boardWidth) / 2; for
     * example, boardWidth 160 gives 8.
     */
    private void drawBackground(Graphics usergraphics) {
        usergraphics.setClip(0, 0, 176, boardHeight);
        usergraphics.setColor(0x000000);
        usergraphics.fillRect(0, 0, 176, boardHeight);

        usergraphics.setClip((176 - boardWidth) / 2, 0, boardWidth, boardHeight);
        usergraphics.setColor(0xEED636);
        for (int i = 0; i < rippleRadius.length; i++) {
            // Each ripple is an ellipse 2r wide and r tall, centred horizontally with its top at
            // -r/2. Its centre therefore sits on y = 0, and only the lower half shows.
            int diameter = rippleRadius[i] << 1;
            if (rippleRadius[i] > 0) {
                usergraphics.drawArc((((176 - boardWidth) / 2) + (boardWidth - diameter) / 2), -rippleRadius[i] / 2, diameter, rippleRadius[i], 0, 360);
            }
            if (rippleRadius[i] < 120) {
                rippleRadius[i] += 10;
            } else {
                // Subtracts 5 * 40 + 20 = 220. For example, 120 becomes -100 and needs 22 frames
                // of +10 to get back to 120, so every ripple keeps the same 23-frame cycle and
                // spacing.
                rippleRadius[i] -= (rippleRadius.length - 1) * 40 + 20;
            }
        }
        // A fresh random divisor from 1 to 9 each frame decides whether the extra edge lines below
        // are drawn. pulseCounter 0 always draws them, which makes the board edges flicker.
        int divisor = Math.abs(random.nextInt()) % 9 + 1;

        if (pulseCounter % divisor == 0) {
            // These are fans of lines from two fixed top points at x 78 and 98 down to just beyond
            // the board's left and right bottom corners.
            usergraphics.drawLine(78, 5, ((176 - boardWidth) / 2) + 1, boardHeight);
        }
        usergraphics.drawLine(78, 5, (176 - boardWidth) / 2, boardHeight);
        usergraphics.drawLine(78, 5, ((176 - boardWidth) / 2) - 1, boardHeight);
        usergraphics.drawLine(78, 5, ((176 - boardWidth) / 2) - 2, boardHeight);
        usergraphics.drawLine(78, 5, ((176 - boardWidth) / 2) - 3, boardHeight);
        usergraphics.drawLine(78, 5, ((176 - boardWidth) / 2) - 4, boardHeight);
        usergraphics.drawLine(78, 5, ((176 - boardWidth) / 2) - 5, boardHeight);
        usergraphics.drawLine(78, 5, ((176 - boardWidth) / 2) - 6, boardHeight);
        usergraphics.drawLine(78, 5, ((176 - boardWidth) / 2) - 7, boardHeight);
        usergraphics.drawLine(0x62, 5, ((176 - boardWidth) / 2) + boardWidth + 6, boardHeight);
        usergraphics.drawLine(0x62, 5, ((176 - boardWidth) / 2) + boardWidth + 5, boardHeight);
        usergraphics.drawLine(0x62, 5, ((176 - boardWidth) / 2) + boardWidth + 4, boardHeight);
        usergraphics.drawLine(0x62, 5, ((176 - boardWidth) / 2) + boardWidth + 3, boardHeight);
        usergraphics.drawLine(0x62, 5, ((176 - boardWidth) / 2) + boardWidth + 2, boardHeight);
        usergraphics.drawLine(0x62, 5, ((176 - boardWidth) / 2) + boardWidth + 1, boardHeight);
        usergraphics.drawLine(0x62, 5, ((176 - boardWidth) / 2) + boardWidth, boardHeight);
        usergraphics.drawLine(0x62, 5, ((176 - boardWidth) / 2) + boardWidth - 1, boardHeight);
        if (pulseCounter % divisor == 0) {
            usergraphics.drawLine(0x62, 5, ((176 - boardWidth) / 2) + boardWidth - 2, boardHeight);
        }
        // These short lines join the fan points to the board's top corners.
        usergraphics.drawLine(78, 0, (176 - boardWidth) / 2, 0);
        usergraphics.drawLine(78, 0, (176 - boardWidth) / 2, 1);
        usergraphics.drawLine(78, 0, (176 - boardWidth) / 2, 2);
        usergraphics.drawLine(78, 0, (176 - boardWidth) / 2, 3);
        usergraphics.drawLine(78, 0, (176 - boardWidth) / 2, 4);
        usergraphics.drawLine(78, 0, (176 - boardWidth) / 2, 5);
        if (pulseCounter % divisor == 0) {
            usergraphics.drawLine(78, 0, (176 - boardWidth) / 2, 6);
        }
        usergraphics.drawLine(0x62, 0, ((176 - boardWidth) / 2) + boardWidth, 0);
        usergraphics.drawLine(0x62, 0, ((176 - boardWidth) / 2) + boardWidth, 1);
        usergraphics.drawLine(0x62, 0, ((176 - boardWidth) / 2) + boardWidth, 2);
        usergraphics.drawLine(0x62, 0, ((176 - boardWidth) / 2) + boardWidth, 3);
        usergraphics.drawLine(0x62, 0, ((176 - boardWidth) / 2) + boardWidth, 4);
        usergraphics.drawLine(0x62, 0, ((176 - boardWidth) / 2) + boardWidth, 5);
        if (pulseCounter % divisor == 0) {
            usergraphics.drawLine(0x62, 0, ((176 - boardWidth) / 2) + boardWidth, 6);
        }
        // Cycles pulseCounter through 0..10.
        if (pulseCounter < 10) {
            pulseCounter++;
        } else {
            pulseCounter = 0;
        }
    }


    /**
     * Does nothing if the slot is still active, so repeated calls for one slot cannot overwrite a
     * moving row.
     */
    private void spawnRow(int index) {
        if (notes[index][0] == 0) {
            notes[index][0] = 1;
            notes[index][1] = -scrollStep;
            if (level == 1) {
                rowNoteCount = randomInRange(1, 2);
            } else if (level == 2) {
                rowNoteCount = randomInRange(2, 3);
            } else if (level == 3) {
                rowNoteCount = randomInRange(3, 4);
            }
            // Lanes are drawn without repeats. Only the chosen lanes get flag 1 and a step-0
            // position.
            chosenLanes = pickRandomLanes(laneIndices, rowNoteCount);
            notes[index][16] = 0;
            for (int i = 0; i < chosenLanes.length; i++) {
                notes[index][chosenLanes[i] + 1] = 1;
                switch (chosenLanes[i]) {
                    case 0:
                        notes[index][chosenLanes[i] + 6] = laneTrack0[0][0];
                        notes[index][chosenLanes[i] + 11] = laneTrack0[0][1];
                        break;
                    case 1:
                        notes[index][chosenLanes[i] + 6] = laneTrack1[0][0];
                        notes[index][chosenLanes[i] + 11] = laneTrack1[0][1];
                        break;
                    case 2:
                        notes[index][chosenLanes[i] + 6] = laneTrack2[0][0];
                        notes[index][chosenLanes[i] + 11] = laneTrack2[0][1];
                        break;
                    case 3:
                        notes[index][chosenLanes[i] + 6] = laneTrack3[0][0];
                        notes[index][chosenLanes[i] + 11] = laneTrack3[0][1];
                        break;
                    case 4:
                        notes[index][chosenLanes[i] + 6] = laneTrack4[0][0];
                        notes[index][chosenLanes[i] + 11] = laneTrack4[0][1];
                        break;
                }
            }
        }
    }

    /**
     * Called once per frame, but rows only step forward on every eighth tick.
     */
    private void updateNotes() {
        int lastRow = notes.length - 1;

        for (int i1 = 0; i1 < notes.length; i1++) {
            if (notes[i1][0] == 0) {
                // An empty slot fills when the slot before it (slot 4 for slot 0) is active at
                // step 3 (trackLength - 2). This chains the rows one after another around the five
                // slots.
                if ((i1 > 0 && notes[i1 - 1][0] == 1 && notes[i1 - 1][16] == trackLength - 2) || (i1 == 0 && notes[lastRow][0] == 1 && notes[lastRow][16] == trackLength - 2)) {
                    spawnRow(i1);
                }
                // A row spawned this frame is not advanced or hit-tested until the next frame.
                continue;
            }
            // This is checked every frame while the row sits at step 4, so the player must be
            // outside all of the row's note lanes for up to 8 frames, not just at one moment.
            if (notes[i1][16] == trackLength - 1 && notes[i1][playerLane + 1] == 1) {
                hitFlag = true;
            }
            // All five lanes' positions are refreshed, even unflagged ones. At step 5 no table is
            // read, because the row is wiped just below.
            if (tick % 8 == 0) {
                notes[i1][16]++;

                for (int j1 = 0; j1 < 5; j1++) {
                    if (notes[i1][16] < trackLength) {
                        switch (j1) {
                            case 0:
                                notes[i1][j1 + 6] = laneTrack0[notes[i1][16]][0];
                                notes[i1][j1 + 11] = laneTrack0[notes[i1][16]][1];
                                break;
                            case 1:
                                notes[i1][j1 + 6] = laneTrack1[notes[i1][16]][0];
                                notes[i1][j1 + 11] = laneTrack1[notes[i1][16]][1];
                                break;
                            case 2:
                                notes[i1][j1 + 6] = laneTrack2[notes[i1][16]][0];
                                notes[i1][j1 + 11] = laneTrack2[notes[i1][16]][1];
                                break;
                            case 3:
                                notes[i1][j1 + 6] = laneTrack3[notes[i1][16]][0];
                                notes[i1][j1 + 11] = laneTrack3[notes[i1][16]][1];
                                break;
                            case 4:
                                notes[i1][j1 + 6] = laneTrack4[notes[i1][16]][0];
                                notes[i1][j1 + 11] = laneTrack4[notes[i1][16]][1];
                                break;
                        }
                    }

                }

            }
            if (notes[i1][16] >= trackLength) {
                notes[i1][0] = 0;
                // Wiping all 17 entries clears the active marker, lane flags and step, which lets
                // spawnRow refill the slot.
                for (int k1 = 0; k1 < notes[i1].length; k1++) {
                    notes[i1][k1] = 0;
                }

                rowsCleared++;
                // Rows 10 and 20 raise the level to 2 and 3; later multiples of 10 change nothing.
                if (rowsCleared % 10 == 0 && level < 3) {
                    level++;
                }
                // Equality makes the bonus and finish happen once, even though rowsCleared keeps
                // counting afterwards.
                if (rowsCleared == 40) {
                    game.addScore(1000000);
                    game.setPlaying(true);
                    finished = true;
                }
            }
        }

    }

    private void drawNotes(Graphics usergraphics) {
        usergraphics.setColor(0xffffff);
        for (int i = 0; i < notes.length; i++) {
            if (notes[i][0] == 1 && notes[i][16] < trackLength) {
                int j = 0;
                // Step 0 uses note image 0, steps 1–2 use image 1, and steps 3–4 use image 2.
                switch (notes[i][16]) {
                    case 1:
                        j = 1;
                        break;
                    case 2:
                        j = 1;
                        break;
                    case 3:
                        j = 2;
                        break;
                    case 4:
                        j = 2;
                        break;
                }
                for (int k = 0; k < 5; k++) {
                    if (notes[i][k + 1] == 1) {
                        drawBoardImage(usergraphics, game.noteImages[j], notes[i][k + 6], notes[i][k + 11], 0);
                    }
                }

            }
        }

    }

    /**
     * Returns an index from 0 to lanes.length - 1.
     */
    private int randomIndex(int[] lanes) {
        return Math.abs(random.nextInt()) % lanes.length;
    }

    /**
     * Returns a new array one shorter that skips index, leaving source unchanged. For example,
     * {0,1,2,3,4} with index 2 gives {0,1,3,4}.
     */
    private static int[] removeAt(int[] source, int index) {
        int[] result = new int[source.length - 1];
        for (int i = 0; i < result.length; i++) {
            if (i < index) {
                result[i] = source[i];
            } else {
                result[i] = source[i + 1];
            }
        }

        return result;
    }

    /**
     * Picks amount distinct values by removing each chosen one from a local copy. spawnRow asks
     * for at most 4 of 5 lanes, so it never reaches the null return.
     */
    private int[] pickRandomLanes(int[] lanes, int amount) {
        if (amount > lanes.length) {
            System.out.println("limt too large");
            return null;
        }
        int[] picked = new int[amount];

        for (int i = 0; i < picked.length; i++) {
            int index = randomIndex(lanes);
            picked[i] = lanes[index];
            lanes = removeAt(lanes, index);
        }
        return picked;
    }

    /**
     * Paints a 20-pixel yellow band across the board's top, with the level number in red at the
     * board's left edge.
     */
    private void drawLevel(Graphics usergraphics) {
        usergraphics.setColor(0xffff00);
        fillBoardRect(usergraphics, 0, 0, boardWidth, 20);
        usergraphics.setColor(0xff0000);
        usergraphics.drawString("难度：" + level, (176 - boardWidth) / 2, 0, 0);
    }

    /**
     * Returns a value from a to b inclusive, or 0 when b < a. For example, (2, 3) uses a remainder
     * by 2 plus 2 and gives 2 or 3.
     */
    private int randomInRange(int a, int b) {
        if (b < a) {
            return 0;
        }
        return Math.abs(random.nextInt()) % (b + 1 - a) + a;
    }

    private void drawPlayer(Graphics usergraphics) {
        int laneWidth = boardWidth / 5;
        usergraphics.setColor(0xff0000);
        // With laneWidth = boardWidth / 5, the cursor sits 6 pixels into its lane; for example,
        // boardWidth 175 and lane 2 give x = 6 + 35 * 2 = 76.
        int cursorX = 1 + laneWidth * playerLane + 5;
        int cursorY = 0;
        if (hitFlag) {
            flashOffset = 5;
        } else {
            flashOffset = 0;
        }
        // The height is mirrored around the centre lane: lane 2 sits at hitLineY, lanes 1 and 3 at
        // four fifths of it, and lanes 0 and 4 at one fifth. The base frames 0 to 4 map to lanes
        // 2, 3, 4, 1 and 0, and a hit adds 5.
        if (playerLane == 2) {
            game.cursor.setFrame(flashOffset);
            game.cursor.offsetY = -1;
            cursorY = hitLineY;
        } else if (playerLane == 1) {
            game.cursor.setFrame(3 + flashOffset);
            game.cursor.offsetY = -1;
            cursorY = hitLineY * 4 / 5;
        } else if (playerLane == 0) {
            game.cursor.setFrame(4 + flashOffset);
            game.cursor.offsetY = -1;
            cursorY = hitLineY / 5;
        } else if (playerLane == 3) {
            game.cursor.setFrame(1 + flashOffset);
            game.cursor.offsetY = -1;
            cursorY = hitLineY * 4 / 5;
        } else if (playerLane == 4) {
            game.cursor.setFrame(2 + flashOffset);
            game.cursor.offsetY = -1;
            cursorY = hitLineY / 5;
        }
        drawCursor(usergraphics, cursorX, cursorY);
    }


    /**
     * Only x is shifted by the centring offset; y is used as given.
     */
    private void fillBoardRect(Graphics graphics, int x, int y, int width, int height) {
        graphics.fillRect((176 - boardWidth) / 2 + x, 0 + y, width, height);
    }

    private void drawBoardImage(Graphics gr, Image img, int x, int y, int anchor) {
        gr.drawImage(img, (176 - boardWidth) / 2 + x, 0 + y, anchor);
    }

    private void drawCursor(Graphics graphics, int x, int y) {
        int offsetX = (176 - boardWidth) / 2;
        boolean ended = game.cursor.draw(graphics, x + offsetX, y);

        // The game leaves playing mode only after a hit, on the first frame in which
        // game.cursor.draw returns true.
        if (hitFlag && ended) {
            game.setPlaying(false);
        }

    }
}
