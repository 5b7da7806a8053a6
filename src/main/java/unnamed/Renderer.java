package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// renders the complete game scene

// draws game objects to screen
// clipping to stay inside screen box

public final class Renderer
{
  public int width = 176;
  public int height = 208;
  public Game game;
  public SpriteSheet ballSprite;

  public Renderer( Game game) {
    this.game = game;
  }

  // main draw call, called every frame

  public final void paint( Graphics g) {
    // draw order: actor layers 1, 2, 4, 8
    // table is drawn after the layer matching its phase
    g.setClip( 0, 0, width, height);
    // Layer 1 goes first because drawBackground fills the whole 176x208 screen and would cover
    // anything drawn before it.
    drawBackground( g, game.cameraX, game.cameraY);
    drawForeground( g, game.cameraX, game.cameraY);
    // draw table based on current phase
    if( game.table.phase == 2) drawTable( g, game.cameraX, game.cameraY);
    drawMidLayer( g, game.cameraX, game.cameraY);
    if( game.table.phase == 4) drawTable( g, game.cameraX, game.cameraY);
    drawTopLayer( g, game.cameraX, game.cameraY);
    if( game.table.phase == 8) drawTable( g, game.cameraX, game.cameraY);
    // The aim line is drawn last so every actor layer and the table lie under it.
    if( game.progress.showAimLine) drawAimLine( g, game.cameraX, game.cameraY);
  }

  private void drawForeground( Graphics g, int camX, int camY) {
    int i;
    Actor a;
    // Resets the clip because drawSprite narrows it for flippers, and an actor drawn next would
    // otherwise inherit that narrowed clip.
    g.setClip( 0, 0, width, height);
    for( i = 0; i < game.actors.length; i++) {
      if( (a = game.actors[i]) == null) continue;
      if( a.id != -1 && a.layer == 2) a.draw( g, camX, camY);
    } // for
    if( game.showOverlay) {
      g.setClip( 0, 0, width, height);
      game.overlay.draw( g, game.cameraX, game.cameraY);
    } // if
  }

  private void drawAimLine( Graphics g, int camX, int camY) {
    // Starts 5 pixels right of and below the launch point; with launch at (80, 150) the line
    // begins at (85, 155) in table coordinates.
    int startX = game.table.launchX + 5;
    int startY = game.table.launchY + 5;
    int endX;
    int endY;
    // draw aim line from launcher
    // line direction follows aim vector
    endX = startX + MathUtil.toScreen( game.aim.x);
    endY = startY + MathUtil.toScreen( game.aim.y);
    g.setColor( 65535);
    // The camera offset is added only when drawing, so start and end stay in table coordinates.
    g.drawLine( startX + camX, startY + camY, endX + camX, endY + camY);
  }

  private void drawMidLayer( Graphics g, int camX, int camY) {
    int i;
    Actor a;
    for( i = 0; i < game.actors.length; i++) {
      if( (a = game.actors[i]) == null) continue;
      if( a.id != -1 && a.layer == 4) a.draw( g, camX, camY);
    } // for
  }

  private void drawTopLayer( Graphics g, int camX, int camY) {
    int i;
    Actor a;
    for( i = 0; i < game.actors.length; i++) {
      if( (a = game.actors[i]) == null) continue;
      if( a.id != -1 && a.layer == 8) a.draw( g, camX, camY);
    } // for
  }

  private void drawBackground( Graphics g, int camX, int camY) {
    int i;
    Actor a;
    // fill background color, then draw layer 1 actors
    g.setClip( 0, 0, width, height);
    g.setColor( 4472108);
    g.fillRect( 0, 0, width, height);
    for( i = 0; i < game.actors.length; i++) {
      if( (a = game.actors[i]) == null) continue;
      if( a.id != -1 && a.layer == 1) a.draw( g, camX, camY);
    } // for
  }

  private void drawTable( Graphics g, int camX, int camY) {
    Table t;
    if( (t = game.table) != null && t.visible) t.draw( g, camX, camY);
  }

