/*
 * Gives typed access to the views of the fragment_broadcast_sticker_chooser layout: two buttons, a
 * keypad panel, a margin view, a sticker preview and a notice text. inflate builds the tree and
 * hands the root to bind. bind looks up six children by id in a fixed order and throws, naming the
 * first one that is absent. The root is stored twice, as rootView and as broadcastStickerRoot, and
 * no child is wrapped in a nested binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView;

public final class FragmentBroadcastStickerChooserBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout broadcastStickerRoot;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final FrameLayout keypadPanel;

  @NonNull
  public final View marginView;

  @NonNull
  public final StickerImageView sivPreview;

  @NonNull
  public final TextView tvNotify;

  /**
   * Parameter order differs from field order (marginView first, rootView fifth), so calls must
   * match this signature by position as bind does.
   */
  public FragmentBroadcastStickerChooserBinding(@NonNull View marginView,
      @NonNull Button btnCancel, @NonNull Button btnNext, @NonNull FrameLayout keypadPanel,
      @NonNull RelativeLayout rootView, @NonNull RelativeLayout broadcastStickerRoot,
      @NonNull TextView tvNotify, @NonNull StickerImageView sivPreview) {
    this.rootView = rootView;
    this.broadcastStickerRoot = broadcastStickerRoot;
    this.btnCancel = btnCancel;
    this.btnNext = btnNext;
    this.keypadPanel = keypadPanel;
    this.marginView = marginView;
    this.sivPreview = sivPreview;
    this.tvNotify = tvNotify;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBroadcastStickerChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBroadcastStickerChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_broadcast_sticker_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastStickerChooserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The root doubles as broadcastStickerRoot with no lookup, so this step can't reach the
      // missing-id path. A root that is not a RelativeLayout throws ClassCastException here,
      // before any child is searched.
      RelativeLayout broadcastStickerRoot = (RelativeLayout) rootView;

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.keypadPanel;
      // findChildViewById returns whatever type the variable declares; a view with this id but of
      // another class throws ClassCastException, not the missing-view error.
      FrameLayout keypadPanel = ViewBindings.findChildViewById(rootView, id);
      if (keypadPanel == null) {
        break missingId;
      }

      // Typed as plain View, so any view class with this id is accepted.
      id = R.id.margin_view;
      View marginView = ViewBindings.findChildViewById(rootView, id);
      if (marginView == null) {
        break missingId;
      }

      id = R.id.sivPreview;
      StickerImageView sivPreview = ViewBindings.findChildViewById(rootView, id);
      if (sivPreview == null) {
        break missingId;
      }

      id = R.id.tvNotify;
      TextView tvNotify = ViewBindings.findChildViewById(rootView, id);
      if (tvNotify == null) {
        break missingId;
      }

      // rootView and broadcastStickerRoot receive the same object.
      return new FragmentBroadcastStickerChooserBinding(marginView, btnCancel, btnNext,
          keypadPanel, (RelativeLayout) rootView, broadcastStickerRoot, tvNotify, sivPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
