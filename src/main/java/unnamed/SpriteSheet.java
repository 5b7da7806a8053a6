package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// animated sprite: each line of the .dat file is a sequence of frames,
// five numbers a frame: x, y, width, height and the RegionPainter transform code

public final class SpriteSheet
{
  public Image image;
  public int[][] sequences;
  public int sequence;
  public int frame;
  public int offsetY;
  private RegionPainter painter = new RegionPainter();

  public SpriteSheet( String datPath, String pngPath) {
    // A failed image load leaves image null.
    this( datPath, Game.loadImage( pngPath));
  }

  public SpriteSheet( String datPath, Image image) {
    this.image = image;
    String[] lines = Game.split( Game.readResource( datPath), '\n');
    sequences = new int[lines.length][];
    // One sequence per line; words not ending in a digit are skipped.
    for( int i = 0; i < lines.length; i++) sequences[i] = Game.parseInts( lines[i]);
  }

  // selects sequence n; the running one goes on
  public final void setFrame( int n) {
    // Reselecting the running sequence keeps its frame, so it can be called every frame.
    if( n == sequence) return;
    sequence = n;
    frame = 0;
  }

  // draws the current frame and steps on; true when the sequence has just ended
  public final boolean draw( Graphics g, int x, int y) {
    int[] frames = sequences[sequence];
    // Five numbers a frame: frame 2 starts at index 10.
    int at = frame * 5;
    painter.graphics = g;
    painter.setRegion( frames[at], frames[at + 1], frames[at + 2], frames[at + 3]);
    painter.drawRegion( image, x, y + offsetY, frames[at + 4]);
    frame++;
    // After its last frame the sequence wraps to 0: a line of 10 numbers returns true on every
    // second draw.
    if( frame * 5 < frames.length) return false;
    frame = 0;
    return true;
  }
}
