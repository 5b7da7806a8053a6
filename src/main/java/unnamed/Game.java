/*
 * Runs the game as a full-screen canvas whose thread, while running is true, drains buffered key
 * events into KeyState, calls update, then repaints and waits out the rest of a 40 ms frame. The
 * screen field picks both the painter in paint and the input handler in update, and switchMenu
 * keeps lastScreen so the confirm prompt can return to it. During play, updatePlay drives
 * Table.update each frame and opens panels whose mode is stored in gameState. loadLevel registers
 * this object with GameEvents, so bumper, target and bonus events come back through onEvent and
 * onEventExtra to add score, count stars and change level or open the bonus board. The static
 * helpers read, split and parse text resources and load images.
 */
package unnamed;

import game.Pinball;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// the game canvas: its thread reads the keys, updates and paints the current screen

public final class Game extends Canvas implements Runnable, GameEventListener
{
  /**
   * Set by the constructor; Sound.play and Actor.draw reach the game through it.
   */
  public static Game instance;
  /**
   * One entry per line of /res/texts.txt, indexed by the Strings ids.
   */
  public static String[] texts;
  public static FontRenderer font;
  public boolean running;
  public KeyBuffer keys = new KeyBuffer();
  public MenuRenderer hud;
  public Renderer playfield;
  /**
   * Image cache keyed by image name; Table fills it through Renderer.loadImage, so a name used
   * twice is loaded once.
   */
  public Hashtable images = new Hashtable();

  // screens: 4 start, 6 title, 2 main menu, 7 help, 8 about, 10 options, 12 high scores,
  // 0 table, 1 bonus board, 9 pause, 3 confirm
  public int screen = 4;
  /**
   * Screen before the last switchMenu call; back on the confirm prompt returns here.
   */
  public int lastScreen;
  /**
   * 1 while the start screen waits for hud.loadProgress to reach 100, 2 while it waits for any
   * key.
   */
  public int loadState = 1;
  /**
   * When 1, the start screen loads a level and goes straight to play instead of the title.
   */
  public int startState;
  public int optionsState;
  public int helpState;
  public int aboutState;
  public int settingsState;
  public int highScoresState;
  public int controlsState;
  public int margin = 8;
  public TextBox helpBox;
  public TextBox aboutBox;
  /**
   * First visible row of the high score table; update keeps scoreScroll + visibleRows at 8 or
   * below.
   */
  public int scoreScroll;
  public int visibleRows;
  public String[] scoreNames;
  /**
   * Kept in descending order; showResults relies on this to find a new score's place.
   */
  public long[] scoreValues = new long[8];
  public boolean soundOn = true;
  public boolean extraOption;
  public boolean backPressed;
  public boolean paused;
  // what the confirm prompt does: 1 end the game, 0 quit
  public int confirmAction;
  // under the prompt: 1 the table, 2 the cover
  public int promptBackground = 2;
  public Sound sound;
  public Sound titleSound;
  public Sound audio;

  // play
  public Table table;
  public Progress progress = new Progress();
  /**
   * Objects of the current table; each Table constructor replaces the whole array.
   */
  public Actor[] actors = new Actor[0];
  public Actor overlay;
  public boolean showOverlay;
  public int cameraX;
  public int cameraY;
  public Vec2 aim = new Vec2();
  /**
   * Set once the attached ball has no hit or launch pending; fire in aim mode launches only then.
   */
  public boolean ballReady;
  /**
   * Launch height the ball is put back at after a lost ball.
   */
  public int spawnY;
  public long score;
  public int balls;
  // mode of the open panel, -1 with none
  public int gameState = -1;
  public ResultScreen panel;
  public int overlayColor = 0x400000;
  /**
   * Frames left before a mode 10 panel closes; openPanel sets 25, so at 40 ms a frame it shows for
   * about one second.
   */
  public int messageTimer;
  /**
   * Table that earned the bonus; read when the mode 3 panel is dismissed.
   */
  public Table eventSource;
  /**
   * Set by queueEvent; type 4 starts the bonus board at the next play update.
   */
  public byte queuedEvent;
  public RhythmBoard board;
  public Image[] noteImages;
  public SpriteSheet cursor;

