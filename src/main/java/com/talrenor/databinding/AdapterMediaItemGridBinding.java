/*
 * Wraps the adapter_media_item_grid layout: a root FrameLayout and four children, a picture, an
 * icon and two text views, all kept in final fields. Either inflate overload builds the tree and
 * calls bind. bind finds every child by id and throws on the first absent one, so the binding
 * either holds all four views or is never created.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

/**
 * Views of one cell of the photo chooser grid: the picture, its type icon, the selection number and a video's duration.
 */
public final class AdapterMediaItemGridBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView checkboxText;

  @NonNull
  public final TextView durationTxt;

  /**
   * Copies the views into the fields with no checks of its own. bind finds and checks each view
   * before calling it.
   */
  public AdapterMediaItemGridBinding(@NonNull FrameLayout rootView, @NonNull ImageView photoImage, @NonNull ImageView iconImage, @NonNull TextView checkboxText, @NonNull TextView durationTxt) {
    this.rootView = rootView;
    this.photoImage = photoImage;
    this.iconImage = iconImage;
    this.checkboxText = checkboxText;
    this.durationTxt = durationTxt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMediaItemGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone: no parent, nothing attached, so the root has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMediaItemGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build layout params for the root. If
    // attachToParent is true, the addView below runs and parent must be non-null.
    View root = inflater.inflate(R.layout.adapter_media_item_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMediaItemGridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.photoImage;
      ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.checkboxText;
      TextView checkboxText = ViewBindings.findChildViewById(rootView, id);
      if (checkboxText == null) {
        break missingId;
      }

      id = R.id.durationTxt;
      TextView durationTxt = ViewBindings.findChildViewById(rootView, id);
      if (durationTxt == null) {
        break missingId;
      }

      // Every lookup found its view. The cast needs the layout's root to be a FrameLayout.
      return new AdapterMediaItemGridBinding((FrameLayout) rootView, photoImage, iconImage, checkboxText, durationTxt);
    }
    // Lookup order is photoImage, iconImage, checkboxText, durationTxt. If only durationTxt is
    // absent, id is R.id.durationTxt here, and the message reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
