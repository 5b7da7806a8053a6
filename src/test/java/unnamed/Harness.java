package unnamed;

import game.Pinball;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarFile;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless mode, as Pinball starts it, with the MIDlet properties
 * of the built jar's manifest and the classes of target/classes, then stops its thread so each test
 * steps the frames itself: keys, update, paint.
 */
public abstract class Harness
{
  /**
   * 49 in newGame is the 1 key, Canvas.KEY_NUM1
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, BACK = -7;
  static Game game;
  static Graphics g;
  static Image screen;

  @BeforeClass
  public static void startGame() throws Exception {
    // game is static: started once and shared by every test class, so state carries from test to
    // test
    if( game != null) return;
    // the jar's manifest gives the MIDlet's properties, as it does when the jar is started
    JarFile jar = new JarFile( "target/pinball.jar");
    File properties = new File( "target/pinball.jad");
    Files.copy( jar.getInputStream( jar.getEntry( "META-INF/MANIFEST.MF")), properties.toPath(), StandardCopyOption.REPLACE_EXISTING);
    jar.close();
    Headless.main( new String[] { "--usesystemclassloader", "--propertiesjad", properties.getPath(), "game.Pinball" });
    // waits up to 500 * 10 ms for the MIDlet to set Pinball.pinball
    for( int i = 0; i < 500 && Pinball.pinball == null; i++) Thread.sleep( 10);
    game = Pinball.pinball.game;
    // running false ends the game loop, and join waits for it, so only the tests step game from
    // here
    game.running = false;
    Pinball.pinball.gameThread.join();
    // an off-screen 176 by 208 image that every frame paints into
    screen = Image.createImage( 176, 208);
    g = screen.getGraphics();
  }

  static void frames( int n) {
    for( int i = 0; i < n; i++) {
      // the same order every frame: keys, then update, then paint
      KeyState.read( game.keys);
      game.update();
      game.paint( g);
    } // for
  }

  // a key pressed for one frame
  static void press( int keyCode) {
    // two frames: one with the key down, one after its release
    game.keyPressed( keyCode);
    frames( 1);
    game.keyReleased( keyCode);
    frames( 1);
  }

  static void newGame() {
    newGame( false);
  }

  // from the main menu's play item to the level start panel; unless asked for, the loading
  // board's random bumpers are kept off the table, where one could stand in a test's way
  static void newGame( boolean randomBumpers) {
    game.switchMenu( 2);
    game.hud.selectedItem = 0;
    press( FIRE);
    // zeroed before the loading frames run
    if( !randomBumpers) game.hud.bumperCount = 0;
    frames( 51);
    press( 49);
  }

  // the level start, the launch hint, then a launch straight up; true when the ball is free
  static boolean launch() {
    // past the level start, 8 frames for the launch hint, then the launch itself
    press( FIRE);
    frames( 8);
    press( FIRE);
    // up to 20 frames for the ball to leave its rest
    for( int i = 0; i < 20 && game.table.attached; i++) frames( 1);
    return !game.table.attached;
  }

  // the ball at a table position (pixels) with a velocity (pixels a frame)
  static Ball place( int x, int y, int vx, int vy) {
    Ball ball = game.table.ball;
    Vec2 at = new Vec2();
    at.set( MathUtil.toFixed( x), MathUtil.toFixed( y));
    ball.reset( at);
    ball.velocity.set( MathUtil.toFixed( vx), MathUtil.toFixed( vy));
    return ball;
  }

  // the ball sent up into a target
  static void hit( Actor target) {
    // 7 pixels right and 12 below the target's corner, rising 4 a frame; two frames reach it
    place( target.x + 7, target.y + 12, 0, -4);
    frames( 2);
  }

  // the ball sent into each target of the level in turn
  static void hitTargets() {
    for( int i = 0; i < game.actors.length; i++) {
      // only kinds 13 to 41 count as targets
      if( game.actors[i].kind >= 13 && game.actors[i].kind <= 41) hit( game.actors[i]);
    } // for
  }
}
