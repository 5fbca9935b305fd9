package app.player;

import format.DateFormats;

import util.Pair2;

import java.util.ArrayList;

public interface PlayerFactory extends core.BaseFactory {

  /**
   * Returns a PlayerFactory built from two DateFormats, a list and a pair.
   */
  PlayerFactory createPlaybackSession(
      DateFormats first, ArrayList list, DateFormats second, Pair2 pair);
}
