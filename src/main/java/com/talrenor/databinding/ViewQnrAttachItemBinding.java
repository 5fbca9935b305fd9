/*
 * Binds the attachment item layout, a LinearLayout that holds a filename label, an image, a
 * loading area and a video play icon. Both inflate variants inflate the layout detached,
 * optionally add the result to a parent and pass it to bind. bind looks up the four children by id
 * and builds the holder, or throws naming the first one that is missing.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ViewQnrAttachItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView filenameView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final ImageView videoPlayIcon;

  /**
   * Assigns the views without checks; bind supplies them only after each lookup has succeeded.
   */
  public ViewQnrAttachItemBinding(@NonNull LinearLayout rootView, @NonNull TextView filenameView,
      @NonNull ImageView imageView, @NonNull LinearLayout loadingLayout,
      @NonNull ImageView videoPlayIcon) {
    this.rootView = rootView;
    this.filenameView = filenameView;
    this.imageView = imageView;
    this.loadingLayout = loadingLayout;
    this.videoPlayIcon = videoPlayIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewQnrAttachItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewQnrAttachItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here, so the optional addView below is the only attachment; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_qnr_attach_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewQnrAttachItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A null lookup breaks out with id holding that view's id; e.g. a layout lacking loadingLayout
    // finds filenameView and imageView, then breaks with id equal to R.id.loadingLayout.
    missingId: {
      id = R.id.filenameView;
      TextView filenameView = ViewBindings.findChildViewById(rootView, id);
      if (filenameView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.videoPlayIcon;
      ImageView videoPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayIcon == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all children are found, so a wrong root type
      // surfaces as ClassCastException rather than as a missing-view error.
      return new ViewQnrAttachItemBinding((LinearLayout) rootView, filenameView, imageView,
          loadingLayout, videoPlayIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
