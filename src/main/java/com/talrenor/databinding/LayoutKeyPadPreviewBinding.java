/*
 * Wraps the key pad preview layout: a RelativeLayout root holding a cancel Button, a bottom
 * FrameLayout and a StickerImageView. inflate reads layout_key_pad_preview and passes the result
 * to bind, which looks up the three children and throws if any is absent. The root doubles as
 * previewPanel, so rootView and previewPanel point to the same view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView;

public final class LayoutKeyPadPreviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final FrameLayout previewBottomPanel;

  @NonNull
  public final StickerImageView previewImage;

  @NonNull
  public final RelativeLayout previewPanel;

  public LayoutKeyPadPreviewBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancel,
      @NonNull FrameLayout previewBottomPanel, @NonNull StickerImageView previewImage,
      @NonNull RelativeLayout previewPanel) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.previewBottomPanel = previewBottomPanel;
    this.previewImage = previewImage;
    this.previewPanel = previewPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutKeyPadPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeyPadPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only supplies layout params; attaching happens via addView below
    // and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_key_pad_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeyPadPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Storing each id before its lookup means a break leaves id on the first child that was not
      // found.
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.preview_bottom_panel;
      FrameLayout previewBottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (previewBottomPanel == null) {
        break missingId;
      }

      id = R.id.preview_image;
      StickerImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      // previewPanel is the root itself, so it is taken by cast rather than looked up;
      // findChildViewById searches only below rootView and would not match the root's own id. No
      // null check is needed for it.
      RelativeLayout previewPanel = (RelativeLayout) rootView;

      return new LayoutKeyPadPreviewBinding((RelativeLayout) rootView, btnCancel,
          previewBottomPanel, previewImage, previewPanel);
    }
    // Runs only after a break; the resource name of the failing id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
