/*
 * Wraps a media Player created and realized from a resource, with failures only printed. play
 * first stops the sound stored in Game.audio if it is another one, then records this sound there
 * and restarts its player.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// a sound resource; the one playing is Game.audio

public final class Sound
{
  private Player player;

  public Sound( String path, String type) {
    try {
      player = Manager.createPlayer( getClass().getResourceAsStream( path), type);
      player.realize();
    } catch( Exception e) {
      e.printStackTrace();
    } // try
  }

  // loops -1 plays until stopped
  public final void play( int loops) {
    if( Game.instance.audio != null && Game.instance.audio != this) Game.instance.audio.stop();
    // Recorded even when the player failed to load; stop then just returns.
    Game.instance.audio = this;
    if( player == null) return;
    try {
      // Stopped first because a started player refuses setLoopCount with an IllegalStateException.
      player.stop();
      player.setLoopCount( loops);
      player.start();
    } catch( Exception e) {
      e.printStackTrace();
    } // try
  }

  public final void stop() {
    if( player == null) return;
    try {
      player.stop();
    } catch( Exception e) {
      e.printStackTrace();
    } // try
  }

  public final void release() {
    if( player != null) player.close();
  }
}