  public Game() {
    instance = this;
    setFullScreenMode( true);
    // Texts must be read before getTexts is used for the score names below.
    texts = split( readResource( "/res/texts.txt"), '\n');
    font = new FontRenderer();
    hud = new MenuRenderer( this);
    playfield = new Renderer( this);
    hud.loadImages();
    scoreNames = getTexts( Strings.SCORE_NAMES);
    // Default scores run from 40000 for i = 0 down to 5000 for i = 7.
    for( int i = 0; i < 8; i++) scoreValues[i] = (8 - i) * 5000;
    sound = new Sound( "/res/menu.wav", "audio/x-wav");
    titleSound = new Sound( "/res/title.wav", "audio/x-wav");
  }

  public final void run() {
    while( running) {
      long start = System.currentTimeMillis();
      // Key events are taken only here, at the start of a frame, so update sees one stable set of
      // pressed and held keys.
      KeyState.read( keys);
      update();
      repaint();
      serviceRepaints();
      // Sleeps for what is left of 40 ms; a frame that took 15 ms sleeps 25, and one that took
      // over 40 does not sleep.
      long wait = 40 - (System.currentTimeMillis() - start);
      try {
        if( wait > 0) Thread.sleep( wait);
      } catch( InterruptedException e) {}
    } // while
  }

  protected final void keyPressed( int keyCode) {
    // Only buffered here; the key reaches game logic at the next KeyState.read on the game thread.
    keys.pressKey( keyCode);
  }

  protected final void keyReleased( int keyCode) {
    keys.releaseKey( keyCode);
  }

  public final void paint( Graphics g) {
    switch( screen) {
      case 4: hud.paintState( g); break;
      case 6:
      // Title and main menu share one painter; screen 9 below is painted as the controls panel.
      case 2: hud.paintMain( g); break;
      case 7: hud.paintHelp( g); break;
      case 8: hud.paintAbout( g); break;
      case 10: hud.paintOptions( g); break;
      case 12: hud.paintHighScores( g); break;
      case 9: hud.paintControls( g); break;
      case 3: hud.paintPrompt( g, 0); break;
      case 1: board.render( g); break;
      case 0:
        playfield.paint( g);
        // Score and lives, for example "1200  x3", right aligned in a 174 pixel box over the
        // table.
        drawLabel( g, score + "  x" + balls, 0, 0, (byte) 1, new int[] { 0xffffff, 0x0 }, 174, 1, false);
        if( panel != null) panel.paint( g);
        break;
    } // switch
  }

  public final void update() {
    // Fire is mask 0x100000 (keys 5 or backslash) and back is 0x20000 or the backPressed flag.
    boolean fire = KeyState.isPressed( 0x100000);
    boolean back = KeyState.isPressed( 0x20000) || backPressed;
    switch( screen) {
      case 4:
        if( loadState == 1 && hud.loadProgress >= 100) {
          if( startState == 1) loadLevel();
          loadState = 2;
        } else if( loadState == 2 && KeyState.pressed != 0) {
          if( startState == 1) {
            startState = 0;
            screen = 0;
            openPanel( 0);
            if( soundOn) titleSound.play( -1);
          } else screen = 6;
        } // if
        break;
      case 6:
        // On the title, fire opens the main menu and back goes to the menu renderer.
        if( fire) switchMenu( 2);
        else if( back) hud.handleInput();
        break;
      case 2:
        updateMenu( fire);
        break;
      case 7:
      case 8:
        TextBox box = screen == 7 ? helpBox : aboutBox;
        // Paging stops at page 0 and at pageCount - 1.
        if( KeyState.isPressed( 1) && box.page > 0) box.page--;
        if( KeyState.isPressed( 2) && box.page < box.pageCount - 1) box.page++;
        if( back) hud.handleInput();
        break;
      case 10:
        hud.handleInput();
        break;
      case 12:
        if( KeyState.isPressed( 1) && scoreScroll > 0) scoreScroll--;
        if( KeyState.isPressed( 2) && scoreScroll + visibleRows < 8) scoreScroll++;
        if( back) hud.handleInput();
        break;
      case 9:
        hud.handleKeys();
        break;
      case 3:
        // Mask 0x10000 also confirms; action 1 returns to the menu and 0 destroys the application.
        if( fire || KeyState.isPressed( 0x10000)) {
          if( confirmAction == 1) toMenu();
          else Pinball.pinball.destroyApp( true);
        } else if( back) switchMenu( lastScreen);
        break;
      case 1:
        // Mask 0x30000 matches either of the two soft key bits, so both pause the bonus board.
        if( KeyState.isPressed( 0x30000)) pause();
        break;
      case 0:
        updatePlay( fire);
        break;
    } // switch
  }

