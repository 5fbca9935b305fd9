/*
 * Wraps the adapter_album_cover layout, a FrameLayout root holding a text view, two image views
 * and a ConstraintLayout. bind searches the inflated tree for each child by id in declared order,
 * stops at the first that is absent and throws with its resource name. Otherwise it returns a
 * binding whose fields are the found views.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterAlbumCoverBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView albumText;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final ConstraintLayout relativeLayout;

  public AdapterAlbumCoverBinding(@NonNull FrameLayout rootView, @NonNull TextView albumText,
      @NonNull ImageView backgroundImage, @NonNull ImageView photoImage,
      @NonNull ConstraintLayout relativeLayout) {
    this.rootView = rootView;
    this.albumText = albumText;
    this.backgroundImage = backgroundImage;
    this.photoImage = photoImage;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAlbumCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAlbumCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params, while false defers attaching to the
    // explicit addView, so the same root is bound either way.
    View root = inflater.inflate(R.layout.adapter_album_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAlbumCoverBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks here with id still set to that view, so the message after the
    // block names exactly the first view not found.
    missingId: {
      id = R.id.albumText;
      TextView albumText = ViewBindings.findChildViewById(rootView, id);
      if (albumText == null) {
        break missingId;
      }

      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.photoImage;
      ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      // The view under this id is typed as a ConstraintLayout, and any other type fails on
      // assignment with ClassCastException.
      id = R.id.relativeLayout;
      ConstraintLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, matching getRoot's return type.
      return new AdapterAlbumCoverBinding((FrameLayout) rootView, albumText, backgroundImage,
          photoImage, relativeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
