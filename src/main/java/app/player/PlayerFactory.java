package app.player;

import com.ixvinix.talrenor.global.component.LogUtil;

import util.Pair2;

import java.util.ArrayList;

public interface PlayerFactory extends core.BaseFactory {

  /**
   * Returns a PlayerFactory built from two LogUtil, a list and a pair.
   */
  PlayerFactory createPlaybackSession(
      LogUtil first, ArrayList list, LogUtil second, Pair2 pair);
}
