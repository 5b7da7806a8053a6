/*
 * Holds a mutable 2D vector in MathUtil fixed point. set, add, subtract, scale, nudgeY and
 * normalize change this instance in place, while magnitude, isNormalized and the static dot only
 * read it.
 */
package unnamed;

// fixed point 2d vector

public final class Vec2
{
  public int x;
  public int y;

  public Vec2() {
  }

  public Vec2( Vec2 v) {
    set( v);
  }

  public final void set( Vec2 v) {
    x = v.x;
    y = v.y;
  }

  public final void set( int x, int y) {
    this.x = x;
    this.y = y;
  }

  public final void add( Vec2 v) {
    x += v.x;
    y += v.y;
  }

  public final void subtract( Vec2 v) {
    x -= v.x;
    y -= v.y;
  }

  public final void scale( int factor) {
    x = MathUtil.mulFixed( x, factor);
    y = MathUtil.mulFixed( y, factor);
  }

  public final void nudgeY( int amount) {
    y += amount;
  }

  public final int magnitude() {
    // The squares are summed as long, so components past about 46340 don't overflow int before the
    // root.
    return MathUtil.sqrt( (long) x * x + (long) y * y);
  }

  // scales to unit length and returns the length before; a zero vector stays zero
  public final int normalize() {
    int length = magnitude();
    if( length == 0) return 0;
    // Shifting by 10 before dividing keeps fraction bits in the result.
    x = (int) (((long) x << 10) / length);
    y = (int) (((long) y << 10) / length);
    return length;
  }

  public final boolean isNormalized() {
    return Math.abs( magnitude() - MathUtil.scale) <= 2;
  }

  public static int dot( Vec2 a, Vec2 b) {
    return MathUtil.mulFixed( a.x, b.x) + MathUtil.mulFixed( a.y, b.y);
  }
}
