package unnamed;

// text layout sizes in pixels

public final class Metrics
{
  /**
   * Line height of every TextBox and of the ticker's clip.
   */
  public static final int lineHeight = 12;
  // extra pixels between lines
  public static final int spacing = 0;
  // height of the pause panel
  public static final int menuHeight = 132;
}
