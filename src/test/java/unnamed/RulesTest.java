/*
 * Unit checks of KeyBuffer's mapping and ring, KeyState's pressed and held masks, and TextBox
 * wrapping and paging.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

// the rules the menus rest on
public class RulesTest extends Harness
{
  @Test
  public void keyBufferMapsKeysAndKeepsOrder() {
    KeyBuffer buffer = new KeyBuffer();
    // An empty buffer reads as (char) -1.
    assertEquals( (char) -1, buffer.read());
    buffer.pressKey( -3);
    buffer.releaseKey( -3);
    buffer.pressKey( 54);
    buffer.pressKey( 42);
    buffer.pressKey( 100);
    // A press and its release queue the same character, told apart by lastType 0 and 1. Codes 54
    // and 42 map to '6' and '*', and code 100 is dropped.
    assertEquals( ']', buffer.read());
    assertEquals( 0, buffer.lastType);
    assertEquals( ']', buffer.read());
    assertEquals( 1, buffer.lastType);
    assertEquals( '6', buffer.read());
    assertEquals( '*', buffer.read());
    assertFalse( "unmapped codes are dropped", buffer.hasEvents);
  }

  @Test
  public void keyBufferRingWraps() {
    KeyBuffer buffer = new KeyBuffer();
    // Fifty presses come back in order, the first as '_' and the last as '`'; a press after the
    // buffer empties still reads back.
    for( int i = 0; i < 49; i++) buffer.pressKey( -1);
    buffer.pressKey( -2);
    assertEquals( '_', buffer.read());
    for( int i = 1; i < 49; i++) buffer.read();
    assertEquals( '`', buffer.read());
    assertFalse( buffer.hasEvents);
    buffer.pressKey( -5);
    assertEquals( "after the wrap", '\\', buffer.read());
  }

  @Test
  public void keyStateMapsArrowsDigitsAndSoftKeys() {
    KeyBuffer buffer = new KeyBuffer();
    int[] codes = { -1, -2, -3, -4, -5, -6, -7, 50, 56, 52, 54, 53 };
    int[] masks = { 1, 2, 4, 8, 0x100000, 0x10000, 0x20000, 1, 2, 4, 8, 0x100000 };
    // Each digit code shares the mask of the arrow or fire code at the same place in the list. A
    // press sets pressed and held for that read, and the release clears both.
    for( int i = 0; i < codes.length; i++) {
      buffer.pressKey( codes[i]);
      KeyState.read( buffer);
      assertEquals( masks[i], KeyState.pressed);
      assertTrue( KeyState.isHeld( masks[i]));
      buffer.releaseKey( codes[i]);
      KeyState.read( buffer);
      assertFalse( KeyState.isPressed( masks[i]));
      assertFalse( KeyState.isHeld( masks[i]));
    } // for
  }

  @Test
  public void textBoxWrapsWordsAndPages() {
    // The width fits "aaa bbb" exactly, so "ccc" starts a new line; three lines at two per page
    // give two pages.
    TextBox box = new TextBox( "aaa bbb ccc ddd\neee", Game.font.stringWidth( "aaa bbb".toCharArray()), 12, 2, 0, true, Game.font);
    assertEquals( 3, box.lines.length);
    assertEquals( "aaa bbb", box.lines[0]);
    assertEquals( "ccc ddd", box.lines[1]);
    assertEquals( "eee", box.lines[2]);
    assertEquals( 2, box.pageCount);
    TextBox parts = new TextBox( new String[] { "one two", "three" }, 1000, 12, 5, 0, false, Game.font);
    assertEquals( 2, parts.lines.length);
    assertEquals( 1, parts.pageCount);
    TextBox word = new TextBox( "longerthanthebox x", 10, 12, 5, 0, true, Game.font);
    assertEquals( "a long word stays whole", "longerthanthebox", word.lines[0]);
  }
}
