/*
 * Binds the schedule sticker item, a RelativeLayout root holding a delete icon and a
 * StickerImageView. Both inflate overloads inflate the layout detached and optionally add the root
 * to a parent. bind then finds the two children by id and returns the holder, or throws naming the
 * first id it could not find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView;

public final class ViewScheduleStickerItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView deleteView;

  /**
   * The view found under this id must be a StickerImageView or a subclass of it, or the assignment
   * in bind fails with ClassCastException.
   */
  @NonNull
  public final StickerImageView stickerImageView;

  public ViewScheduleStickerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deleteView, @NonNull StickerImageView stickerImageView) {
    this.rootView = rootView;
    this.deleteView = deleteView;
    this.stickerImageView = stickerImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewScheduleStickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewScheduleStickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_schedule_sticker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewScheduleStickerItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // The lookups run in order, deleteView then stickerImageView; the break leaves id on whichever
    // was absent first, and the throw below reports that one.
    missingId: {
      id = R.id.deleteView;
      ImageView deleteView = ViewBindings.findChildViewById(rootView, id);
      if (deleteView == null) {
        break missingId;
      }

      id = R.id.stickerImageView;
      StickerImageView stickerImageView = ViewBindings.findChildViewById(rootView, id);
      if (stickerImageView == null) {
        break missingId;
      }

      return new ViewScheduleStickerItemBinding((RelativeLayout) rootView, deleteView,
          stickerImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
