package unnamed;

// keys of this frame: pressed holds those that went down, held those still down

public final class KeyState
{
  public static int pressed;
  public static int held;

  public static boolean isPressed( int mask) {
    return (pressed & mask) != 0;
  }

  // down at some time in this frame
  public static boolean isHeld( int mask) {
    // Counting pressed too means a key pressed and released within one frame is still held once.
    return ((held | pressed) & mask) != 0;
  }

  // takes every event waiting in the buffer
  public static void read( KeyBuffer buffer) {
    // pressed lasts one frame; held carries over until a release event.
    pressed = 0;
    while( buffer.hasEvents) {
      int mask = toMask( buffer.read());
      // lastType 0 is a press; any other type releases the key.
      if( buffer.lastType == 0) {
        pressed |= mask;
        held |= mask;
      } else held &= ~mask;
    } // while
  }

  /**
   * Each action has one bit, shared by two characters.
   */
  public static int toMask( char key) {
    switch( key) {
      case '_':
      case '2':
        return 1;
      case '`':
      case '8':
        return 2;
      case ']':
      case '4':
        return 4;
      case '^':
      case '6':
        return 8;
      case '\\':
      case '5':
        return 0x100000;
      case 'Z':
        return 0x10000;
      case '[':
        return 0x20000;
      default:
        // any other key: the start screen waits for one
        return 0x1000000;
    } // switch
  }
}
