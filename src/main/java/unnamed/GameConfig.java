/*
 * Holds physics constants in 10-bit fixed point and the one live config, which each constructor
 * call replaces and current returns.
 */
package unnamed;

// physics tuning and the balls of the table in play

public final class GameConfig
{
  public static Vec2 baseGravity = new Vec2();
  public static int maxSpeed = MathUtil.toFixed( 12);
  public static int kickStrength = MathUtil.parseFixed( "0.2");
  public static int kickScale = MathUtil.toFixed( 9);
  public static int dropFactor = MathUtil.parseFixed( "0.5");
  public static int scaleFactor = MathUtil.toFixed( 3);
  public static boolean segmentsEnabled = true;
  /**
   * Latest config constructed; null until the first one.
   */
  private static GameConfig config;

  static {
    baseGravity.set( 0, MathUtil.parseFixed( "0.2"));
  }

  // unit direction of the last launch
  public Vec2 launchDir = new Vec2();
  public Ball[] balls;

  public GameConfig( Ball[] balls) {
    this.balls = balls;
    // Launch direction starts straight up at unit length.
    launchDir.set( 0, -MathUtil.scale);
    config = this;
  }

  public static GameConfig current() {
    return config;
  }

  public final Ball findBall( int id) {
    for( int i = 0; i < balls.length; i++) {
      if( balls[i].id == id) return balls[i];
    } // for
    // No ball with that id gives null.
    return null;
  }
}
