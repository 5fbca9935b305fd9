/*
 * Turns the inflated letter-viewer layout into typed references to its bottom bar, four buttons,
 * image view and root panel. inflate creates the tree and passes its root to bind, which checks
 * each child ID in order and throws, naming the first ID it cannot find. On success the
 * constructor stores the references, with the root given twice, as rootView and as rootPanel.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentLetterViewerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnSendGifBack;

  @NonNull
  public final Button btnToGift;

  @NonNull
  public final ImageView ivImage;

  /**
   * The same object as rootView, reached under the root element's own ID name.
   */
  @NonNull
  public final RelativeLayout rootPanel;

  public FragmentLetterViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull Button btnClose, @NonNull Button btnSave,
      @NonNull Button btnSendGifBack, @NonNull Button btnToGift, @NonNull ImageView ivImage,
      @NonNull RelativeLayout rootPanel) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnClose = btnClose;
    this.btnSave = btnSave;
    this.btnSendGifBack = btnSendGifBack;
    this.btnToGift = btnToGift;
    this.ivImage = ivImage;
    this.rootPanel = rootPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLetterViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLetterViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater so the new root, not the parent, goes to bind.
    View root = inflater.inflate(R.layout.fragment_letter_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLetterViewerBinding bind(@NonNull View rootView) {
    int id;
    // Failed lookups break to the throw after this block; the first missing ID in this order is
    // the one reported.
    missingId: {
      // The layout's IDs use underscores, while the fields use camel case, e.g. bottom_bar fills
      // bottomBar.
      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_send_gif_back;
      Button btnSendGifBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSendGifBack == null) {
        break missingId;
      }

      id = R.id.btn_to_gift;
      Button btnToGift = ViewBindings.findChildViewById(rootView, id);
      if (btnToGift == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // Taken by casting because the child lookup never returns the root itself; a root that is
      // not a RelativeLayout fails here.
      RelativeLayout rootPanel = (RelativeLayout) rootView;

      return new FragmentLetterViewerBinding((RelativeLayout) rootView, bottomBar, btnClose,
          btnSave, btnSendGifBack, btnToGift, ivImage, rootPanel);
    }
    // Reached only after a break; the stored ID is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
