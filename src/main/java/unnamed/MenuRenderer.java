/*
 * Draws the menu screens on a fixed 176x208 canvas and handles their keys, working on shared state
 * held in a Game instance (screen, sound flag, scroll offsets, text boxes). Each show method sets
 * a state flag on Game, and some also build the paged help or about text through setupMenu. The
 * matching paint method then redraws the whole screen each frame. Paint methods set redrawPending,
 * and handleInput only leaves a screen on a back press once a frame has been painted. Images are
 * loaded in bulk by loadImages and released by unloadImages, while the arrow and button sprites
 * are loaded lazily on first draw.
 */
package unnamed;

import game.Pinball;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuRenderer {
	/**
	 * Horizontal position for the screen-6 scroll text; it starts at the right edge (176) and
	 * moves 2px left per frame.
	 */
	public int scrollX;
	public Image aboutImage;
	public Image helpImage;
	public Image highScoresImage;
	public Image optionsImage;
	/**
	 * Index into itemLabels for the label shown on the main menu; value 3 is replaced by a live
	 * sound on/off string.
	 */
	public byte selectedItem;
	/**
	 * Options-screen row: 0 means select/left/right toggles sound, any other value toggles
	 * game.extraOption.
	 */
	public byte subSelection;
	/**
	 * Highlighted row of the controls menu, kept in 0..4 with value 2 stepped over by handleKeys.
	 */
	public byte cursor;
	public Game game;
	public static FontRenderer font;
	public int loadProgress;
	/**
	 * Cleared by initBoard.
	 */
	public int kickCount;
	public int textOffsetY = 0;
	public Random random;
	/**
	 * Set true at the end of each paint; handleInput acts on a pending back press only while this
	 * is true, then clears it.
	 */
	public boolean redrawPending;
	/**
	 * Pixel shift of the two menu arrows, bouncing between 0 and 5.
	 */
	public int arrowOffset;	
	public boolean arrowMovingRight;
	public int bumperCount;
	/**
	 * One row per bumper: [0] a value in 2..4, [1] an x and [2] a y within the middle three
	 * quarters of the screen.
	 */
	public int[][] bumpers;
	public Image menuBackImage;
	public Image arrowImage;
	public Image buttonImage;

	/**
	 * All loads share one try block, so if one image fails the ones after it stay null; paint
	 * methods then fall back to black fills or text.
	 */
	public final void loadImages() {
		try {
			aboutImage = Image.createImage("/res/about.png");
			helpImage = Image.createImage("/res/help.png");			
			highScoresImage = Image.createImage("/res/hs.png");			
			optionsImage = Image.createImage("/res/option.png");			
			menuBackImage = Image.createImage("/res/menuBack.png");			
			coverImage = Image.createImage("/res/cover.png");			
		} catch (IOException exception) {
			exception.printStackTrace();
		}	
	}
	
	/**
	 * Drops the six bulk-loaded images so they can be collected; arrowImage and buttonImage are
	 * kept.
	 */
	public final void unloadImages() {
		coverImage = null;
		menuBackImage = null;
		highScoresImage = null;
		helpImage = null;
		aboutImage = null;
		optionsImage = null;
		System.gc();
		Thread.yield();		
	}
	
	public final void collectGarbage() {
		System.gc();
		Thread.yield();
	}
	
	/**
	 * Field initializers for the label strings at the end of the class run before this body, so
	 * Game.texts must already be loaded when a renderer is built.
	 */
	public MenuRenderer(Game game) {
		this.scrollX = 176;
		this.screenWidth = 176;
		this.screenHeight = 208;
		this.random = new Random();		
		this.game = game;
		font = Game.font;
	}

	/**
	 * Puts Game into loading state 1 with an empty progress bar and builds 0 to 2 random bumpers.
	 * With the 176x208 screen, x falls in 22..153 (176/8 to 176*7/8 exclusive) and y in 26..181.
	 */
	public final void initBoard() {
		game.loadState = 1;
		loadProgress = 0;
		kickCount = 0;
		bumperCount = randomBelow(3);
		bumpers = new int[bumperCount][3];
		for (int i = 0; i < bumperCount; i++) {
			bumpers[i][0] = randomBetween(2, 5);

			bumpers[i][1] = randomBetween(screenWidth / 8, screenWidth*7 / 8);
			bumpers[i][2] = randomBetween(screenHeight/8, screenHeight*7/8);
		}
	}

	/**
	 * State 1 draws a progress bar that advances 2% per paint, so it fills after 50 frames; state
	 * 2 draws the start prompt centred on a black screen.
	 */
	public final void paintState(Graphics graphics) {
		switch (game.loadState) {
		case 1: // loading
			graphics.setClip(0, 0, 176, 208);			
			graphics.setColor(0x0);
			graphics.fillRect(0, 0, 176, 208);

			if (loadProgress < 100) {
				loadProgress += 2;
			}

			int barX = 29;
			int barY = 182;
			graphics.setColor(0xe8a600);
			graphics.fillRect(barX, barY, 117, 7);
			graphics.setColor(0x5c0000);
			graphics.fillRect(barX + 1, barY + 2, 115, 3);
			graphics.setColor(0xcc0000);
			// Fill width scales the 115px track by percent, e.g. 50% gives 57px.
			graphics.fillRect(barX + 1, barY + 2, (115 * loadProgress) / 100, 3);
			break;
		case 2:
			graphics.setClip(0, 0, 176, 208);
					
			graphics.setColor(0x0);
			graphics.fillRect(0, 0, 176, 208);
			TextBox titleBox = new TextBox(Game.texts[Strings.startPrompt], 176-(game.margin*2), Metrics.lineHeight, 10, Metrics.spacing, true, Game.font);
			titleBox.setStyle((byte)3, 0, 0xffffff, 0);
			// Centres the wrapped prompt: with 3 lines of height h the text starts at (208-3h)/2.
			int startTextY = (208 - (titleBox.lines.length*Metrics.lineHeight))/2;
			titleBox.paint(graphics, game.margin, startTextY);

			break;
		default:
			break;
		}
	}

	public final void showStart() {
		game.startState = 1;
	}

	public final void showOptions() {
		game.optionsState = 1;
	}
	
	/**
	 * Draws the cover background and, on screen 2, the selected menu item between two animated
	 * arrows; on screen 6 it shows scroll text instead.
	 */
	public final void paintGame(Graphics graphics) {
		graphics.setClip(0, 0, 176, 208);
		
		drawBackground(graphics);
		String menuItem = itemLabels[selectedItem];		
		if (selectedItem == 3) {
			String status = null;
			if (game.soundOn) {
				status = Game.texts[Strings.on];			
			} else {
				status = Game.texts[Strings.off];
			}			
			menuItem = Game.texts[Strings.sound]+" "+status;
		}
		// The label's pixel width picks the drawing mode: over 128px it scrolls as a ticker, under
		// 84px it goes through drawLabel, and otherwise it is drawn in an 84px box at x 46.
		int textWidth = Game.font.stringWidth(menuItem.toCharArray());
		if (game.screen == 2) {
			if (textWidth > 128) {
				game.drawTicker(graphics, 24, 184, 128, menuItem);
			} else {
				if (textWidth < 84) {					
					game.drawLabel(graphics, menuItem, 0, 184+textOffsetY, (byte)0, new int[] {0x0, 0xffffff}, 176, 1, true);
				} else {
					font.drawText(0, graphics, menuItem, 84, 46, 184 + textOffsetY, Graphics.TOP | Graphics.LEFT);					
				}
			}
			
			// The left arrow moves left and the right arrow moves right as arrowOffset grows, so
			// the pair pulses outward.
			drawArrow(graphics, 26-arrowOffset, 184+textOffsetY, 1);
			drawArrow(graphics, 141+arrowOffset, 184+textOffsetY, 0);

			// move arrows
			if (arrowMovingRight) {
				if (arrowOffset < 5) {
					arrowOffset++;
				} else {
					arrowMovingRight = false;
				}
			} else {
				if (arrowOffset > 0) {
					arrowOffset--;
				} else {
					arrowMovingRight = true;
				}
			}
			drawButtons(graphics, "as", null, 3, 153, 0xbc);
		} else if (game.screen == 6) {
			game.drawTicker(graphics, 24, 184+textOffsetY, 128, Game.texts[Strings.scrollText]);
			// scrollX resets to 176 once it has passed the text width plus 50px off the left edge.
			if (scrollX > -(50+Game.font.stringWidth(scrollText.toCharArray()))) {
				scrollX -= 2;
			} else {
				scrollX = 176;
			}
		}
		
		redrawPending = true;
	}

	public final void paintMain(Graphics graphics) {
		paintGame(graphics);
	}

	public final void showHelp() {
		game.helpState = 1;
		setupMenu((byte)7);
	}

	/**
	 * Paints the header image, the current help page and up/down arrows when earlier or later
	 * pages exist. It relies on showHelp having built game.helpBox.
	 */
	public final void paintHelp(Graphics graphics) {
		graphics.setClip(0, 0, 176, 208);		
		if (menuBackImage != null) {
			graphics.drawImage(menuBackImage, 0, 0, 0);
		} else {
			graphics.setColor(0x0);
			graphics.fillRect(0, 0, 176, 208);
		}
		
		int helpHeight = 0;
		if (helpImage != null) {
			graphics.drawImage(helpImage, 5, 5, 0);
			helpHeight = helpImage.getHeight();
		}

		// Text starts 2px below the header image, which sits at y 5.
		int startY = 5+helpHeight+2;
		if (game.helpBox != null) {
			if (game.helpBox.page > 0) {
				int startX = 83;
				// The up arrow sits 13px above the text start; the down arrow is pinned at y 188.
				drawArrow(graphics, startX, startY-9-4, 2);
			}
			if (game.helpBox.page < game.helpBox.pageCount-1) {
				int startX = 83;
				drawArrow(graphics, startX, 188, 3);				
			}
			game.helpBox.paint(graphics, game.margin, startY+2);
		}

		drawButtons(graphics, null, "", 3, 153, 0xbb);
		redrawPending = true;
	}
	
	public final void showVersion() {		
		game.aboutState = 1;		
		setupMenu((byte)8);
	}
	
	/**
	 * Same layout as paintHelp using aboutBox and the about header; the arrows are placed at
	 * startY-16 and y 198.
	 */
	public final void paintAbout(Graphics graphics) {
		graphics.setClip(0, 0, 176, 208);
		if (menuBackImage != null) {
			graphics.drawImage(menuBackImage, 0, 0, 0);
		} else {
			graphics.setColor(0x0);
			graphics.fillRect(0, 0, 176, 208);
		}
		
		int aboutHeight = 0;
		if (aboutImage != null) {
			graphics.drawImage(aboutImage, 5, 5, 0);
			aboutHeight = aboutImage.getHeight();
		}
		int startY = 5+aboutHeight+2;
		if (game.aboutBox != null) {
			if (game.aboutBox.page > 0) {
				int startX = 83;
				drawArrow(graphics, startX, startY-12-4, 2);
			}
			if (game.aboutBox.page < game.aboutBox.pageCount-1) {
				int startX = 83;
				drawArrow(graphics, startX, 198, 3);				
			}
			game.aboutBox.paint(graphics, game.margin, startY+2);
		}
		
		redrawPending = true;
		drawButtons(graphics, null, "", 3, 153, 0xbb);
	}

	/**
	 * Shows the sound setting, with side arrows when subSelection is 0.
	 */
	public final void paintOptions(Graphics graphics) {
		graphics.setClip(0, 0, 176, 208);
		if (menuBackImage != null) {
			graphics.drawImage(menuBackImage, 0, 0, 0);
		} else {
			graphics.setColor(0x0);
			graphics.fillRect(0, 0, 176, 208);
		}

		int optionsHeight = 0;
		if (optionsImage != null) {
			graphics.drawImage(optionsImage, 5, 5, 0);
			optionsHeight = optionsImage.getHeight();
		}

		// Centres a four-line block in the space left under the header, then moves down one line
		// so the sound row sits on the second line.
		int startY = (208-(5+optionsHeight)-(Metrics.lineHeight*4))/2;
		String on = Game.texts[Strings.on];
		String off = Game.texts[Strings.off];
		String status = null;
		if (game.soundOn) {
			status = Game.texts[Strings.sound]+"  "+on;		
		} else {
			status = Game.texts[Strings.sound]+"  "+off;
		}		
		
		startY+=Metrics.lineHeight;
		Game.drawText(graphics, status, 29, startY, 0xffffff, 117, 10, Metrics.spacing, (byte)3, true, Game.font);
		if (subSelection == 0) {
			drawArrow(graphics, 20, startY, 1);
			drawArrow(graphics, 146, startY, 0);
		}
		redrawPending = true;
		drawButtons(graphics, null, "", 3, 153, 0xbc);
	}
	/**
	 * Resets the score list scroll to the top.
	 */
	public final void showSettings() {
		game.settingsState = 1;
		game.scoreScroll = 0;
	}
	/**
	 * Draws the fixed eight-entry high score table from game.scoreNames and game.scoreValues,
	 * starting at row game.scoreScroll.
	 */
	public final void paintHighScores(Graphics graphics) {
		graphics.setClip(0, 0, 176, 208);
		int headerHeight = 0;
		int currentY = 0;
		int offset = Metrics.lineHeight;
		if (menuBackImage != null) {
			graphics.drawImage(menuBackImage, 0, 0, 0);
		} else {
			graphics.setColor(0x0);
			graphics.fillRect(0, 0, 176, 208);
		}
		if (highScoresImage != null) {			
			headerHeight = highScoresImage.getHeight();
			graphics.drawImage(highScoresImage,5, 5, 0);
		}
		currentY = 5+headerHeight+(Metrics.lineHeight);
		int screenMarginBottom = 5;
		int height = 208-currentY-20-screenMarginBottom;
		int width2 = 176-game.margin-game.margin;
		// Each row takes one and a half line heights. For example, with a 20px header and 12px
		// lines, currentY is 37, the space is 208-37-25=146px, and 146/18 gives 8 rows. Game reads
		// visibleRows back for scrolling.
		game.visibleRows = height/(offset+(offset/2));
		for (int i = 0; i < game.visibleRows; i++) {
			if (i < 8) {
				Game.drawText(graphics, ""+(i+game.scoreScroll+1)+"."+game.scoreNames[i+game.scoreScroll]+" ", game.margin+17, currentY, 0x0, width2-34, 10, Metrics.spacing, (byte)0, true, Game.font);
				String value = ""+game.scoreValues[i+game.scoreScroll];
				
				// insert thousands separators
				String r = "";
				// A comma goes after digit m+1 when m+1 is l, l+3, l+6… and not at the end. With
				// l=1, "1234567" becomes "1,234,567".
				int l = Game.leadingDigits(value);
				for (int m = 0; m < value.length(); m++){
	                  r = r + value.substring(m, m + 1);
	                  if ((m + 1) >= l && ((m+1-l)%3) == 0  && m + 1 < value.length()) {
	                        r = r + ",";
	                  }
				}
				value = r;

				Game.drawText(graphics, value, game.margin+17, currentY, 0x0, width2-34, 10, Metrics.spacing, (byte)1, true, Game.font);
				currentY += Metrics.lineHeight+(Metrics.lineHeight/2);
			}
		}
		// A down arrow shows while entries below the visible window remain; an up arrow shows once
		// scrolled.
		if ((game.visibleRows+game.scoreScroll) < 8) {
			int startX = 83;
			drawArrow(graphics, startX, 179, 3);
		}
		if (game.scoreScroll > 0) {
			int startX = 83;
			drawArrow(graphics, startX, 5+headerHeight+Metrics.lineHeight-12, 2);
		}
		drawButtons(graphics, null, "", 3, 153, 0xbc);
		redrawPending = true;
	}
	public final void showControls() {
		game.controlsState = 1;
	}

	/**
	 * Type 0 shows hintText, type 1 footerText, and any other value an empty box. promptBackground
	 * picks the playfield with a coloured top strip (1), the cover (2) or black.
	 */
	public final void paintPrompt(Graphics graphics, int type) {
		graphics.setClip(0, 0, 176, 208);
		String text = "";
		switch (type) {
		case 0:
			text = hintText;
			break;
		case 1:
			text = footerText;
			break;
		}
		if (game.promptBackground == 1) {
			game.playfield.paint(graphics);
			int backgroundHeight = 51;
			// The overlay strip is 51px tall in game state 7 and 27px otherwise. The clip set here
			// is then reset below.
			if (game.gameState != 7) {
				backgroundHeight = 27;
			}
			graphics.setColor(game.overlayColor);
			graphics.setClip(0, 0, 176, backgroundHeight);
			graphics.fillRect(0, 0, 176, backgroundHeight);
		} else if (game.promptBackground == 2) {
			drawBackground(graphics);
		} else {
			graphics.setColor(0);
			graphics.fillRect(0, 0, 176, 208);
		}
		int promptTextWidth = 109;
		TextBox box = new TextBox(text, promptTextWidth, Metrics.lineHeight, 10, Metrics.spacing, true, Game.font);
		box.setStyle((byte)3, 0, 0xffffff, 0);		
		// Panel height adds three lines to the text lines, leaving one and a half lines of padding
		// above the text.
		int promptHeight = (box.lines.length+3)*Metrics.lineHeight;
		// center the prompt vertically
		int atY = (208-promptHeight)/2;
				
		graphics.setClip(0, 0, 176, 208);
		graphics.setColor(0);
		// Fills the panel with 1px lines alternating dark red and black, skipping 2px at top and
		// bottom.
		for (int i = 2; i < promptHeight-2; i++) {
			if (i%2 == 0)
				graphics.setColor(0x740000);				
			else	
				graphics.setColor(0x0);
			graphics.fillRect(31, atY+i, 113, 1);
		}
		
		box.paint(graphics, 31+2, atY+((Metrics.lineHeight*3)/2));
		drawButtons(graphics, "", "", 3, 153, 0xbc);
	}
	/**
	 * A null label skips that button. The sprite holds two halves side by side: the left button
	 * shows the right half, by drawing the image shifted left by half its width inside a
	 * half-width clip, and the right button shows the left half.
	 */
	public final void drawButtons(Graphics graphics, String leftButtonLabel, String rightButtonLabel, int leftButtonX, int rightButtonX, int y) {
		
		if (buttonImage == null) {
			try {
				buttonImage = Image.createImage("/res/button.png");
			} catch (IOException exception) {}			
		}
		int buttonWidth = buttonImage.getWidth()/2;
		int buttonHeight = buttonImage.getHeight();
		
		if (leftButtonLabel != null) {
			// Resetting to full screen first keeps an earlier narrow clip from limiting the new
			// one.
			graphics.setClip(0, 0, 176, 208);
			graphics.setClip(leftButtonX, y, buttonWidth, buttonHeight );
			graphics.drawImage(buttonImage, leftButtonX - buttonWidth, y, 0);
		}

		if (rightButtonLabel != null) {
			graphics.setClip(0, 0, 176, 208);
			graphics.setClip(rightButtonX, y, buttonWidth, buttonHeight );
			graphics.drawImage(buttonImage, rightButtonX, y, 0);
		}

		// Leaves the full-screen clip for whatever is drawn next.
		graphics.setClip(0, 0, 176, 208);
	}
	public Image coverImage;

	/**
	 * Uses the cover image when loaded; otherwise draws entry 18 of the cover texts on black at y
	 * 69.
	 */
	private void drawBackground(Graphics graphics) {
		graphics.setClip(0, 0, 176, 208);
		if (coverImage != null) {
			graphics.drawImage(coverImage, 0, 0, 0);
		} else {
			graphics.setColor(0x0);
			graphics.fillRect(0, 0, 176, 208);
			TextBox coverBox = new TextBox(Game.getTexts(Strings.cover)[18], 176, Metrics.lineHeight, 10, Metrics.spacing, true, Game.font);
			coverBox.setStyle((byte)3, 0, 0xffffff, 0);				
			int yPos = 69;
			int xPos = 0;
			coverBox.paint(graphics, xPos, yPos);				

		}
	}

	public int screenWidth;
	public int screenHeight;
	
	/**
	 * The arrow sprite is a strip of 11px frames; direction selects frame number direction by
	 * shifting the image left under an 11x11 clip. Callers use 0 and 1 for the right and left side
	 * arrows and 2 and 3 for the top and bottom ones.
	 */
	public final void drawArrow(Graphics graphics, int startX, int startY, int direction) {
		if (arrowImage == null) {
			try {
				arrowImage = Image.createImage("/res/arrow.png");
			} catch (IOException exception) {
				
			}
		}
		
		int arrowWidth = 11;
		int arrowHeight = 11;
		graphics.setClip(startX, startY, arrowWidth, arrowHeight);
		graphics.drawImage(arrowImage, startX-(direction*arrowWidth), startY, 0);
		graphics.setClip(0, 0, 176, 208);
	}
	
	/**
	 * Returns a value in 0..max-1, so initBoard gets 0, 1 or 2 bumpers.
	 */
	private int randomBelow(int max) {
		return Math.abs(random.nextInt()) % max;
	}

	/**
	 * Returns min up to max-1, e.g. (2, 5) gives 2, 3 or 4.
	 */
	private int randomBetween(int min, int max) {
		return Math.abs(random.nextInt()) % (max - min) + min;
	}

	/**
	 * Puts the controls cursor back on the first row.
	 */
	public final void showHighScores() {
		game.highScoresState = 1;
		cursor = 0;
	}
	
	/**
	 * Draws a striped panel centred vertically, with option rows spaced two line heights apart and
	 * the cursor highlight on the current row. Row 2 is skipped here, just as handleKeys steps the
	 * cursor over it.
	 */
	public final void paintControls(Graphics graphics) {
		graphics.setClip(0, 0, 176, 208);
		graphics.setColor(0x0);
		graphics.fillRect(0, 0, 176, 208);
		int top = (208-Metrics.menuHeight)/2;
		for (int i=2; i < Metrics.menuHeight-2; i++) {
			if (i%2 == 0)	
				graphics.setColor(0x740000);				
			else	
				graphics.setColor(0x0);
			graphics.fillRect(31, top-5+i, 113, 1);
		}
		int rowY = top+(Metrics.lineHeight*3)/2+Metrics.lineHeight;
		
		for (int row = 0; row < optionLabels.length; row++) {
			if (row == 2)
				row++;
			if (row == cursor) {
				drawCursor(graphics, rowY-2);
			}
			// Rows 1 and 2 get an on/off suffix from game.soundOn and game.extraOption.
			if (row == 1 || row == 2) {
				String start = optionLabels[row]+" ";
				String status = null;
				if (row == 1) {
					if (game.soundOn) {
						status = start+""+onLabel;			
					} else {
						status = start+""+offLabel;
					}										
				} else {
					if (game.extraOption) {
						status = start+""+onLabel;			
					} else {
						status = start+""+offLabel;
					}
				}
				game.drawLabel(graphics, status, 33, rowY, (byte)2, new int[] { 0xffffff, 0x0 }, 109, 10, true);
			} else
				game.drawLabel(graphics, optionLabels[row], 33, rowY, (byte)2, new int[] { 0xffffff, 0x0 }, 109, 10, true);
			rowY+=Metrics.lineHeight*2;
		}		
		drawButtons(graphics, "", "", 3, 153, 0xbc);
		Actor actor;
		// When the event source has fired and the actor with this id is found and active, the
		// trigger is cleared and event 4 is queued, so one trigger queues a single event.
		if (game.eventSource != null && game.eventSource.triggered) {
			if ((actor = game.findActor(-1754547419)) != null) {
				if (actor.active) {
					game.eventSource.triggered = false;
					game.queueEvent((byte)4);
				}
			}
		}
	}
	
	/**
	 * Draws an orange rectangle with a dark red one inside it as a border effect, about two line
	 * heights around row y.
	 */
	private static void drawCursor(Graphics graphics, int y) {
		graphics.setClip(0, 0, 176, 208);
		int height = Metrics.lineHeight+2;
		height+= 2;
		y-= 1;
		graphics.setColor(0xFC6B0A);
		graphics.fillRect(33+1, y-0x4, 107, height+2);
		graphics.setColor(0x940000);
		graphics.fillRect(36, y-2, 103, height-2);
	}

	/**
	 * Builds the help (7) or about (8) text box once and reuses it on later calls; each call
	 * resets it to page 0 and scroll offset 0. Lines per page come from the space below the header
	 * minus 20px for buttons and one line, plus one line back: (height+h)/h.
	 */
	private void setupMenu(byte which) {
		int helpHeight = 0;
		int aboutHeight = 0;
		String[] aboutText;
		int helpWidth;
		int height;
		int visibleLines;
		switch (which) {

		case 7:
			if (helpImage != null) {
				helpHeight = helpImage.getHeight();
			}

			helpWidth = 176;
			height = 208 - (5+helpHeight+2)-20-(Metrics.lineHeight);
			visibleLines = (height+Metrics.lineHeight)/(Metrics.lineHeight);
			String helpText;
			if (game.helpBox == null) {
				helpText = Game.texts[Strings.help];
				// Appends a second line made of two key names in upper case with a 9 between them.
				helpText = helpText+'\n'+Game.texts[Strings.helpKeys[0]].toUpperCase()+" "+9+" "+Game.texts[Strings.helpKeys[1]].toUpperCase();
				game.helpBox = new TextBox(helpText, helpWidth-(game.margin*2), Metrics.lineHeight, visibleLines, Metrics.spacing, true, Game.font);
			}
			game.helpBox.setStyle((byte)3, 0, 0xffffff, 0);
			game.helpBox.page = 0;
			game.helpBox.scroller.offset = 0;
			break;
		case 8: // about
			if (aboutImage != null) {
				aboutHeight = aboutImage.getHeight();
			}
			aboutText = Game.getTexts(Strings.about);
			// Entry 3 of the about text is replaced by the MIDlet-Version application property
			// before the box is built.
			aboutText[3] = Pinball.pinball.getAppProperty("MIDlet-Version");	
			height = 208 - (5+aboutHeight+2)-20-(Metrics.lineHeight);
			visibleLines = (height+Metrics.lineHeight)/(Metrics.lineHeight);
			if (game.aboutBox == null) {
				game.aboutBox = new TextBox(aboutText, 176-(game.margin*2), Metrics.lineHeight, visibleLines, Metrics.spacing, true, Game.font);
			}
			game.aboutBox.setStyle((byte)3, 0, 0xffffff, 0);
			game.aboutBox.page = 0;
			game.aboutBox.scroller.offset = 0;
			break;
		}
	}

	/**
	 * On the options screen, select, left or right applies the subSelection toggle. The back key
	 * sets game.backPressed and plays game.sound on the listed screens when sound is on. The
	 * switch back to menu 2 waits until redrawPending shows a frame was painted.
	 */
	public final void handleInput() {
		if (KeyState.isPressed(2) || KeyState.isPressed(1)) {
			if (subSelection == 0) {
				subSelection = 1;
			} else {
				subSelection = 0;
			}
			subSelection = 0;
		} else if (KeyState.isPressed(0x100000) || KeyState.isPressed(0x4) || KeyState.isPressed(0x8)) {
			if (subSelection == 0) {
				game.toggleSound();					
			} else {
				game.extraOption = !game.extraOption;
			}
		} else if (KeyState.isPressed(0x20000)) {
			game.backPressed = true;
			if (game.soundOn && (game.screen == 2 || game.screen == 6 || game.screen == 8 || game.screen == 7 || game.screen == 12 || game.screen == 10)) {
				if (game.sound != null) {
					try {
						game.sound.play(-1);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			}
		}
		if (game.backPressed && redrawPending) {
			redrawPending = false;
			game.backPressed = false;
			game.switchMenu(2);
		}
	}
	
	/**
	 * Controls-menu keys: back resumes play, up and down move the cursor within 0..4 stepping over
	 * 2 (e.g. 3 up goes to 1), and select acts on the cursor row.
	 */
	public final void handleKeys() {
		if (KeyState.isPressed(0x20000)) {
			game.paused = false;
			game.switchMenu(0);
			// The title sound restarts only when returning to screen 0 or 1 straight from screen 9
			// with sound on.
			if (((game.screen == 0 && game.lastScreen == 9) || (game.screen == 1&& game.lastScreen == 9)) && game.soundOn && game.titleSound != null) {
				game.titleSound.play(-1);
			}
		} else if (KeyState.isPressed(1)) {
			if (cursor > 0)
				cursor--;
			if (cursor == 2) {
				cursor--;
				return;
			}
		} else if (KeyState.isPressed(2)) {
			if (cursor < 4)
				cursor++;
			if (cursor == 2) {
				cursor++;
				return;
			}
			
		} else if (KeyState.isPressed(0x100000) || KeyState.isPressed(0x10000)) {
			switch (cursor) {
			case 0:
				game.paused = false;
				game.switchMenu(0);
				if (((game.screen == 0 && game.lastScreen == 9) || (game.screen == 1&& game.lastScreen == 9)) && game.soundOn && game.titleSound != null) {
					game.titleSound.play(-1);
				} 
				break;
			case 1:
				game.toggleSound();
				break;
			case 2:
				game.extraOption = !game.extraOption;
				break;
			
			// Rows 3 and 4 both open menu 3; confirmAction records which row asked (1 or 0).
			case 3:
				game.switchMenu(3);				
				game.confirmAction = 1;
				break;
			case 4:
				game.switchMenu(3);				
				game.confirmAction = 0;
				break;
			}

		}
	}
	
	/**
	 * These labels are read once when the renderer is built, so later changes to Game.texts are
	 * not picked up.
	 */
	public final String onLabel            = Game.texts[Strings.on];
    public final String offLabel           = Game.texts[Strings.off];
    public final String scrollText         = Game.texts[Strings.scrollText];
    public final String[] optionLabels = Game.getTexts(Strings.optionLabels);
    public final String[] itemLabels 		= Game.getTexts(Strings.menuItems);
    public final String hintText           = Game.texts[Strings.hint];
    public final String footerText         = Game.texts[Strings.footer];

	/**
	 * Same table as paintHighScores but from records rows of {name, value}. A null array draws
	 * only the background and header, and records.length replaces the fixed count of 8.
	 */
	public final void drawScores(Graphics graphics, String[][] records) {
		graphics.setClip(0, 0, 176, 208);
		int headerHeight = 0;
		int currentY = 0;
		int offset = Metrics.lineHeight;
		if (menuBackImage != null) {
			graphics.drawImage(menuBackImage, 0, 0, 0);
		} else {
			graphics.setColor(0x0);
			graphics.fillRect(0, 0, 176, 208);
		}
		if (highScoresImage != null) {			
			headerHeight = highScoresImage.getHeight();
			graphics.drawImage(highScoresImage,5, 5, 0);
		}
		if (records == null) {
			return;
		}

		currentY = 5+headerHeight+(Metrics.lineHeight);
		int screenMarginBottom = 5;
		int height = 208-currentY-20-screenMarginBottom;
		int width2 = 176-game.margin-game.margin;
		game.visibleRows = height/(offset+(offset/2));
		for (int i = 0; i < game.visibleRows; i++) {
			if (i<records.length) {
				Game.drawText(graphics, ""+(i+game.scoreScroll+1)+"."+(records[i+game.scoreScroll][0])+" ", game.margin+17, currentY, 0x0, width2-34, 10, Metrics.spacing, (byte)0, true, Game.font);
				String value = ""+records[i+game.scoreScroll][1];
				String k = "";
				int l = Game.leadingDigits(value);
				for (int m = 0; m < value.length(); m++){
	                  k = k + value.substring(m, m + 1);
	                  if ((m + 1) >= l && ((m+1-l)%3) == 0  && m + 1 < value.length()) {
	                        k = k + ",";
	                  }
				}
				value = k;

				Game.drawText(graphics, value, game.margin+17, currentY, 0x0, width2-34, 10, Metrics.spacing, (byte)1, true, Game.font);
				currentY += Metrics.lineHeight+(Metrics.lineHeight/2);
			}
		}
		if ((game.visibleRows+game.scoreScroll) < records.length) {
			int startX = 83;
			drawArrow(graphics, startX, 179, 3);
		}
		if (game.scoreScroll > 0) {
			int startX = 83;
			drawArrow(graphics, startX, 5+headerHeight+Metrics.lineHeight-12, 2);
		}
		drawButtons(graphics, null, "", 3, 153, 0xbc);
		redrawPending = true;
	}
}