  private void updateMenu( boolean fire) {
    int count = hud.itemLabels.length;
    // Adding count before subtracting keeps the operand non-negative; with 7 items, up from 0
    // gives (0 + 6) % 7 = 6 and down from 6 gives 0.
    if( KeyState.isPressed( 4)) hud.selectedItem = (byte) ((hud.selectedItem + count - 1) % count);
    if( KeyState.isPressed( 8)) hud.selectedItem = (byte) ((hud.selectedItem + 1) % count);
    if( !fire) return;
    switch( hud.selectedItem) {
      case 0: startGame(); break;
      case 1: switchMenu( 12); break;
      case 2: switchMenu( 7); break;
      case 3: toggleSound(); break;
      case 4: switchMenu( 10); break;
      case 5: switchMenu( 8); break;
      case 6:
        // The quit item goes through the confirm prompt with the cover behind it.
        confirmAction = 0;
        promptBackground = 2;
        switchMenu( 3);
        break;
    } // switch
  }

  public final void switchMenu( int s) {
    // Saved before screen is overwritten; back from the prompt uses it.
    lastScreen = screen;
    screen = s;
    switch( s) {
      // Returning to play resumes the bonus board if one is running.
      case 0: screen = board != null ? 1 : 0; break;
      case 4: hud.showStart(); break;
      case 7: hud.showHelp(); break;
      case 8: hud.showVersion(); break;
      case 9: hud.showControls(); break;
      case 10: hud.showOptions(); break;
      case 12:
        hud.showSettings();
        hud.showHighScores();
        break;
    } // switch
  }

  public final void toggleSound() {
    soundOn = !soundOn;
    if( !soundOn) {
      if( audio != null) audio.stop();
    } else if( screen != 9) sound.play( -1);
  }

  private void pause() {
    paused = true;
    if( audio != null) audio.stop();
    // The pause prompt is drawn over the table.
    promptBackground = 1;
    switchMenu( 9);
  }

  private void toMenu() {
    board = null;
    closePanel();
    if( audio != null) audio.stop();
    // Menu images are reloaded because startGame unloads them.
    hud.loadImages();
    switchMenu( 2);
  }

  private void startGame() {
    score = 0;
    balls = 3;
    // A fresh Progress starts again at level 0 with no stars.
    progress = new Progress();
    queuedEvent = 0;
    eventSource = null;
    hud.unloadImages();
    hud.initBoard();
    switchMenu( 4);
  }

  private void loadLevel() {
    // The table is read from the level file of progress.level and replaces game.actors.
    table = new Table( this, Strings.levels[progress.level]);
    progress.stars = 0;
    // The config with the table's single ball becomes current, and this game is the listener for
    // its events.
    GameEvents.setup( new GameConfig( new Ball[] { table.ball }), this);
    playfield.loadBall();
    spawnY = table.launchY;
    // Aim starts straight up, 30 pixels long in fixed point (30 * 1024).
    aim.set( 0, -MathUtil.toFixed( 30));
    spawnBall( spawnY);
  }

