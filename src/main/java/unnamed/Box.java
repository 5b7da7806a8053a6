package unnamed;

// axis aligned box in fixed point

public final class Box
{
  /**
   * Nothing here keeps left <= right or top <= bottom.
   */
  public int left;
  public int right;
  public int top;
  public int bottom;
}
