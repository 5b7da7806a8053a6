package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PanelTest extends Harness
{
  @Before
  public void playing() {
    newGame();
    game.table.bumpers = new int[0][];
  }

  @Test
  public void levelStartThenTheLaunchHintAtTheLauncher() {
    assertEquals( 0, game.gameState);
    press( FIRE);
    assertEquals( 9, game.gameState);
    assertEquals( game.table.launchX, game.panel.cursorX);
    assertEquals( game.table.launchY, game.panel.cursorY);
  }

  @Test
  public void everyTargetHitFinishesTheLevelAndTheNextOneLoads() {
    assertTrue( launch());
    hitTargets();
    assertEquals( 3, game.gameState);
    assertTrue( game.progress.levelDone);
    assertEquals( 1, game.progress.level);
    assertEquals( 3, game.progress.stars);
    assertTrue( "respawned", game.table.attached);
    press( FIRE);
    assertEquals( "the bonus comes first", 1, game.screen);
    game.setPlaying( false);
    press( FIRE);
    assertEquals( 0, game.gameState);
    assertNotNull( game.findActor( 13));
    assertFalse( game.findActor( 13).active);
  }

  @Test
  public void theLastLevelGoesRoundWithEightStarsElseEnds() {
    game.progress.level = Strings.levels.length - 1;
    assertTrue( launch());
    game.progress.stars = 5;
    hitTargets();
    assertEquals( 3, game.gameState);
    assertEquals( "round to the first level", 0, game.progress.level);

    newGame();
    game.progress.level = Strings.levels.length - 1;
    assertTrue( launch());
    hitTargets();
    assertEquals( 3, game.progress.stars);
    assertEquals( 8, game.gameState);
    assertFalse( game.progress.levelDone);
    press( FIRE);
    assertEquals( 7, game.gameState);
  }

  @Test
  public void losingEveryBallShowsTheResultsAndTheScoreTable() {
    for( int i = 0; i < 8; i++) game.scoreValues[i] = (8 - i) * 5000;
    game.score = 32000;
    for( int ball = 3; ball > 0; ball--) {
      assertTrue( launch());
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
    frames( 51);
    press( 49);
    assertEquals( 0, game.score);
    game.gameState = 11;
    game.panel = new ResultScreen( game.playfield, 11, 0, "");
    press( DOWN);
    press( FIRE);
    assertEquals( "main menu", 2, game.screen);
  }

  @Test
  public void rankGoesFirstMiddleOrNowhere() {
    for( int i = 0; i < 8; i++) game.scoreValues[i] = (8 - i) * 5000;
    long[] scores = { 50000, 1, 12000 };
    int[] ranks = { 1, 0, 8 };
    for( int i = 0; i < scores.length; i++) {
      newGame();
      game.score = scores[i];
      game.balls = 1;
      assertTrue( launch());
      place( 88, 318, 0, 4);
      frames( 1);
      press( FIRE);
      assertEquals( ranks[i], game.panel.rank);
    } // for
    assertEquals( 50000, game.scoreValues[0]);
    assertEquals( 12000, game.scoreValues[7]);
    assertEquals( 8, game.scoreValues.length);
  }
}
