/*
 * Plays a fresh game on the table: aimed launches, flippers, bumpers, walls, targets, a lost ball
 * and the pause menu's rows. The @Before starts each test at gameState 0 on screen 0, with the
 * pause cursor on its first row.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PlayTest extends Harness
{
  @Before
  public void playing() {
    newGame();
    assertEquals( 0, game.screen);
    assertEquals( 0, game.gameState);
    // the pause menu opens where its cursor was left: each test starts on its first row
    game.hud.cursor = 0;
  }

  @Test
  public void aLevelStartsWithTheLoadingBoardsBumpersOnTheTable() {
    // Random bumpers may not appear, so new games are started up to 20 times until some do; the
    // table keeps 2 bumpers of its own besides them.
    for( int i = 0; i < 20 && game.hud.bumperCount == 0; i++) newGame( true);
    assertEquals( 2 + game.hud.bumperCount, game.table.bumpers.length);
    assertNotNull( game.findActor( -1754547419).sheet);
    assertEquals( 5, game.findActor( -1754547419).sheet.sequence);
    assertEquals( 3, game.balls);
  }

  @Test
  public void launchFollowsTheAim() {
    press( FIRE);
    // The first FIRE shows the launch hint (state 9); after 8 frames the ball is ready and the aim
    // line is shown.
    assertEquals( 9, game.gameState);
    frames( 8);
    assertTrue( game.ballReady);
    assertTrue( game.progress.showAimLine);
    press( LEFT);
    press( LEFT);
    assertTrue( game.aim.x < 0);
    // FIRE only queues the launch; the ball leaves within 20 frames, moving up and toward the side
    // of the aim.
    press( FIRE);
    assertTrue( game.table.launchPending);
    assertEquals( -1, game.gameState);
    for( int i = 0; i < 20 && game.table.attached; i++) frames( 1);
    assertFalse( game.table.attached);
    assertTrue( GameConfig.current().launchDir.isNormalized());
    assertTrue( game.table.ball.velocity.x < 0);
    assertTrue( game.table.ball.velocity.y < 0);

    newGame();
    press( FIRE);
    frames( 8);
    press( RIGHT);
    assertTrue( game.aim.x > 0);
    press( FIRE);
    for( int i = 0; i < 20 && game.table.attached; i++) frames( 1);
    assertTrue( game.table.ball.velocity.x > 0);
  }

  @Test
  public void aRisingFlipperKicksTheBallUp() {
    assertTrue( launch());
    // A ball placed at (66, 280) and falling 1 pixel a frame is kicked upward faster than 5 pixels
    // a frame once LEFT raises flipper 0.
    Ball ball = place( 66, 280, 0, 1);
    frames( 1);
    game.keyPressed( LEFT);
    frames( 1);
    assertEquals( 1, game.table.flippers[0].state);
    assertTrue( ball.velocity.y < -MathUtil.toFixed( 5));
    game.keyReleased( LEFT);
    frames( 1);
    assertEquals( 0, game.table.flippers[0].state);
  }

  @Test
  public void aBumperPushesTheBallAndScores() {
    assertTrue( launch());
    long score = game.score;
    Ball ball = place( 60, 120, 0, -4);
    frames( 2);
    // One bumper hit scores 100 and leaves the ball moving up and out of the bumper.
    assertEquals( score + 100, game.score);
    assertTrue( ball.velocity.y < 0);
    assertTrue( "pushed out of the bumper", ball.getPosition().y >= MathUtil.toFixed( 115));
  }

  @Test
  public void aWallReflectsTheBall() {
    assertTrue( launch());
    Ball ball = place( 14, 150, -6, 0);
    frames( 1);
    // The wall reverses the motion, at less than the 6 pixels a frame the ball came in with.
    assertTrue( ball.velocity.x > 0);
    assertTrue( ball.velocity.x < MathUtil.toFixed( 6));
    assertTrue( ball.getPosition().x > MathUtil.toFixed( 4 + Table.RADIUS));
  }

  @Test
  public void aTargetHitScoresAStarAndShowsItsText() {
    assertTrue( launch());
    Actor target = game.findActor( 11);
    long score = game.score;
    hit( target);
    assertEquals( score + 200, game.score);
    assertEquals( 1, game.progress.stars);
    assertEquals( 10, game.gameState);
    // Target 11 scores 200 and a star and shows its text at the target's x; after 30 frames play
    // resumes with the target in state 3.
    assertEquals( target.x, game.panel.selectX);
    frames( 30);
    assertEquals( "the text goes, play goes on", -1, game.gameState);
    assertEquals( 3, target.state);
  }

  @Test
  public void aLostBallBringsTheNextOne() {
    assertTrue( launch());
    place( 88, 318, 0, 4);
    frames( 1);
    // The lost ball costs one of three; FIRE attaches the next ball and shows the launch hint.
    assertEquals( 4, game.gameState);
    assertEquals( 2, game.balls);
    press( FIRE);
    assertTrue( game.table.attached);
    assertEquals( 9, game.gameState);
  }

  @Test
  public void pauseAndResumeRestartsTheMusic() {
    assertTrue( launch());
    game.soundOn = true;
    press( BACK);
    assertEquals( 9, game.screen);
    frames( 1);
    // audio is cleared so that BACK must restart titleSound.
    game.audio = null;
    press( BACK);
    assertEquals( 0, game.screen);
    assertSame( game.titleSound, game.audio);
    press( SOFT_LEFT);
    assertEquals( 9, game.screen);
    press( FIRE);
    assertEquals( "resume is the first row", 0, game.screen);
  }

  @Test
  public void pauseMenuEndsTheGameThroughTheConfirmPrompt() {
    press( SOFT_LEFT);
    press( DOWN);
    boolean on = game.soundOn;
    press( FIRE);
    assertEquals( "the sound row toggles", !on, game.soundOn);
    press( DOWN);
    // DOWN from the sound row goes to row 3, skipping row 2, and row 3 opens the end-game prompt.
    assertEquals( "row 2 is passed over", 3, game.hud.cursor);
    press( FIRE);
    assertEquals( 3, game.screen);
    assertEquals( 1, game.promptBackground);
    int[] pixel = new int[1];
    // The pixel at (2, 2) is compared without its alpha byte.
    screen.getRGB( pixel, 0, 1, 2, 2, 1, 1);
    assertEquals( "the prompt stands over the table's strip", game.overlayColor, pixel[0] & 0xffffff);
    press( BACK);
    assertEquals( 9, game.screen);
    press( FIRE);
    press( FIRE);
    assertEquals( 2, game.screen);
    // With the cursor left on row 4, the pause menu reopens there; after DOWN and FIRE, confirming
    // clears running.
    game.hud.cursor = 4;
    newGame();
    press( SOFT_LEFT);
    press( DOWN);
    press( FIRE);
    game.running = true;
    press( FIRE);
    assertFalse( "quit ends the MIDlet", game.running);
  }
}
