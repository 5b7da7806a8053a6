/*
 * Builds a level from a text resource, one keyword per line (image, launch, wall, bumper, flipper,
 * actor, overlay), into segments, bumper circles and actors it installs in game.actors. Game calls
 * update once per frame: flippers follow the left and right keys, an attached ball just sits at
 * ballX, ballY, and a free ball moves, bounces off at most one segment, then off any bumpers, and
 * marks targets it touches. Hits are reported through GameEvents. Level files and actors use
 * pixels while physics uses 10-bit fixed point.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// a level: table image, walls, flippers, bumpers and the ball's physics

public final class Table
{
  public static final int RADIUS = 5;
  public Game game;
  public Image image;
  /**
   * Height in pixels; the ball is lost when its centre reaches it, and the camera clamp uses it.
   */
  public int height = 208;
  // the table image is drawn after this actor layer: 2, 4 or 8
  public int phase = 2;
  public boolean visible = true;
  public int launchX;
  public int launchY;
  // top left of the ball while it is attached at the launcher
  public int ballX;
  public int ballY;
  /**
   * While true the ball is held at the launcher and physics is skipped.
   */
  public boolean attached;
  public boolean hitPending;
  public boolean launchPending;
  public boolean ballReleased;
  public SpriteSheet ballSheet;
  // the bonus is earned
  public boolean triggered;
  /**
   * Physics body of the ball; ballActor, the kind 7 actor, mirrors its position in pixels.
   */
  public Ball ball;
  public Actor ballActor;
  public Segment[] walls;
  // per flipper: its actor, segment, key and points (pivot, tip down, tip up)
  public Actor[] flippers;
  public Segment[] flipperSegments;
  public ButtonState[] flipperKeys;
  /**
   * The whole parsed flipper line, with the image name skipped by parseInts: pivot at 4 and 5,
   * resting tip at 6 and 7, raised tip at 8 and 9.
   */
  public int[][] flipperPoints;
  // per bumper: x, y, radius
  public int[][] bumpers;

  public Table( Game game, String path) {
    this.game = game;
    Vector actors = new Vector();
    Vector walls = new Vector();
    Vector flippers = new Vector();
    Vector bumpers = new Vector();
    String[] lines = Game.split( Game.readResource( path), '\n');
    for( int i = 0; i < lines.length; i++) {
      String[] word = Game.split( lines[i], ' ');
      String key = word[0];
      // Numbers from the rest of the line; words not ending in a digit are dropped, so for an
      // actor line n holds id, kind, layer, x, y, then the three optional ids.
      int[] n = Game.parseInts( lines[i].substring( key.length()));
      if( key.equals( "image")) {
        Renderer.loadImage( game.images, word[1]);
        image = (Image) game.images.get( word[1]);
        // An image line gives the image name, the table height and the draw phase.
        height = n[0];
        phase = n[1];
      } else if( key.equals( "launch")) {
        launchX = n[0];
        launchY = n[1];
      } else if( key.equals( "wall")) {
        walls.addElement( segment( n[0], n[1], n[2], n[3]));
      } else if( key.equals( "bumper")) {
        bumpers.addElement( n);
      } else if( key.equals( "flipper")) {
        // flipper kind layer x y image pivotX pivotY downX downY upX upY
        flippers.addElement( n);
        // The flipper's own actor takes id 0 and the first four numbers of the line.
        actors.addElement( actor( 0, n[0], n[1], n[2], n[3], word[5]));
      } else if( key.equals( "actor")) {
        // actor id kind layer x y image [loopFrames doneActorId fallbackActorId]
        Actor a = actor( n[0], n[1], n[2], n[3], n[4], word[6]);
        if( n.length > 5) {
          a.loopFrames = n[5];
          a.doneActorId = n[6];
          a.fallbackActorId = n[7];
        } // if
        if( a.kind == 7) ballActor = a;
        // Kind 12 actors also load sprite data under their image name.
        if( a.kind == 12) Renderer.loadSpriteData( a, word[6]);
        actors.addElement( a);
      } else if( key.equals( "overlay")) {
        // The overlay is an actor at layer 2 with only a position from the file.
        game.overlay = actor( 0, 0, 2, n[0], n[1], word[3]);
      } // if
    } // for
    // the loading screen's random bumpers stand on the table too
    for( int i = 0; i < game.hud.bumperCount; i++) {
      int[] b = game.hud.bumpers[i];
      // Each stored bumper is x, y and a radius of three times b[0].
      bumpers.addElement( new int[] { b[1], b[2], b[0] * 3 });
    } // for
    game.actors = new Actor[actors.size()];
    actors.copyInto( game.actors);
    this.walls = new Segment[walls.size()];
    walls.copyInto( this.walls);
    this.bumpers = new int[bumpers.size()][];
    bumpers.copyInto( this.bumpers);
    this.flipperPoints = new int[flippers.size()][];
    flippers.copyInto( flipperPoints);
    this.flippers = new Actor[flipperPoints.length];
    flipperSegments = new Segment[flipperPoints.length];
    flipperKeys = new ButtonState[flipperPoints.length];
    // Flipper lines pair with actors of kind 4 or 5 in the order they appear in game.actors.
    for( int i = 0, f = 0; i < game.actors.length; i++) {
      Actor a = game.actors[i];
      if( a.kind != 4 && a.kind != 5) continue;
      int[] p = flipperPoints[f];
      this.flippers[f] = a;
      // Each flipper starts resting, from pivot to the lower tip.
      flipperSegments[f] = segment( p[4], p[5], p[6], p[7]);
      flipperKeys[f++] = new ButtonState( p[4], p[5]);
    } // for
    ball = new Ball( 0);
    // The ball's radius is 5 pixels in fixed point.
    ball.setRadius( MathUtil.toFixed( RADIUS));
  }

  private static Segment segment( int x1, int y1, int x2, int y2) {
    Segment s = new Segment();
    s.setEndpoints( point( x1, y1), point( x2, y2));
    return s;
  }

  static Vec2 point( int x, int y) {
    Vec2 v = new Vec2();
    v.set( MathUtil.toFixed( x), MathUtil.toFixed( y));
    return v;
  }

  private Actor actor( int id, int kind, int layer, int x, int y, String imageName) {
    Actor a = new Actor();
    a.id = id;
    a.kind = kind;
    a.layer = layer;
    a.x = x;
    a.y = y;
    // targets stand (state 3) until hit
    a.state = kind >= 13 && kind <= 41 ? 3 : 0;
    // Image name "-" means no image; shared images come from game.images.
    if( !imageName.equals( "-")) {
      Renderer.loadImage( game.images, imageName);
      a.image = (Image) game.images.get( imageName);
    } // if
    return a;
  }

  public final void draw( Graphics g, int camX, int camY) {
    // Drawn in order: table image, grey walls, yellow flippers, red bumper discs.
    if( image != null) g.drawImage( image, camX, camY, 0);
    g.setColor( 0xc0c0c0);
    for( int i = 0; i < walls.length; i++) drawSegment( g, walls[i], camX, camY);
    g.setColor( 0xffff00);
    for( int i = 0; i < flipperSegments.length; i++) drawSegment( g, flipperSegments[i], camX, camY);
    g.setColor( 0xff4040);
    for( int i = 0; i < bumpers.length; i++) {
      int r = bumpers[i][2];
      g.fillArc( bumpers[i][0] - r + camX, bumpers[i][1] - r + camY, r * 2, r * 2, 0, 360);
    } // for
  }

  private static void drawSegment( Graphics g, Segment s, int camX, int camY) {
    g.drawLine( MathUtil.toScreen( s.start.x) + camX, MathUtil.toScreen( s.start.y) + camY, MathUtil.toScreen( s.end.x) + camX, MathUtil.toScreen( s.end.y) + camY);
  }

  // one frame of play: flippers, the ball and what it hits; false when the ball is lost
  public final boolean update() {
    updateFlippers();
    if( attached) {
      // An attached ball follows ballX, ballY and is never lost.
      ballActor.x = ballX;
      ballActor.y = ballY;
      return true;
    } // if
    ball.update();
    Vec2 contact = new Vec2();
    Vec2 normal = new Vec2();
    // from the last segment back, so the last one crossed is taken
    for( int i = walls.length + flipperSegments.length - 1; i >= 0; i--) {
      Segment s = i < walls.length ? walls[i] : flipperSegments[i - walls.length];
      if( !cross( s, ball.prevPos, ball.getPosition(), contact, normal)) continue;
      // The ball is placed at the contact and kicked along the normal with its bounce; the break
      // limits it to one segment per frame.
      ball.collide( contact);
      ball.kick( ball.bounce, normal);
      break;
    } // for
    hitBumpers();
    hitTargets();
    Vec2 pos = ball.getPosition();
    // The actor's top-left is the centre minus RADIUS.
    ballActor.x = MathUtil.toScreen( pos.x) - RADIUS;
    ballActor.y = MathUtil.toScreen( pos.y) - RADIUS;
    // Lost once the centre's pixel y reaches the table height.
    return MathUtil.toScreen( pos.y) < height;
  }

  /**
   * Whether the path from a to b crosses segment s moved toward a by the ball's radius; contact
   * gets the crossing point, pulled back a little, and normal the unit normal facing a.
   */
  public static boolean cross( Segment s, Vec2 a, Vec2 b, Vec2 contact, Vec2 normal) {
    int r = MathUtil.toFixed( RADIUS);
    // The normal is first turned toward the side a lies on, and the segment is moved that way by
    // one radius so the ball's edge, not its centre, meets it.
    normal.set( -s.delta.y, s.delta.x);
    long side = (long) (a.x - s.start.x) * normal.x + (long) (a.y - s.start.y) * normal.y;
    if( side < 0) normal.set( s.delta.y, -s.delta.x);
    long startX = s.start.x + MathUtil.mulFixed( normal.x, r);
    long startY = s.start.y + MathUtil.mulFixed( normal.y, r);
    long dx = b.x - a.x;
    long dy = b.y - a.y;
    long ex = s.end.x - s.start.x;
    long ey = s.end.y - s.start.y;
    long denominator = dx * ey - dy * ex;
    // A path parallel to the segment, or a ball that has not moved, gives zero and no crossing.
    if( denominator == 0) return false;
    long qx = startX - a.x;
    long qy = startY - a.y;
    // t is the fraction along the path and u along the segment, both scaled by 1024 by the shift,
    // so 512 is halfway.
    long t = ((qx * ey - qy * ex) << 10) / denominator;
    long u = ((qx * dy - qy * dx) << 10) / denominator;
    // A crossing counts only when both fractions lie in 0 to 1024.
    if( t < 0 || t > MathUtil.scale || u < 0 || u > MathUtil.scale) return false;
    // Adding one eighth of the unit normal pulls the contact 0.125 pixel back onto a's side.
    contact.set( a.x + (int) ((dx * t) >> 10) + normal.x / 8, a.y + (int) ((dy * t) >> 10) + normal.y / 8);
    return true;
  }

  private void updateFlippers() {
    for( int i = 0; i < flippers.length; i++) {
      ButtonState key = flipperKeys[i];
      int[] p = flipperPoints[i];
      key.prevState = key.currState;
      // Kind 4 flippers follow the left key (mask 4), any other the right key (mask 8).
      key.currState = KeyState.isHeld( flippers[i].kind == 4 ? 4 : 8) ? 1 : 0;
      if( !key.changed()) continue;
      flippers[i].state = key.currState;
      // Only on a change of key: pressed moves the tip to the raised point, released back to the
      // resting point.
      int tip = key.currState == 1 ? 8 : 6;
      flipperSegments[i].setEndpoints( point( p[4], p[5]), point( p[tip], p[tip + 1]));
      // Only on the press frame, with a free ball in the area under the flipper.
      if( key.justPressed() && !attached && underFlipper( p)) {
        // lifted over the risen flipper, then kicked
        Vec2 pos = new Vec2( ball.getPosition());
        // Just above the higher of the pivot and raised tip, less one radius and one pixel.
        int above = MathUtil.toFixed( Math.min( p[5], p[9]) - RADIUS - 1);
        if( pos.y > above) pos.y = above;
        ball.step( pos);
        // The same event type as a launch, from the ball to the flipper's actor.
        GameEvents.getInstance().onEvent( (byte) 2, ball.id, flippers[i].id);
      } // if
    } // for
  }

  private boolean underFlipper( int[] p) {
    int x = MathUtil.toScreen( ball.getPosition().x);
    int y = MathUtil.toScreen( ball.getPosition().y);
    // x between pivot and raised tip; y from three radii above their top to one radius below the
    // lower of pivot and resting tip.
    return x >= Math.min( p[4], p[8]) && x <= Math.max( p[4], p[8])
        && y >= Math.min( p[5], p[9]) - RADIUS * 3 && y <= Math.max( p[5], p[7]) + RADIUS;
  }

  private void hitBumpers() {
    for( int i = 0; i < bumpers.length; i++) {
      Vec2 center = point( bumpers[i][0], bumpers[i][1]);
      Vec2 away = new Vec2( ball.getPosition());
      away.subtract( center);
      int reach = bumpers[i][2] + RADIUS;
      // Touching means the centres are closer than bumper radius plus RADIUS; for radius 10 that
      // is 15 pixels.
      if( away.magnitude() >= MathUtil.toFixed( reach)) continue;
      // normalize returns 0 when the ball sits exactly on the centre, so the push then goes
      // straight up.
      if( away.normalize() == 0) away.set( 0, -MathUtil.scale);
      Vec2 contact = new Vec2( away);
      // The contact is one pixel beyond the reach, 16 pixels out for a radius 10 bumper.
      contact.scale( MathUtil.toFixed( reach + 1));
      contact.add( center);
      ball.collide( contact);
      ball.kick( ball.bounce, away);
      // One event per bumper touched, so several bumpers in one frame each score.
      GameEvents.getInstance().onEvent( (byte) 3, ball.id, -1);
    } // for
  }

  private void hitTargets() {
    int x = MathUtil.toScreen( ball.getPosition().x);
    int y = MathUtil.toScreen( ball.getPosition().y);
    for( int i = 0; i < game.actors.length; i++) {
      Actor a = game.actors[i];
      // Only standing targets (state 3) of kinds 13 to 41 with an image can be hit.
      if( a.kind < 13 || a.kind > 41 || a.state != 3 || a.image == null) continue;
      // The image box is widened by RADIUS on each side and tested against the ball's centre.
      if( x < a.x - RADIUS || x > a.x + a.image.getWidth() + RADIUS || y < a.y - RADIUS || y > a.y + a.image.getHeight() + RADIUS) continue;
      a.state = 4;
      a.timer = 0;
      a.active = true;
      // Points are (kind - 12) * 100, so kind 13 gives 100 and kind 41 gives 2900.
      GameEvents.getInstance().onEventExtra( (byte) 5, ball.id, a.id, (a.kind - 12) * 100);
    } // for
  }
}
