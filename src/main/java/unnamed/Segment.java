/*
 * Holds a line's endpoints. When GameConfig.segmentsEnabled, setEndpoints also sets delta to end
 * minus start, normalized, and length to normalize's result; otherwise delta is left as it was.
 */
package unnamed;

public final class Segment extends Shape
{
  public Vec2 start;
  public Vec2 end;
  public Vec2 delta;
  public int length;

  public Segment() {
    start = new Vec2();
    end = new Vec2();
  }

  public final void setEndpoints( Vec2 a, Vec2 b) {
    start.set( a);
    end.set( b);
    if( GameConfig.segmentsEnabled) {
      delta = new Vec2( b);
      delta.subtract( a);
      length = delta.normalize();
    } // if
  }
}
