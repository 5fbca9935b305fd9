/*
 * Final AbstractPlayer subclass with no members of its own; its constructor passes all eleven
 * arguments unchanged and in order to the superclass constructor, so every behaviour lives there.
 */
package app.player;

import core.ChatMemberManager;
import core.ButtonClickListener;
import core.SortComparator;
import core.ApiConfig;
import core.Mode;

import cache.BitmapLruCache;

import labels.Label;

import util.Pair2;

public final class ExoPlayerImpl extends AbstractPlayer {
  public ExoPlayerImpl(ChatMemberManager manager, BitmapLruCache bitmapCache, ApiConfig config, SortComparator comparator, boolean flag, Label label, Mode mode, ButtonClickListener listener, int index, boolean secondFlag, Pair2 pair) {
    super(manager, bitmapCache, config, comparator, flag, label, mode, listener, index, secondFlag, pair);
  }
}
