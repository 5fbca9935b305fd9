/*
 * Binds the adapter_emoji_reaction_select_list_item layout, a FrameLayout wrapping one text view,
 * to a binding object. inflate creates the tree and passes it to bind. bind needs only tvEmoji and
 * throws a NullPointerException naming that id when it is absent.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterEmojiReactionSelectListItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvEmoji;

  public AdapterEmojiReactionSelectListItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvEmoji) {
    this.rootView = rootView;
    this.tvEmoji = tvEmoji;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEmojiReactionSelectListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the root is inflated without container layout
    // params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEmojiReactionSelectListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_emoji_reaction_select_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEmojiReactionSelectListItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.tvEmoji;
      TextView tvEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvEmoji == null) {
        break missingId;
      }

      // The cast needs a FrameLayout root; with a different root type this throws
      // ClassCastException even when tvEmoji is found.
      return new AdapterEmojiReactionSelectListItemBinding((FrameLayout) rootView, tvEmoji);
    }
    // With a single lookup, reaching this line always means tvEmoji was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
