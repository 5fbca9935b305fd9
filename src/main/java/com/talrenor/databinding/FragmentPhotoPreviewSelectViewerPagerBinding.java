/*
 * Wraps the preview pager layout under a RelativeLayout root with typed, non-null fields. These
 * cover an ImageView back button, two TextViews, a LinearLayout, two CheckableButtons and a send
 * Button. The inflate overloads create the tree and call bind. Bind searches the root for seven
 * ids one after another and throws a NullPointerException naming the first absent one, so no
 * half-filled binding is returned. Views not listed here are outside this class and must be looked
 * up by the caller.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;
import com.talrenor.R;

/**
 * Views of the photo chooser's preview pager: the title bar with back, title and selection number, and the function bar with original, watermark and send. The pager itself (viewPager, progress_container) is found by PhotoViewerPagerFragment.
 */
public final class FragmentPhotoPreviewSelectViewerPagerBinding implements ViewBinding {
  /**
   * Public here, so callers may read the root either through this field or through getRoot, which
   * returns the same object.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView checkboxText;

  @NonNull
  public final LinearLayout functionLayout;

  @NonNull
  public final CheckableButton originalButton;

  @NonNull
  public final CheckableButton watermarkButton;

  @NonNull
  public final Button sendButton;

  /**
   * Public constructor: code that builds a binding this way bypasses the id checks in bind and is
   * responsible for passing non-null views.
   */
  public FragmentPhotoPreviewSelectViewerPagerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton, @NonNull TextView title, @NonNull TextView checkboxText, @NonNull LinearLayout functionLayout, @NonNull CheckableButton originalButton, @NonNull CheckableButton watermarkButton, @NonNull Button sendButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.title = title;
    this.checkboxText = checkboxText;
    this.functionLayout = functionLayout;
    this.originalButton = originalButton;
    this.watermarkButton = watermarkButton;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoPreviewSelectViewerPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout params come from a container and the root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoPreviewSelectViewerPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied below rather than by the inflater; passing true with a null parent
    // ends in a NullPointerException from addView.
    View root = inflater.inflate(R.layout.fragment_photo_preview_select_viewer_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoPreviewSelectViewerPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order, back button first and send button last, so this order decides
    // which id is reported when several are absent.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.checkboxText;
      TextView checkboxText = ViewBindings.findChildViewById(rootView, id);
      if (checkboxText == null) {
        break missingId;
      }

      id = R.id.functionLayout;
      LinearLayout functionLayout = ViewBindings.findChildViewById(rootView, id);
      if (functionLayout == null) {
        break missingId;
      }

      id = R.id.originalButton;
      // Both CheckableButtons are searched from the root, not from functionLayout, so finding them
      // does not rely on functionLayout having been found first.
      CheckableButton originalButton = ViewBindings.findChildViewById(rootView, id);
      if (originalButton == null) {
        break missingId;
      }

      id = R.id.watermarkButton;
      CheckableButton watermarkButton = ViewBindings.findChildViewById(rootView, id);
      if (watermarkButton == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // The RelativeLayout cast throws ClassCastException if the root is of another type, even
      // when all seven children were found.
      return new FragmentPhotoPreviewSelectViewerPagerBinding((RelativeLayout) rootView, backButton, title, checkboxText, functionLayout, originalButton, watermarkButton, sendButton);
    }
    // getResourceName converts the stored id into its package:type/name text for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
