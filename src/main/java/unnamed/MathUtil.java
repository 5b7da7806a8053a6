/*
 * Integer fixed point helpers in which 1.0 is 1024.
 */
package unnamed;

// fixed point helpers: values carry 10 fraction bits

public final class MathUtil
{
  public static final int scale = 1024;

  public static int mulFixed( int a, int b) {
    // The product is taken in long so it cannot overflow before the shift; 1536 * 2048 >> 10 =
    // 3072, that is 1.5 * 2 = 3.
    return (int) (((long) a * b) >> 10);
  }

  public static int toFixed( int n) {
    return n << 10;
  }

  public static int toScreen( int fixed) {
    return fixed >> 10;
  }

  // "0.6" to fixed point
  public static int parseFixed( String text) {
    int dot = text.indexOf( '.');
    if( dot == -1) return toFixed( Integer.parseInt( text));
    int divisor = 1;
    // One factor of 10 per fraction digit; for "0.2", 2 << 10 / 10 gives 204.
    for( int i = dot + 1; i < text.length(); i++) divisor *= 10;
    long fraction = Long.parseLong( text.substring( dot + 1));
    return toFixed( Integer.parseInt( text.substring( 0, dot))) + (int) ((fraction << 10) / divisor);
  }

  // integer square root of a non-negative long
  public static int sqrt( long n) {
    long root = 0;
    long bit = 1L << 62;
    while( bit > n) bit >>= 2;
    while( bit != 0) {
      if( n >= root + bit) {
        n -= root + bit;
        root = (root >> 1) + bit;
      } else root >>= 1;
      bit >>= 2;
    } // while
    return (int) root;
  }
}