  public final void spawnBall( int y) {
    table.ballX = table.launchX;
    table.ballY = y;
    // The ball's centre is the top-left spot plus RADIUS on both axes.
    table.ball.reset( Table.point( table.ballX + Table.RADIUS, y + Table.RADIUS));
    table.ball.freeze();
    table.attached = true;
    // ballReady stays false until both hitPending and launchPending are clear.
    table.hitPending = true;
    table.launchPending = false;
    table.ballReleased = false;
    table.ballSheet.setFrame( 1);
    // The launch overlay appears only if the level file defined one.
    showOverlay = overlay != null;
  }

  private void updatePlay( boolean fire) {
    // Pause is checked first, so it works even while a panel is open.
    if( KeyState.isPressed( 0x30000)) {
      pause();
      return;
    } // if
    if( queuedEvent == 4) {
      queuedEvent = 0;
      startBonus();
      return;
    } // if
    // Panels other than aim (9) and message (10) stop the table; those two let physics run under
    // them.
    if( panel != null && gameState != 9 && gameState != 10) {
      updatePanel( fire);
      return;
    } // if
    if( gameState == 9) {
      progress.showAimLine = true;
      // Holding a key turns the aim every frame by a sine of 89/1024, about 5 degrees.
      if( KeyState.isHeld( 4)) turnAim( -89);
      if( KeyState.isHeld( 8)) turnAim( 89);
      if( fire && ballReady) {
        ballReady = false;
        table.launchPending = true;
        table.ballSheet.setFrame( 2);
        // The launch direction is a unit copy of the aim vector.
        GameConfig.current().launchDir.set( aim);
        GameConfig.current().launchDir.normalize();
        progress.showAimLine = false;
        closePanel();
      } // if
    } // if
    if( table.ballReleased) {
      table.ballReleased = false;
      table.attached = false;
      showOverlay = false;
      table.ball.unfreeze();
      GameEvents.getInstance().onEvent( (byte) 2, table.ball.id, table.ballActor.id);
    } // if
    // A lost ball costs a life and opens the lost ball panel (4).
    if( !table.update()) {
      balls--;
      table.ball.freeze();
      openPanel( 4);
    } // if
    if( table.attached && !table.hitPending && !table.launchPending) ballReady = true;
    if( gameState == 10 && --messageTimer <= 0) closePanel();
    // Keeps the ball about 104 pixels below the top of the 208 pixel view, clamped to the table;
    // with height 416 and ball y 300 the camera is -201, and with ball y 400 it stops at -208.
    cameraY = max( 208 - table.height, Math.min( 0, 104 - table.ballActor.y - Table.RADIUS));
  }

  // turns the aim by sin of the angle (fixed point), keeping it pointed up
  private void turnAim( int sin) {
    // For sin 89 this gives cos = sqrt(1048576 - 7921) = 1020.
    int cos = MathUtil.sqrt( (long) MathUtil.scale * MathUtil.scale - (long) sin * sin);
    Vec2 turned = new Vec2();
    turned.set( MathUtil.mulFixed( aim.x, cos) - MathUtil.mulFixed( aim.y, sin), MathUtil.mulFixed( aim.x, sin) + MathUtil.mulFixed( aim.y, cos));
    // A turn is refused once the aim's y would be above -8 pixels, so with a length of 30 it stays
    // roughly 15 degrees or more above level.
    if( turned.y > -MathUtil.toFixed( 8)) return;
    turned.normalize();
    // Resetting the length to 30 stops rounding from shrinking or growing the aim over many turns.
    turned.scale( MathUtil.toFixed( 30));
    aim.set( turned);
  }

