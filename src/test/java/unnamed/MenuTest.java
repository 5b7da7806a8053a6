/*
 * Steps the main menu, screen 2, with real key presses: the @Before reselects item 0, and open
 * walks right to an item and fires it. Each sub-screen is checked for its own keys and for BACK
 * returning to screen 2.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MenuTest extends Harness
{
  @Before
  public void mainMenu() {
    game.switchMenu( 2);
    game.hud.selectedItem = 0;
    frames( 1);
  }

  private void open( int item) {
    // Seven RIGHT presses are enough: LEFT from item 0 wraps to 6, so there are seven items.
    for( int i = 0; i < 7 && game.hud.selectedItem != item; i++) press( RIGHT);
    assertEquals( item, game.hud.selectedItem);
    press( FIRE);
  }

  @Test
  public void leftAndRightStepThroughItemsWithBouncingArrows() {
    press( LEFT);
    assertEquals( 6, game.hud.selectedItem);
    press( RIGHT);
    press( RIGHT);
    assertEquals( 1, game.hud.selectedItem);
    int offset = game.hud.arrowOffset;
    // The arrows move each frame, so a single frame changes the offset.
    frames( 1);
    assertTrue( game.hud.arrowOffset != offset);
  }

  @Test
  public void soundItemToggles() {
    boolean on = game.soundOn;
    open( 3);
    assertEquals( 2, game.screen);
    assertEquals( !on, game.soundOn);
    press( FIRE);
    assertEquals( on, game.soundOn);
  }

  @Test
  public void helpPagesAndBack() {
    open( 2);
    TextBox help = game.helpBox;
    assertTrue( help.pageCount > 1);
    press( UP);
    assertEquals( 0, help.page);
    // DOWN pressed pageCount times overshoots the last page, showing that the page is capped.
    for( int i = 0; i < help.pageCount; i++) press( DOWN);
    assertEquals( "stops at the last page", help.pageCount - 1, help.page);
    press( UP);
    assertEquals( help.pageCount - 2, help.page);
    press( BACK);
    assertEquals( 2, game.screen);
  }

  @Test
  public void aboutShowsTheManifestVersion() {
    open( 5);
    String text = "";
    // Joining with '\n' means the version must fill a whole line.
    for( int i = 0; i < game.aboutBox.lines.length; i++) text += game.aboutBox.lines[i] + "\n";
    assertTrue( text, text.indexOf( "\n1.0.0\n") != -1);
    press( BACK);
    assertEquals( 2, game.screen);
  }

  @Test
  public void optionsToggleSoundAndBackPlaysTheMenuSound() {
    game.soundOn = true;
    open( 4);
    press( LEFT);
    assertFalse( game.soundOn);
    press( RIGHT);
    assertTrue( game.soundOn);
    press( FIRE);
    assertFalse( game.soundOn);
    press( FIRE);
    // audio is cleared so that BACK must set the menu sound itself.
    game.audio = null;
    press( BACK);
    assertEquals( 2, game.screen);
    assertSame( game.sound, game.audio);
  }

  @Test
  public void highScoresScrollWithinTheEightRows() {
    open( 1);
    assertEquals( 12, game.screen);
    assertEquals( 7, game.visibleRows);
    // Eight rows with seven visible allow one step of scroll, so two DOWNs stop at 1.
    press( UP);
    assertEquals( 0, game.scoreScroll);
    press( DOWN);
    press( DOWN);
    assertEquals( 1, game.scoreScroll);
    press( BACK);
    assertEquals( 2, game.screen);
  }

  @Test
  public void exitPromptBackReturnsToTheMenu() {
    open( 6);
    assertEquals( 3, game.screen);
    press( BACK);
    assertEquals( 2, game.screen);
  }
}
