/*
 * Steps the game frame by frame from startup with simulated key presses, checking that keys are
 * ignored until loading finishes, that the title text then scrolls, and that FIRE changes screen.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends Harness
{
  @Test
  public void loadingBarThenPromptThenTitleThenMenu() {
    assertEquals( 4, game.screen);
    int progress = game.hud.loadProgress;
    frames( 10);
    // Progress climbs two per frame, so ten frames add 20.
    assertEquals( progress + 20, game.hud.loadProgress);
    press( 49);
    assertEquals( "no key before the bar is full", 4, game.screen);
    frames( 50);
    assertEquals( 2, game.loadState);
    press( 49);
    assertEquals( 6, game.screen);
    int scrollX = game.hud.scrollX;
    frames( 3);
    // Scroll moves left two per frame: three frames subtract 6.
    assertEquals( "the title text scrolls", scrollX - 6, game.hud.scrollX);
    press( FIRE);
    assertEquals( 2, game.screen);
  }
}
