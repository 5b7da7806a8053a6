/*
 * Tests Ball.kick, Table.cross and SpriteSheet directly, outside play, using the harness only for
 * its Graphics.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

// the rules play rests on: reflection, crossings, sprite sequences
public class PhysicsTest extends Harness
{
  /**
   * Builds a fixed-point vector from whole pixels.
   */
  private static Vec2 v( int x, int y) {
    Vec2 v = new Vec2();
    v.set( MathUtil.toFixed( x), MathUtil.toFixed( y));
    return v;
  }

  @Test
  public void kickReflectsThenDampsAlongTheNormal() {
    GameConfig.baseGravity.set( 0, 0);
    Ball ball = new Ball( 1);
    GameConfig.baseGravity.set( 0, MathUtil.parseFixed( "0.2"));
    ball.velocity.set( MathUtil.toFixed( 2), MathUtil.toFixed( 5));
    Vec2 up = v( 0, -1);
    // A factor of MathUtil.scale reflects the normal component in full, so (2, 5) against (0, -1)
    // becomes (2, -5); ball.bounce leaves about 0.6 of it, near -3, within 8 fixed units.
    ball.kick( MathUtil.scale, up);
    assertEquals( MathUtil.toFixed( 2), ball.velocity.x);
    assertEquals( "full bounce", MathUtil.toFixed( -5), ball.velocity.y);
    ball.velocity.set( MathUtil.toFixed( 2), MathUtil.toFixed( 5));
    ball.kick( ball.bounce, up);
    assertEquals( MathUtil.toFixed( 2), ball.velocity.x);
    assertEquals( "0.6 of the normal speed", MathUtil.toFixed( -3), ball.velocity.y, 8);
  }

  @Test
  public void onlyAPathThatCrossesASegmentHitsIt() {
    Segment wall = new Segment();
    wall.setEndpoints( v( 0, 100), v( 100, 100));
    Vec2 contact = new Vec2();
    Vec2 normal = new Vec2();
    // The wall is horizontal at y 100, from x 0 to 100. A path from 80 to 120 crosses it, the
    // normal points back toward the path's start, and contact stops within a pixel short of 100
    // minus RADIUS.
    assertTrue( Table.cross( wall, v( 50, 80), v( 50, 120), contact, normal));
    assertEquals( -MathUtil.scale, normal.y);
    assertTrue( "stops a radius short", contact.y <= MathUtil.toFixed( 100 - Table.RADIUS));
    assertTrue( contact.y > MathUtil.toFixed( 100 - Table.RADIUS - 1));
    // Paths that end short, pass beyond an end, or run alongside the wall miss it.
    assertFalse( "short of it", Table.cross( wall, v( 50, 60), v( 50, 90), contact, normal));
    assertFalse( "past its end", Table.cross( wall, v( 150, 80), v( 150, 120), contact, normal));
    assertFalse( "along it", Table.cross( wall, v( 0, 80), v( 100, 80), contact, normal));
    assertTrue( "from below", Table.cross( wall, v( 50, 120), v( 50, 80), contact, normal));
    assertEquals( MathUtil.scale, normal.y);
  }

  @Test
  public void spriteSequencesEndAndStartOver() {
    SpriteSheet sheet = new SpriteSheet( "/res/ball.dat", "/res/ball.png");
    sheet.setFrame( 2);
    assertFalse( sheet.draw( g, 0, 0));
    assertFalse( sheet.draw( g, 0, 0));
    assertFalse( sheet.draw( g, 0, 0));
    assertTrue( "the fourth frame ends it", sheet.draw( g, 0, 0));
    // The fifth draw starts the sequence over, leaving frame 1, and setFrame(2) on the running
    // sequence keeps it there.
    assertFalse( sheet.draw( g, 0, 0));
    sheet.setFrame( 2);
    assertEquals( "no restart", 1, sheet.frame);
    sheet.setFrame( 0);
    assertTrue( "a one frame sequence ends each time", sheet.draw( g, 0, 0));
  }
}
