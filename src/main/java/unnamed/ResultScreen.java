/*
 * Draws the end-of-game panels on a 176x208 screen, with paint picking one layout from the mode
 * inherited from Panel. Centered and positioned text goes through the owning Renderer, while the
 * result and menu layouts draw the background first and then text boxes, stars and buttons from
 * the game's HUD. The menu texts and the star image are set once in the constructor, so each menu
 * repaint reuses them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen extends Panel
{
  /**
   * Stays null if loading fails, because the constructor only logs the error.
   */
  public Image starImage;
  public Renderer owner;
  public final String titleText;
  public final String subtitleText;

  public ResultScreen( Renderer owner, int mode, long extra, String label) {
    super( owner.game, owner.game.table, mode, extra, label);
    this.titleText = Game.getTexts( Strings.SPLIT_TEXT)[1];
    this.subtitleText = Game.texts[Strings.SUBTITLE];
    try {
      this.starImage = Image.createImage( "/res/star.png");
    } catch( Exception e) {
      System.out.println( "star mull");
      e.printStackTrace();
    } // try
    this.owner = owner;
  }

  private void drawText( Graphics g, String text) {
    owner.drawText( g, text);
  }

  public final void paint( Graphics g) {
    // Modes not listed draw nothing, leaving whatever is already on screen.
    switch( mode) {
        case 0:
        case 3:
            drawText( g, Game.texts[Strings.MSG_HEADER]);
            break;
        case 4:
        case 5:
        case 6:
            drawMessage( g, Game.texts[Strings.MSG_INFO]);
            break;
        case 7:
            drawResults( g);
            break;
        case 8:
            drawText( g, Game.texts[Strings.MSG_FINAL]);
            break;
        case 9:
            owner.drawHighlightAt( g, cursorX, cursorY, Game.texts[Strings.MSG_HIGHLIGHT]);
            break;
        case 10:
            owner.drawTextAt( g, selectX, selectY, Game.texts[Strings.MSG_TEXT]);
            break;
        case 11:
            drawMenu( g);
            break;
    } // switch
  }

  private void drawMessage( Graphics g, String text) {
    // centered message over the background
    drawScreenBackground( g);
    TextBox msgBox = new TextBox( text, 176, Metrics.lineHeight, 1, Metrics.spacing, true, Game.font);
    msgBox.setStyle( (byte)3, 0, 16777215, 0);
    // A full-width box starting at y 104, half of the 208 screen height.
    msgBox.paint( g, 0, 104);
  }

  public final void drawScreenBackground( Graphics g) {
    g.setColor( 0);
    g.setClip( 0, 0, 176, 208);
    g.fillRect( 0, 0, 176, 208);
    Image bg = this.owner.game.getBackground();
    // Without a background image only the black fill remains.
    if( bg != null) g.drawImage( bg, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  private void drawResults( Graphics g) {
    // shows ranking after game
    g.setColor( 0);
    g.fillRect( 0, 0, 176, 208);
    drawScreenBackground( g);
    Game.instance.hud.paintPrompt( g, type);
    // A rank box is shown only for ranks above 5.
    if( rank > 5) {
        String rankText = rank + ". " + name + " " + score;
        TextBox rankBox = new TextBox( rankText, 176, Metrics.lineHeight, 10, Metrics.spacing, true, Game.font);
        rankBox.setStyle( (byte)3, 0, 16777215, 0);
        // Placed three line heights above the bottom edge.
        rankBox.paint( g, 0, 208 - Metrics.lineHeight * 3);
    } // if

        Game.instance.hud.drawButtons( g, null, Game.texts[Strings.MENU_BUTTON], 3, 153, 188);

  }

  private void drawMenu( Graphics g) {
    drawScreenBackground( g);
    // Keeps 14 pixels free inside each margin, since the text starts at margin + 14 and the stars
    // are drawn beside it.
    int focusWidth = 176 - Game.instance.margin * 2 - 28;
    // text boxes for title and subtitle
    TextBox titleBox = new TextBox( this.titleText, focusWidth, Metrics.lineHeight, 10, Metrics.spacing, true, Game.font);
    titleBox.setStyle( (byte)3, 0, 16777215, 0);
    TextBox subtitleBox = new TextBox( this.subtitleText, focusWidth, Metrics.lineHeight, 10, Metrics.spacing, true, Game.font);
    subtitleBox.setStyle( (byte) 3, 0, 16777215, 0);
    // Counts title and subtitle lines plus three spare lines. With 2 title lines, 1 subtitle line
    // and a line height of 12 this is 72, so textY = (208 - 72) / 2 + 12 = 80, and the subtitle
    // below starts at 80 + 3 * 12 = 116.
    int textHeight = (titleBox.lines.length + subtitleBox.lines.length + 3) * Metrics.lineHeight;
    int textY = (208 - textHeight) / 2 + Metrics.lineHeight; // start after center
    // draw title and stars
    titleBox.paint( g, Game.instance.margin + 14, textY);
    if( selected == 0) { // selected title draws stars
        g.setClip( 0, 0, 176, 208);
        g.drawImage( this.starImage, Game.instance.margin, textY, 0);
        g.setClip( 0, 0, 176, 208);
        g.drawImage( this.starImage, 176 - Game.instance.margin - 9, textY, 0);
    } // if
    textY += (titleBox.lines.length + 1) * Metrics.lineHeight; // space between title subtitle
    subtitleBox.paint( g, Game.instance.margin + 14, textY);
    if( selected == 1) {
      int starTop = textY;
      // A three-line subtitle moves its stars down to its second line.
      if( subtitleBox.lines.length == 3) starTop += Metrics.lineHeight; // shift
      g.setClip( 0, 0, 176, 208);
      g.drawImage( this.starImage, Game.instance.margin, starTop, 0);
      g.setClip( 0, 0, 176, 208);
      g.drawImage( this.starImage, 176 - Game.instance.margin - 9, starTop, 0);
    } // if
    Game.instance.hud.drawButtons( g, Game.texts[Strings.MENU_FIRST], Game.texts[Strings.MENU_SECOND], 3, 153, 188);
  }
}