  // sprite drawing

  // draws single actor, handles clipping for
  // partial flipper visibility and ball frames

  public final boolean drawSprite( Actor a, Graphics g, int camX, int camY) {
    // returns the ball animation result for a free ball, else false
    // flippers have special animation clipping
    // ball drawing depends on table state
    int dy;
    int halfWidth;
    g.setClip( 0, 0, width, height);
    // Gives up on an actor without an image, except kind 7, which draws from ballSprite and needs
    // no image of its own.
    if( a.image == null && (ballSprite == null || a.kind != 7)) return false;
    switch( a.kind) {
      case 4:
      case 5:
      case 11:
        // flipper clipping: hide mirrored part
        // clips to single flipper sprite width
        halfWidth = a.image.getWidth() / 2;
        dy = a.image.getHeight();
        if( a.state == 0) { // clip only, image drawn below
            // State 0 only sets the clip and breaks, so the plain drawImage at the end draws the
            // full image cut to one half.
            if( a.kind == 4) g.setClip( Game.max( a.x + camX, 0), Game.max( a.y + camY, 0), halfWidth, dy + 6);
            else g.setClip( Game.max( (a.x + camX) + halfWidth, 0), Game.max( a.y + camY, 0), halfWidth, dy + 6);
            break;
        } else {
          // show mirrored flipper from origin
            if( a.state == 1) if( a.kind == 4) { // mirrored flipper left
                // Left flipper in state 1: the image shifts left by one frame width so its right
                // half shows, and the clip is 5 pixels wider.
                g.setClip( Game.max( a.x + camX, 0), Game.max( a.y + camY, 0), halfWidth + 5, dy + 6);
                g.drawImage( a.image, Game.max( (a.x + camX) - halfWidth, 0), Game.max( a.y + camY, 0), 0);
            } else { // right flipper from right origin
                g.setClip( Game.max( (a.x + camX) + halfWidth, 0), Game.max( a.y + camY, 0), halfWidth, dy + 6);
                g.drawImage( a.image, Game.max( (a.x + camX) + halfWidth, 0), Game.max( a.y + camY, 0), 0);
            } // else
        } // else
        return false;
      case 7:
        g.setClip( 0, 0, width, height);
        if( ballSprite != null) {
            // While the ball is attached it is drawn at the table's ball position, and a finished
            // animation clears the pending hit or launch.
            if( game.table.attached) {
                if( game.table.hitPending) {
                    if( ballSprite.draw( g, Game.max( game.table.ballX + camX, 0), Game.max( game.table.ballY + camY, 0))) game.table.hitPending = false;
                } else if( game.table.launchPending) {
                    if( ballSprite.draw( g, Game.max( game.table.ballX + camX, 0), Game.max( game.table.ballY + camY, 0))) {
                        game.table.launchPending = false; // ball ready
                        // A launch animation running to its end both clears launchPending and
                        // marks the ball released.
                        game.table.ballReleased = true;
                    } // if
                } // else
            } else { // free ball drawn at its own position
                // A free ball always restarts from frame 0 before drawing.
                ballSprite.setFrame( 0);
                return ballSprite.draw( g, Game.max( a.x + camX, 0), Game.max( a.y + camY, 0));
            } // else
        } // if
        return false;
      case 12:
        // animated actor
            if( a.sheet != null) {
              a.finished = a.sheet.draw( g, Game.max( a.x + camX, 0), Game.max( a.y + camY, 0));
              if( a.finished) {
                // Counts finished cycles; once loopFrames is reached every later cycle triggers
                // again until timer wraps at 100. A loopFrames of -1 never triggers.
                a.timer++;
                if( a.loopFrames != -1)
                if( a.timer >= a.loopFrames) {
                    if( a.doneActorId != -1) a.trigger( a.doneActorId, -1, -1);
                    else a.trigger( a.fallbackActorId, -1, -1);
                } // if
                if( a.timer >= 100) a.timer = 0;
                   return false;
              } // if
             return false;
          } // if
          return false;
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        // Kinds 13 to 41 reach the plain image only in state 3; states 4 to 7 draw an effect, and
        // every other state draws nothing.
        if( a.state == 3) {
            break;
        } else if( a.state == 4 || a.state == 5 || a.state == 6 || a.state == 7) {
            a.drawEffect( g, camX, camY);
            return false;
        } else return false;
    } // switch
    // draw plain image
    g.drawImage( a.image, Game.max( a.x + camX, 0), Game.max( a.y + camY, 0), 0);
    return false;
  }

