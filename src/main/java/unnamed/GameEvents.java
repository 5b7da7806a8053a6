package unnamed;

// routes events from ball collision
// handles launch kicks and boosts

public final class GameEvents implements GameEventListener
{
  private static GameEvents instance = new GameEvents();
  private static GameEventListener next;
  private static GameConfig balls;

  private GameEvents() {
  }

  public static GameEvents getInstance() {
    return instance;
  }

  // stores the ball source and the next listener in the chain
  public static void setup( GameConfig config, GameEventListener listener) {
    balls = config;
    next = listener;
  }

  public final void onEvent( byte type, int sourceId, int actorId) {
    Ball ball;
    Vec2 velocity;
    // 2: kick along launch dir, minus part of the vertical velocity
    // 3: boost along launch dir
    // all events pass on to the next listener
    switch( type) {
      case 2:
        ball = balls.findBall( sourceId);
        // Copies launchDir so scaling works on a separate vector and leaves the shared direction
        // unchanged.
        Vec2 launchVelocity = new Vec2( GameConfig.current().launchDir); // set launch direction
        // The nudge sign follows the horizontal sign of launchDir, so the kick tilts the same way
        // for both launch sides.
        if( GameConfig.current().launchDir.x > 0) launchVelocity.nudgeY( GameConfig.kickStrength);
        else launchVelocity.nudgeY( -GameConfig.kickStrength);
        launchVelocity.scale( GameConfig.kickScale);
        // Takes off part of the ball's current vertical speed, scaled by dropFactor, before the
        // kick is added.
        launchVelocity.y -= MathUtil.mulFixed( ball.velocity.y, GameConfig.dropFactor);
        ball.addVelocity( launchVelocity);
        break;
      case 3:
        ball = balls.findBall( sourceId);
        velocity = new Vec2( GameConfig.current().launchDir);
        velocity.scale( GameConfig.scaleFactor);
        ball.addVelocity( velocity);
        break;
    } // switch
    // The listener sees every event, including 2 and 3, after this class has applied its velocity
    // change.
    if( next != null) next.onEvent( type, sourceId, actorId);
  }

  /**
   * Nothing is done here; the event only passes down the chain.
   */
  public final void onEventExtra( byte type, int sourceId, int actorId, int x) {
    if( next != null) next.onEventExtra( type, sourceId, actorId, x);
  }

}
