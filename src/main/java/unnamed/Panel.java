package unnamed;

// a panel over the table; its mode is the game state while it is open

public class Panel
{
  public Game game;
  public Table table;
  public int mode;
  public long score;
  public String name;
  // place in the score table, 1 to 8, or 0
  public int rank;
  // the prompt text of the results: 0 hint, 1 footer
  public int type;
  public int selected;
  public int cursorX;
  public int cursorY;
  public int selectX;
  public int selectY;

  /**
   * table must not be null: the launch hint reads the launcher from it.
   */
  public Panel( Game game, Table table, int mode, long score, String name) {
    this.game = game;
    this.table = table;
    this.mode = mode;
    this.score = score;
    this.name = name;
    // the launch hint points at the launcher
    cursorX = table.launchX;
    cursorY = table.launchY;
  }
}
