package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// an object of the table: drawn by layer (1, 2, 4, 8), at x, y pixels on the table

public final class Actor
{
  public int id;
  public int kind;
  public int layer;
  public int state;
  public int x;
  public int y;
  public Image image;
  public SpriteSheet sheet;
  public int[] slots;
  public int timer;
  public int loopFrames = -1;
  public int doneActorId = -1;
  public int fallbackActorId = -1;
  public boolean finished;
  public boolean active;

  public final void draw( Graphics g, int camX, int camY) {
    Game.instance.playfield.drawSprite( this, g, camX, camY);
  }

  // a hit target blinks for 24 frames, then stands again (state 3)
  public final void drawEffect( Graphics g, int camX, int camY) {
    // Shown while bit 2 of the timer is clear: four frames drawn, four hidden. Positions left of
    // or above the screen are clamped to 0.
    if( (timer & 4) == 0) g.drawImage( image, Game.max( x + camX, 0), Game.max( y + camY, 0), 0);
    if( ++timer >= 24) {
      timer = 0;
      state = 3;
    } // if
  }

  public final void trigger( int type, int source, int id) {
    // Set before the event goes out; Game.onEventExtra counts a target as hit by this flag.
    active = true;
    GameEvents.getInstance().onEvent( (byte) type, source, id);
  }
}
