package unnamed;

// event callback interface for game objects

public interface GameEventListener
{
  /**
   * Type values 2 and 3 carry a ball id as source; see GameEvents.
   */
  void onEvent( byte type, int source, int id);
  void onEventExtra( byte type, int source, int id, int extra);
}