  // resource loading

  // loads images from res folder into cache
  // only loads if not already in hashtable

  public static void loadImage( Hashtable cache, String name) {
    Image image;
    // Names already in the cache are skipped, so each image is loaded at most once; a failed load
    // adds nothing.
    if( cache.containsKey( name)) return;
    try {
      image = Image.createImage( "/res/" + name);
        cache.put( name, image); // store in hashtable
    } catch( IOException e) {}
  }

  // ball has bitmap plus frame data
  public final void loadBall() {
    ballSprite = new SpriteSheet( "/res/ball.dat", "/res/ball.png"); // preload ball
    // The table keeps the same sprite sheet as the renderer, so frame changes made through either
    // one are shared.
    game.table.ballSheet = ballSprite;
  }

  // loads data for sprite

  public static void loadSpriteData( Actor a, String name) {
    // each sprite has png and dat file
    // dat file has frame definitions
    String fileName;
    // Takes the text before the first dot; a name with no dot gives -1 and substring throws.
    int dot = name.indexOf( ".");
    fileName = "/res/" + name.substring( 0, dot) + ".dat";
      a.sheet = new SpriteSheet( fileName, a.image);
      if( a.id == -1754547419) {
        // this actor starts on frame 5
        a.sheet.setFrame( 5);
      }
      // Every actor that gets sprite data also gets four fresh slots.
      a.slots = new int[4];
  }

  public final void advanceLevel() {
    Actor lagNpc;
    // advance to next level
    // saves progress, respawns ball, triggers actor -1754547419
    if( game.progress.stars >= 8) {
      game.progress.setLevel( game.progress.level);
      game.ballReady = false;
      game.spawnBall( game.spawnY);
      game.progress.levelDone = true;
      if( (lagNpc = game.findActor( -1754547419)) != null) lagNpc.trigger( 4, 2, 5);
      return;
    } // if
    // levels.length - 1 is the last index, so advancing stops once that level is reached.
    if( game.progress.level >= Strings.levels.length - 1) return;
    game.progress.setLevel( game.progress.level);
    game.ballReady = false;
    game.spawnBall( game.spawnY);
    game.progress.levelDone = true;
    if( (lagNpc = game.findActor( -1754547419)) != null) lagNpc.trigger( 4, 2, 5);
    }

  // text over the table

  public final void drawText( Graphics g, String text) {
    TextBox box = new TextBox( text, width - game.margin * 2, Metrics.lineHeight, 10, Metrics.spacing, true, Game.font);
    box.setStyle( (byte) 3, 0, 16777215, 0);
    box.paint( g, game.margin, (height - box.lines.length * Metrics.lineHeight) / 2);
  }

  // text at a table position, moved with the camera
  public final void drawTextAt( Graphics g, int x, int y, String text) {
    g.setClip( 0, 0, width, height);
    Game.drawText( g, text, x + game.cameraX - 40, y + game.cameraY - Metrics.lineHeight, 16777215, 80, 1, Metrics.spacing, (byte) 3, false, Game.font);
  }

  // marks a table position and writes the text beside it
  public final void drawHighlightAt( Graphics g, int x, int y, String text) {
    g.setClip( 0, 0, width, height);
    g.setColor( 16776960);
    g.drawArc( x + game.cameraX - 3, y + game.cameraY - 3, 16, 16, 0, 360);
    drawTextAt( g, x + 5, y - 8, text);
  }
}
