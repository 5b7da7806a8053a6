package unnamed;

/**
 * Base type with no state of its own.
 */
public class Shape
{
  public Shape() {
    // empty ctor
  }
}
