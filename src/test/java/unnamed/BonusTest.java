/*
 * Drives the bonus board that follows a finished level. The @Before plays a level to gameState 3,
 * FIRE opens screen 1, and the tests write note rows straight into game.board to force hits,
 * clears and spawns. Harness steps whole frames, so each check sees the state after complete
 * updates.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class BonusTest extends Harness
{
  @Before
  public void levelDone() {
    newGame();
    assertTrue( launch());
    hitTargets();
    assertEquals( 3, game.gameState);
  }

  // a row of notes on its last step, in the given lanes
  private static void rowAtTheHitLine( int[] lanes) {
    // Rows of board.notes hold a live flag at index 0, lanes 1 to 5 at lane plus one, and the
    // row's step at index 16; this sets row 0 one step short of the track's end.
    int[] row = game.board.notes[0];
    row[0] = 1;
    row[16] = game.board.trackLength - 1;
    for( int i = 0; i < lanes.length; i++) row[lanes[i] + 1] = 1;
    game.board.introTimer = 50;
  }

  @Test
  public void eventFourEarnsTheBonusAndTheLevelPanelStartsIt() {
    assertSame( game.table, game.eventSource);
    assertTrue( game.table.triggered);
    assertTrue( game.findActor( -1754547419).active);
    press( FIRE);
    assertEquals( 1, game.screen);
    assertEquals( 10, game.cursor.sequences.length);
    assertEquals( 2, game.board.playerLane);
    // From lane 2, three LEFT presses stop at 0, so the lane is clamped, not wrapped.
    press( LEFT);
    press( LEFT);
    press( LEFT);
    assertEquals( 0, game.board.playerLane);
  }

  @Test
  public void thePauseMenuStartsAWaitingBonusUnlessTheGameEnds() {
    press( BACK);
    assertEquals( 9, game.screen);
    assertFalse( "taken by the pause menu", game.table.triggered);
    press( BACK);
    assertEquals( 1, game.screen);

    // A second finished level follows; then pause row 3 and two FIREs end the game back to the
    // main menu.
    levelDone();
    press( BACK);
    game.hud.cursor = 3;
    press( FIRE);
    press( FIRE);
    assertEquals( "end game", 2, game.screen);
    newGame();
    assertEquals( "a new game opens on the table", 0, game.screen);
    assertEquals( 0, game.gameState);
  }

  @Test
  public void aHitEndsTheBoardOnce() {
    press( FIRE);
    // Lane 2 is where the player starts, so this row lands on the player.
    rowAtTheHitLine( new int[] { 2 });
    frames( 1);
    assertTrue( game.board.hitFlag);
    for( int i = 0; i < 20 && game.screen == 1; i++) frames( 1);
    assertEquals( 0, game.screen);
    assertEquals( 6, game.gameState);
    press( FIRE);
    assertEquals( 0, game.gameState);
    assertEquals( 1, game.progress.level);
  }

  @Test
  public void theFortiethRowScoresAndReturns() {
    press( FIRE);
    long score = game.score;
    // rowsCleared of 39 makes this row the fortieth; lane 0 keeps the player off the notes in
    // lanes 3 and 4, and the clear adds exactly 1000000.
    game.board.rowsCleared = 39;
    game.board.playerLane = 0;
    rowAtTheHitLine( new int[] { 3, 4 });
    game.board.tick = 7;
    frames( 1);
    assertEquals( score + 1000000, game.score);
    assertEquals( 0, game.screen);
    assertEquals( 5, game.gameState);
  }

  @Test
  public void pauseAndResumeOnTheBoard() {
    press( FIRE);
    RhythmBoard board = game.board;
    game.soundOn = true;
    press( SOFT_LEFT);
    assertEquals( 9, game.screen);
    // audio is cleared so that only the resume can set titleSound.
    game.audio = null;
    press( BACK);
    assertEquals( 1, game.screen);
    assertSame( board, game.board);
    assertSame( game.titleSound, game.audio);
  }

  // the cursor in a lane free in the rows near the hit line
  private static void dodge( RhythmBoard board) {
    // The last free lane found wins; with no lane free, the lane stays as it was.
    for( int lane = 0; lane < 5; lane++) {
      boolean free = true;
      for( int i = 0; i < 5; i++) {
        if( board.notes[i][0] == 1 && board.notes[i][16] >= board.trackLength - 2 && board.notes[i][lane + 1] == 1) free = false;
      } // for
      if( free) board.playerLane = lane;
    } // for
  }

  @Test
  public void rowsSpawnInChainRiseInLevelAndNeverRepeatALane() {
    press( FIRE);
    RhythmBoard board = game.board;
    board.introTimer = 50;
    int spawned = 0;
    for( int frame = 0; frame < 8 * 5 * 40 && game.screen == 1; frame++) {
      int[] active = new int[5];
      // A snapshot of the live flags marks which rows turn live during this frame.
      for( int i = 0; i < 5; i++) active[i] = board.notes[i][0];
      dodge( board);
      frames( 1);
      for( int i = 0; i < 5; i++) {
        if( active[i] == 1 || board.notes[i][0] == 0) continue;
        spawned++;
        int previous = board.notes[(i + 4) % 5][16];
        assertEquals( "spawned beside the row before it", board.trackLength - 2, previous);
        int count = 0;
        for( int lane = 1; lane <= 5; lane++) if( board.notes[i][lane] == 1) count++;
        assertEquals( "one note a lane", board.rowNoteCount, count);
      } // for
      // Level is 1 plus a tenth of the cleared rows, capped at 3: 15 cleared gives 2, 25 gives 3.
      assertEquals( Math.min( 3, 1 + board.rowsCleared / 10), board.level);
    } // for
    assertTrue( spawned >= 40);
    assertEquals( 3, board.level);
    assertEquals( 5, game.gameState);
  }
}
