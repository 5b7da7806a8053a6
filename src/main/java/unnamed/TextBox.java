/*
 * Splits one or more strings at each '\n' into paragraphs, optionally word-wraps each paragraph by
 * its measured pixel width through FontRenderer, and keeps the resulting lines and their page
 * count. The caller then sets page and scroller.offset, and paint draws that page's lines, aligned
 * and coloured as setStyle last set them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// wraps text into lines and draws it a page at a time

public final class TextBox
{
  public String[] lines;
  public int page;
  public int pageCount;
  public Scroller scroller = new Scroller();
  private int width;
  private int lineHeight;
  private int linesPerPage;
  private int spacing;
  private FontRenderer font;
  private byte align;
  private int color;

  // pixel offset of the text, reset with the page
  public static final class Scroller
  {
    public int offset;
  }

  public TextBox( String text, int width, int lineHeight, int linesPerPage, int spacing, boolean wrap, FontRenderer font) {
    this( new String[] { text }, width, lineHeight, linesPerPage, spacing, wrap, font);
  }

  public TextBox( String[] texts, int width, int lineHeight, int linesPerPage, int spacing, boolean wrap, FontRenderer font) {
    this.width = width;
    this.lineHeight = lineHeight;
    this.linesPerPage = linesPerPage;
    this.spacing = spacing;
    this.font = font;
    Vector out = new Vector();
    for( int i = 0; i < texts.length; i++) {
      String text = texts[i];
      int start = 0;
      // each '\n' starts a new paragraph
      for( int end = text.indexOf( '\n'); ; end = text.indexOf( '\n', start)) {
        // A trailing '\n' yields one more, empty paragraph, so "a\n" gives the lines "a" and "".
        String paragraph = end == -1 ? text.substring( start) : text.substring( start, end);
        if( wrap) wrapInto( out, paragraph);
        else out.addElement( paragraph);
        if( end == -1) break;
        start = end + 1;
      } // for
    } // for
    lines = new String[out.size()];
    out.copyInto( lines);
    // Ceiling division: 3 lines at 2 per page give (3 + 1) / 2 = 2 pages, and linesPerPage must be
    // above zero.
    pageCount = (lines.length + linesPerPage - 1) / linesPerPage;
  }

  /**
   * Greedy wrap: words split at single spaces join the line while it stays within width; otherwise
   * the line is emitted and the word starts the next. start may reach the length, so the last
   * word, or an empty paragraph, is still taken once.
   */
  private void wrapInto( Vector out, String paragraph) {
    String line = "";
    int start = 0;
    while( start <= paragraph.length()) {
      int end = paragraph.indexOf( ' ', start);
      if( end == -1) end = paragraph.length();
      String word = paragraph.substring( start, end);
      String joined = line.length() == 0 ? word : line + " " + word;
      // With an empty line the word is kept even if it is wider than width, so a long word is
      // never broken.
      if( line.length() > 0 && font.stringWidth( joined.toCharArray()) > width) {
        out.addElement( line);
        line = word;
      } else line = joined;
      start = end + 1;
    } // while
    out.addElement( line);
  }

  // align: 0 left, 1 right, any other centred; every caller passes 0 for the other two
  public final void setStyle( byte align, int indent, int color, int shadow) {
    this.align = align;
    this.color = color;
  }

  public final void paint( Graphics g, int x, int y) {
    int first = page * linesPerPage;
    int lineY = y - scroller.offset;
    for( int i = first; i < lines.length && i < first + linesPerPage; i++) {
      int lineX = x;
      int lineWidth = font.stringWidth( lines[i].toCharArray());
      if( align == 1) lineX += width - lineWidth;
      else if( align != 0) lineX += (width - lineWidth) / 2;
      font.drawText( color, g, lines[i], width, lineX, lineY, Graphics.TOP | Graphics.LEFT);
      lineY += lineHeight + spacing;
    } // for
  }
}