  private void updatePanel( boolean fire) {
    if( gameState == 11) {
      // Mode 11 is a two-way choice: up or down flips selected, and fire restarts (0) or returns
      // to the menu (1).
      if( KeyState.isPressed( 1) || KeyState.isPressed( 2)) panel.selected = 1 - panel.selected;
      if( fire && panel.selected == 0) startGame();
      else if( fire) toMenu();
      return;
    } // if
    if( !fire) return;
    switch( gameState) {
      case 0:
        openPanel( 9);
        break;
      case 4:
        // With lives left, the ball is put back and aiming starts again; otherwise the results
        // open.
        if( balls > 0) {
          spawnBall( spawnY);
          openPanel( 9);
        } else showResults();
        break;
      case 3:
        // With the bonus earned, the level complete panel leads to the bonus board; without it,
        // control falls through to load the level like the bonus won and lost modes.
        if( eventSource != null && eventSource.triggered) {
          eventSource.triggered = false;
          startBonus();
          break;
        } // if
      case 5:
      case 6:
        loadLevel();
        openPanel( 0);
        break;
      case 8:
        showResults();
        break;
      case 7:
        openPanel( 11);
        break;
    } // switch
  }

  private void showResults() {
    int rank = 0;
    while( rank < 8 && score <= scoreValues[rank]) rank++;
    openPanel( 7);
    panel.type = 1;
    // Rank 8 means the score does not enter the table.
    if( rank == 8) return;
    // Entries from rank on shift down one and the last is dropped; for rank 6, 10000 moves to
    // index 7 and 5000 is lost.
    for( int i = 7; i > rank; i--) {
      scoreNames[i] = scoreNames[i - 1];
      scoreValues[i] = scoreValues[i - 1];
    } // for
    scoreNames[rank] = texts[Strings.PLAYER];
    scoreValues[rank] = score;
    // Shown 1-based, so rank 6 is displayed as 7.
    panel.rank = rank + 1;
  }

  private void openPanel( int mode) {
    // Any open panel is replaced; gameState always mirrors the mode of the new panel.
    panel = new ResultScreen( playfield, mode, score, texts[Strings.PLAYER]);
    gameState = mode;
    messageTimer = 25;
  }

  private void closePanel() {
    panel = null;
    gameState = -1;
  }

  private void startBonus() {
    // Note images and cursor are loaded on the first bonus only and kept for later ones.
    if( cursor == null) {
      noteImages = new Image[] { loadImage( "/res/note0.png"), loadImage( "/res/note1.png"), loadImage( "/res/note2.png") };
      cursor = new SpriteSheet( "/res/cursor.dat", "/res/cursor.png");
    } // if
    board = new RhythmBoard( this, 160, 208);
    screen = 1;
  }

  // leaves the bonus board once, back to the table
  public final void setPlaying( boolean won) {
    // Only the first call after startBonus acts, since board is cleared here; mode 5 follows a win
    // and 6 a loss.
    if( board == null) return;
    board = null;
    screen = 0;
    openPanel( won ? 5 : 6);
  }

  public final void queueEvent( byte type) {
    queuedEvent = type;
  }

  public final void addScore( int n) {
    score += n;
  }

  public final Actor findActor( int id) {
    // Linear search; null entries are passed over and no match returns null.
    for( int i = 0; i < actors.length; i++) {
      if( actors[i] != null && actors[i].id == id) return actors[i];
    } // for
    return null;
  }

  // end of the event chain: bumpers score, event 4 earns the bonus
  public final void onEvent( byte type, int source, int id) {
    // Each bumper touch scores 100; type 4 only marks the bonus, which starts when the level
    // complete panel is dismissed.
    if( type == 3) addScore( 100);
    if( type == 4) {
      eventSource = table;
      table.triggered = true;
    } // if
  }

  // a target was hit: its points and a star; the level is done when every target is hit
  public final void onEventExtra( byte type, int source, int id, int points) {
    Actor target = findActor( id);
    addScore( points);
    progress.stars++;
    // The message panel opens at the hit target only when no other panel is showing.
    if( panel == null) {
      openPanel( 10);
      panel.selectX = target.x;
      panel.selectY = target.y;
    } // if
    for( int i = 0; i < actors.length; i++) {
      // Returns while any target of kinds 13 to 41 has not yet been hit.
      if( actors[i].kind >= 13 && actors[i].kind <= 41 && !actors[i].active) return;
    } // for
    // Cleared first so the choice of panel 3 or 8 depends only on the advanceLevel call.
    progress.levelDone = false;
    playfield.advanceLevel();
    openPanel( progress.levelDone ? 3 : 8);
  }

