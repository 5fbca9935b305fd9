/*
 * Binds a photo preview page whose root RelativeLayout also serves as viewerRoot, plus a single
 * resolution TextView. Inflate builds the tree and hands it to bind. Bind checks that the text
 * view exists before constructing the binding, and fails with the resource name otherwise.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

/**
 * Views of one page of the photo chooser's preview: the page root, which takes the zoomable picture, and the resolution line.
 */
public final class FragmentPhotoPreviewSelectBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout viewerRoot;

  @NonNull
  public final TextView resolutionText;

  /**
   * Public, so a caller holding these views can build a binding directly without the presence
   * check that bind performs.
   */
  public FragmentPhotoPreviewSelectBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout viewerRoot, @NonNull TextView resolutionText) {
    this.rootView = rootView;
    this.viewerRoot = viewerRoot;
    this.resolutionText = resolutionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoPreviewSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching; the caller adds the returned root where
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoPreviewSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_photo_preview_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoPreviewSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // viewerRoot is the root itself, cast rather than looked up, so it can never be missing and
      // both fields refer to the same object. A root that is not a RelativeLayout makes this cast
      // throw ClassCastException before any lookup.
      RelativeLayout viewerRoot = (RelativeLayout) rootView;

      id = R.id.resolutionText;
      // resolutionText is the only lookup that can fail here.
      TextView resolutionText = ViewBindings.findChildViewById(rootView, id);
      if (resolutionText == null) {
        break missingId;
      }

      return new FragmentPhotoPreviewSelectBinding((RelativeLayout) rootView, viewerRoot, resolutionText);
    }
    // Reached only when resolutionText was not found, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
