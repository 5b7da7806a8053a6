package unnamed;

// position of a moving body; radius is the margin its box is widened by

public final class Motion
{
  public Vec2 position = new Vec2();
  public int radius;

  public final void moveTo( Vec2 pos) {
    position.set( pos);
  }
}
