/*
 * Queues key presses and releases from the canvas as characters in a 50-slot ring, which the game
 * loop drains later with read. pressKey and releaseKey map a code through keyToDigit first and
 * keyToSymbol second, drop codes neither maps, and push a type byte (0 press, 1 release) with the
 * character. Every public method locks on the buffer.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

// captures keypad input during game

// thread safe ring buffer
// maps keys to digit and symbol chars

public final class KeyBuffer
{
  private byte[] eventTypes;
  private char[] chars;
  private int readPos;
  private int writePos;
  /**
   * Type byte of the entry last returned by read: 0 for a press, 1 for a release.
   */
  public int lastType;
  private char lastChar;
  /**
   * Needed besides the positions because readPos equals writePos both when empty and after 50
   * unread pushes; push sets it, and read clears it once it catches up.
   */
  public boolean hasEvents;

  public KeyBuffer() {
    this.eventTypes = new byte[50];
    this.chars = new char[50];
    this.readPos = 0;
    this.writePos = 0;
    this.hasEvents = false;
  }

  // returns next char or -1 if empty
  public final synchronized char read() {
    if( !hasEvents) return (char)-1;
    this.lastType = this.eventTypes[ this.readPos];
    this.lastChar = this.chars[ this.readPos];
    this.readPos++;
    if( this.readPos == 50) this.readPos = 0;
    this.hasEvents = readPos != writePos;
    return this.lastChar;
  }

  // clears all pending events
  public final synchronized void clearPending() {
    this.readPos = this.writePos;
    this.hasEvents = false;
  }

  public final synchronized void pressKey( int keyCode) {
    int digit;
    char sym;
    // keyToDigit's index picks from the table: KEY_STAR gives 10 and pushes '*', KEY_NUM7 gives 7
    // and pushes '7'.
    if( (digit = keyToDigit( keyCode)) != -1) push( (byte) 0, "0123456789*#".charAt( digit));
    else if( (sym = keyToSymbol( keyCode)) != (char)-1) push( (byte) 0, sym);
  }

  public final synchronized void releaseKey( int keyCode) {
    int digit;
    char sym;
    if( (digit = keyToDigit( keyCode)) != -1) push( (byte) 1, "0123456789*#".charAt( digit));
    else if( (sym = keyToSymbol( keyCode)) != (char)-1) push( (byte) 1, sym);
  }

  private void push( byte type, char key) {
    this.chars[ this.writePos] = key;
    this.eventTypes[ this.writePos] = type;
    this.writePos++;
    // The write index wraps without looking at readPos, so a 51st push with no read in between
    // overwrites the oldest unread slot.
    if( this.writePos == 50) this.writePos = 0;
    this.hasEvents = true;
  }

  private static int keyToDigit( int keyCode) {
    // map j2me key codes to 0-9 or * # or -1
    switch( keyCode) {
        case Canvas.KEY_STAR:
            return 10;
        case Canvas.KEY_POUND:
            return 11;
        case Canvas.KEY_NUM0:
            return 0;
        case Canvas.KEY_NUM1:
            return 1;
        case Canvas.KEY_NUM2:
            return 2;
        case Canvas.KEY_NUM3:
            return 3;
        case Canvas.KEY_NUM4:
            return 4;
        case Canvas.KEY_NUM5:
            return 5;
        case Canvas.KEY_NUM6:
            return 6;
        case Canvas.KEY_NUM7:
            return 7;
        case Canvas.KEY_NUM8:
            return 8;
        case Canvas.KEY_NUM9:
            return 9;
        default:
            return -1;
    } // switch
  }

  // maps arrow keys to symbol chars or -1
  private static char keyToSymbol( int keyCode) {
    switch( keyCode) {
        case -1:
        case 1:
            return '_';
        case -2:
        case 2:
            return '`';
        case -3:
        case 3:
            return ']';
        case -4:
        case 4:
            return '^';
        case -5:
        case 5:
            return '\\';
        case -6:
        case 6:
            return 'Z';
        case -7:
        case 7:
            return '[';
        default:
            return (char)-1;
    } // switch
  }
}
