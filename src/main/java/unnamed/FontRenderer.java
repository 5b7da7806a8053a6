package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// text drawing over the lcdui default font

public final class FontRenderer
{
  public Font font = Font.getDefaultFont();

  public final int stringWidth( char[] text) {
    // Measures every char of text in this renderer's font.
    return font.charsWidth( text, 0, text.length);
  }

  // draws one line; the width is the box the caller lays it out in
  public final void drawText( int color, Graphics g, String text, int width, int x, int y, int anchor) {
    // The font and colour are set on each call, since g may hold others.
    g.setFont( font);
    g.setColor( color);
    g.drawString( text, x, y, anchor);
  }
}
