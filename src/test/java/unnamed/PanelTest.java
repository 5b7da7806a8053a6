/*
 * Plays through the panels that close a level and a game: hitting every target, losing every ball,
 * the score table, and the play-again or menu choice. Each test starts at the level start panel.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PanelTest extends Harness
{
  @Before
  public void playing() {
    newGame();
  }

  @Test
  public void everyTargetHitFinishesTheLevelAndTheLastGoesRoundOnlyWithEightStars() {
    // On the last level, a full set of hits wraps progress back to level 0.
    game.progress.level = Strings.levels.length - 1;
    assertTrue( launch());
    game.progress.stars = 5;
    hitTargets();
    assertEquals( 3, game.gameState);
    assertEquals( "round to the first level", 0, game.progress.level);

    // a whole game: the first level with repeat hits, then the last with one hit a target
    newGame();
    assertTrue( launch());
    for( int i = 0; i < 3; i++) {
      hit( game.findActor( 10));
      frames( 24);
    } // for
    hitTargets();
    assertEquals( 3, game.gameState);
    assertTrue( game.progress.levelDone);
    assertEquals( 1, game.progress.level);
    assertTrue( "respawned", game.table.attached);
    press( FIRE);
    assertEquals( "the bonus comes first", 1, game.screen);
    // With play stopped by setPlaying(false), FIRE leaves the bonus for the next level in state 0.
    game.setPlaying( false);
    press( FIRE);
    assertEquals( 0, game.gameState);
    assertFalse( "the next level's target", game.findActor( 13).active);
    assertTrue( launch());
    hitTargets();
    assertEquals( "the stars of this level", 4, game.progress.stars);
    assertEquals( 8, game.gameState);
    assertFalse( game.progress.levelDone);
    press( FIRE);
    assertEquals( 7, game.gameState);
  }

  @Test
  public void losingEveryBallShowsTheResultsAndTheScoreTable() {
    // Table rows hold 40000 down to 5000, so 32000 lands at index 2 (rank 3) above 30000. That
    // pushes every lower row down and drops 5000, which leaves 10000 last.
    for( int i = 0; i < 8; i++) game.scoreValues[i] = (8 - i) * 5000;
    game.score = 32000;
    for( int ball = 3; ball > 0; ball--) {
      assertTrue( launch());
      // A ball at (88, 318) falling 4 pixels a frame is lost within one frame.
      place( 88, 318, 0, 4);
      frames( 1);
      assertEquals( 4, game.gameState);
    } // for
    press( FIRE);
    assertEquals( 7, game.gameState);
    assertEquals( 3, game.panel.rank);
    assertEquals( 1, game.panel.type);
    assertEquals( Game.texts[Strings.PLAYER], game.scoreNames[2]);
    assertEquals( 32000, game.scoreValues[2]);
    assertEquals( 30000, game.scoreValues[3]);
    assertEquals( 5000 * 2, game.scoreValues[7]);
    press( FIRE);
    assertEquals( 11, game.gameState);
    press( DOWN);
    assertEquals( 1, game.panel.selected);
    press( UP);
    press( FIRE);
    assertEquals( "play again", 4, game.screen);
    // These are the same loading steps that newGame takes.
    frames( 51);
    press( 49);
    assertEquals( 0, game.score);
    // A single ball ends the next game at once; a score of 0 earns no rank and leaves the table
    // unchanged.
    game.balls = 1;
    assertTrue( launch());
    place( 88, 318, 0, 4);
    frames( 1);
    press( FIRE);
    assertEquals( "no place in the table", 0, game.panel.rank);
    assertEquals( 5000 * 2, game.scoreValues[7]);
    press( FIRE);
    press( DOWN);
    press( FIRE);
    assertEquals( "main menu", 2, game.screen);
  }
}
