/*
 * Boots the game in the MIDlet constructor by putting the Game on the display and running it on
 * its own thread; destroyApp stops that loop and its audio before notifying the platform.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;

public class Pinball extends MIDlet
{
  public Display display;
  public Thread gameThread;
  public Game game;
  public static Pinball pinball;

  public Pinball()
  {
    pinball = this;
    display = Display.getDisplay( this);
    game = new Game();
    gameThread = new Thread( game);
    display.setCurrent( game);
    // Set before start, so running is already true when the game thread begins.
    game.running = true;
    gameThread.start();
  }

  public void startApp()
  {
  }

  public void pauseApp()
  {
  }

  public void destroyApp( boolean tf)
  {
    try {
      if( game != null) {
        game.running = false;
        if( game.audio != null) {
          game.audio.stop();
          game.audio.release();
        } // if
      } // if
    } catch( Exception e) {
      e.printStackTrace();
    } // try
    notifyDestroyed();
  }
}