  public final Image getBackground() {
    return hud.menuBackImage;
  }

  // a label in colors[0] over a shadow in colors[1]; align 1 right, any other centred
  public final void drawLabel( Graphics g, String text, int x, int y, byte align, int[] colors, int width, int lines, boolean wrap) {
    // Align 1 is kept and any other value becomes 3.
    byte centred = align == 1 ? align : (byte) 3;
    // The shadow is drawn one pixel down and right first, so the main colour covers it.
    drawText( g, text, x + 1, y + 1, colors[1], width, lines, Metrics.spacing, centred, wrap, font);
    drawText( g, text, x, y, colors[0], width, lines, Metrics.spacing, centred, wrap, font);
  }

  // the text at hud.scrollX, inside the box
  public final void drawTicker( Graphics g, int x, int y, int width, String text) {
    // Clips to one line plus 4 pixels so the scrolled text is cut at the box edges; the full 176
    // by 208 clip is restored afterwards.
    g.setClip( x, y, width, Metrics.lineHeight + 4);
    font.drawText( 0, g, text, width, hud.scrollX, y, Graphics.TOP | Graphics.LEFT);
    g.setClip( 0, 0, 176, 208);
  }

  public static void drawText( Graphics g, String text, int x, int y, int color, int width, int linesPerPage, int spacing, byte align, boolean wrap, FontRenderer font) {
    TextBox box = new TextBox( text, width, Metrics.lineHeight, linesPerPage, spacing, wrap, font);
    box.setStyle( align, 0, color, 0);
    box.paint( g, x, y);
  }

  public static int max( int a, int b) {
    return a > b ? a : b;
  }

  // digits before the first thousands separator
  public static int leadingDigits( String digits) {
    // Length modulo 3, with 0 meaning a full group; "12345" gives 2 and "123456" gives 3.
    int lead = digits.length() % 3;
    return lead == 0 ? 3 : lead;
  }

  public static String[] getTexts( int id) {
    return split( texts[id], '|');
  }

  public static String[] split( String text, char separator) {
    Vector parts = new Vector();
    int start = 0;
    // Empty parts are kept: "a||b" gives "a", "", "b", and text without the separator gives one
    // element.
    for( int end = text.indexOf( separator); end != -1; end = text.indexOf( separator, start)) {
      parts.addElement( text.substring( start, end));
      start = end + 1;
    } // for
    parts.addElement( text.substring( start));
    String[] out = new String[parts.size()];
    parts.copyInto( out);
    return out;
  }

  // the numbers of a line separated by spaces; words are passed over
  public static int[] parseInts( String line) {
    String[] words = split( line.trim(), ' ');
    int[] values = new int[words.length];
    int count = 0;
    for( int i = 0; i < words.length; i++) {
      String w = words[i];
      // A word counts only if it ends in a digit, so image names are skipped and "-5" still parses
      // as negative; "image 208 4" gives 208 and 4.
      if( w.length() > 0 && Character.isDigit( w.charAt( w.length() - 1))) values[count++] = Integer.parseInt( w);
    } // for
    int[] out = new int[count];
    System.arraycopy( values, 0, out, 0, count);
    return out;
  }

  // a resource as UTF-8 text, without carriage returns
  public static String readResource( String path) {
    try {
      InputStream in = Game.class.getResourceAsStream( path);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      for( int b = in.read(); b != -1; b = in.read()) {
        // Dropping carriage returns lets CRLF files split cleanly on newline.
        if( b != '\r') bytes.write( b);
      } // for
      in.close();
      return new String( bytes.toByteArray(), "UTF-8").trim();
    } catch( Exception e) {
      e.printStackTrace();
      // A missing or unreadable resource yields an empty string instead of an exception.
      return "";
    } // try
  }

  public static Image loadImage( String path) {
    try {
      return Image.createImage( path);
    } catch( Exception e) {
      e.printStackTrace();
      // Failure yields null.
      return null;
    } // try
  }
}
