package unnamed;

// ids of the entries of Game.texts (one line each of /res/texts.txt) and the level resources

public final class Strings
{
  /**
   * Each id is an index into Game.texts, so it must match its line in texts.txt.
   */
  public static final int on = 0;
  public static final int off = 1;
  public static final int sound = 2;
  public static final int help = 3;
  public static final int[] helpKeys = { 4, 5 };
  public static final int about = 6;
  public static final int cover = 7;
  public static final int hint = 8;
  public static final int footer = 9;
  /**
   * Lists in one line are split on '|' by Game.getTexts.
   */
  public static final int optionLabels = 10;
  public static final int menuItems = 11;
  public static final int startPrompt = 12;
  public static final int scrollText = 13;
  public static final int MSG_HEADER = 14;
  public static final int MSG_INFO = 15;
  public static final int MSG_FINAL = 16;
  public static final int MSG_HIGHLIGHT = 17;
  public static final int MSG_TEXT = 18;
  public static final int MENU_BUTTON = 19;
  public static final int MENU_FIRST = 20;
  public static final int MENU_SECOND = 21;
  public static final int SPLIT_TEXT = 22;
  public static final int SUBTITLE = 23;
  // name of a new score entry, then the names of the first score table
  public static final int PLAYER = 24;
  /**
   * Needs at least eight names: the score table reads and shifts entries 0 to 7.
   */
  public static final int SCORE_NAMES = 25;

  /**
   * Indexed by Progress.level; setLevel wraps over this length.
   */
  public static final String[] levels = { "/res/level0.txt", "/res/level1.txt" };
}
