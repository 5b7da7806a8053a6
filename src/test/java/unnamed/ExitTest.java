/*
 * Checks that FIRE on main menu item 6 opens the exit prompt, screen 3, and that a second FIRE
 * clears game.running.
 */
package unnamed;

import static org.junit.Assert.*;

import game.Pinball;

import org.junit.Test;

public class ExitTest extends Harness
{
  @Test
  public void confirmingExitEndsTheMidlet() {
    game.switchMenu( 2);
    game.hud.selectedItem = 6;
    press( FIRE);
    assertEquals( 3, game.screen);
    game.audio = game.titleSound;
    game.running = true;
    press( FIRE);
    assertFalse( game.running);
  }
}
