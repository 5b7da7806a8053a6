package unnamed;

// progress of the current game: the level, and the stars of the level being played

public final class Progress
{
  public int level;
  public int stars;
  public boolean levelDone;
  public boolean showAimLine;

  // moves on from the level just done, round to the first after the last
  public final void setLevel( int done) {
    // With two levels, level 1 is followed by level 0.
    level = (done + 1) % Strings.levels.length;
  }
}
