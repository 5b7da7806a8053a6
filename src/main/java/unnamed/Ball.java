package unnamed;

// ball physics with gravity and collision

// tracks position, velocity and bounding box

public final class Ball
{
  public int bounce;
  private Motion motion;
  public Box bounds;
  public Vec2 prevPos;
  private int centerY;
  public int originY;
  public Vec2 velocity;
  private int speed;
  // gravity applied on each update
  private Vec2 gravity;
  public boolean frozen;
  public short id;
  // normalized direction of the last movement
  public Vec2 offset;
  // fixed Y used for centerY
  public final int ceiling;

  public Ball( int id) {
    // The bounce factor is kept in fixed point, as are all positions and velocities.
    this.bounce = MathUtil.parseFixed( "0.6"); // bounce factor 0.6 in fixed
    this.motion = new Motion();
    this.bounds = new Box();
    this.prevPos = new Vec2();
    this.velocity = new Vec2();
    this.gravity = new Vec2();
    this.frozen = false;
    this.offset = new Vec2();
    this.ceiling = MathUtil.toFixed( 600); // 600 in fixed point
    this.id = (short)id;
    gravity.set( GameConfig.baseGravity); // initial gravity
  }

  public final int getRadius() {
    return motion.radius;
  }

  public final void setRadius( int r) {
    this.motion.radius = r;
  }

  // moves ball to pos, updates center and offset
  public final void step( Vec2 pos) {
    // prevPos is set to the target before the move, so offset is zero length right after a step.
    this.prevPos.set( pos);
    this.motion.moveTo( pos);
    this.updateCenter();
    updateOffset();
  }

  public final Vec2 getPosition() {
    return motion.position;
  }

  // adjusts position and bounding box from collision

  public final void collide( Vec2 collisionPoint) {
    // snap to contact point, set bounds and offset
    // bounding box determined by travel direction for sweep collision detection
    prevPos.set( motion.position);
    this.motion.moveTo( collisionPoint);
    updateCenter();
    updateOffset();
    // The box spans from the previous point to the contact point and is widened by the radius on
    // every side so the whole sweep is covered.
    if( this.prevPos.x < this.motion.position.x) {
        this.bounds.left = this.prevPos.x - this.motion.radius;
        this.bounds.right = this.motion.position.x + this.motion.radius;
    } else {
        this.bounds.left = this.motion.position.x - this.motion.radius;
        this.bounds.right = this.prevPos.x + this.motion.radius;
    } // else
    if( this.prevPos.y < this.motion.position.y) {
        this.bounds.top = this.prevPos.y - this.motion.radius;
        this.bounds.bottom = this.motion.position.y + this.motion.radius;
    } else {
        this.bounds.top = this.motion.position.y - this.motion.radius;
        this.bounds.bottom = this.prevPos.y + this.motion.radius;
    } // else
  }

  // resets ball for launch
  public final void reset( Vec2 spawnPos) {
    this.step( spawnPos);
    // A zero sized box at the spawn point, so nothing matches until the first update builds a
    // swept box.
    bounds.left = spawnPos.x;
    bounds.right = spawnPos.x;
    bounds.top = spawnPos.y;
    bounds.bottom = spawnPos.y;
    this.velocity.set( 0, 0);
    this.speed = 0;
    this.gravity.set( GameConfig.baseGravity); // gravity when reset
    this.frozen = false;
  }

  // reflects velocity off surface, then damps the part along dir

  public final void kick( int bounceFactor, Vec2 dir) {
    // reflect velocity: v' = v - 2(v.d)d
    int dotProduct = Vec2.dot( velocity, dir);
    int perpX = -MathUtil.mulFixed( dotProduct, dir.x); // perp to collision
    int perpY = -MathUtil.mulFixed( dotProduct, dir.y);
    velocity.set( velocity.x + perpX + perpX, velocity.y + perpY + perpY);
    // Takes off the part of the along-dir speed set by scale minus bounceFactor; a bounceFactor
    // equal to scale takes off nothing.
    int forwardComponent = MathUtil.mulFixed( Vec2.dot( velocity, dir), MathUtil.scale - bounceFactor);
    Vec2 forward = new Vec2( dir);
    forward.scale( forwardComponent); // forward velocity as dir vector
    this.velocity.subtract( forward);
    // Only surfaces whose normal points up (y < 0) cancel gravity along dir; update restores
    // baseGravity every frame.
    if( dir.y < 0) { // remove gravity along dir
        int component = Vec2.dot( this.gravity, dir);
        forward.set( dir); // component dir vector
        forward.scale( component);
        this.gravity.subtract( forward);
    } // if
    this.speed = velocity.magnitude();
  }

  public final void addVelocity( Vec2 vel) {
    this.velocity.add( vel);
    this.speed = this.velocity.magnitude();
  }

  // called each frame

  public final void update() {
    // apply gravity, clamp to max speed
    // update position, center, offset, bounds
    if( frozen) return;
    int prevX = motion.position.x;
    int prevY = motion.position.y;
    prevPos.set( this.motion.position);
    this.velocity.add( this.gravity);
    this.speed = this.velocity.magnitude();
    // Above maxSpeed the velocity keeps its direction and is rescaled to exactly maxSpeed.
    if( this.speed > GameConfig.maxSpeed) { // max speed, adjust velocity to speed/normalized
        this.speed = GameConfig.maxSpeed;
        this.velocity.normalize();
        this.velocity.scale( this.speed);
    } // if
    this.motion.position.add( this.velocity);
    updateCenter();
    updateOffset();
    int destX = motion.position.x;
    int destY = motion.position.y;
    // The box margin is the ball's radius, not the speed updated above.
    int margin = motion.radius;
    // bounding box built from current and destination
    // to check any object crossing the path
    if( prevX < destX) {
        bounds.left = prevX - margin;
        bounds.right = destX + margin;
    } else {
        bounds.left = destX - margin;
        bounds.right = prevX + margin;
    } // else
    if( prevY < destY) {
        bounds.top = prevY - margin;
        bounds.bottom = destY + margin;
    } else {
        bounds.top = destY - margin;
        bounds.bottom = prevY + margin;
    } // else
    this.gravity.set( GameConfig.baseGravity); // reset gravity after update

  }

  // centerY follows half the distance from ceiling to position

  private void updateCenter() {
    // Half the distance to the ceiling: with ceiling 600 and y at 400 in fixed point, centerY is
    // originY plus 100 in fixed point.
    this.centerY = this.originY + ((this.ceiling - motion.position.y) >> 1);
  }

  private void updateOffset() {
    // calc offset aligned to travel direction
    // vector math: offset = pos - prev
    offset.set( getPosition());
    offset.subtract( prevPos);
    // A zero offset is passed to normalize unless isNormalized accepts it.
    if( !offset.isNormalized()) offset.normalize();
  }

  // disables ball physics

  public final void freeze() {
    if( frozen) return;
    frozen = true;
  }

  // re-enables physics

  public final void unfreeze() {
    frozen = false;
  }
}
