/*
 * Wraps the photo chooser footer layout, whose LinearLayout root has no child views bound, so the
 * holder exposes only that root; both inflate variants create the view and hand it to bind.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrenor.R;

public final class ViewPhotoChooserFooterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public ViewPhotoChooserFooterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPhotoChooserFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPhotoChooserFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false, parent only supplies layout parameters, and attaching is left to
    // the caller's flag; when attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.view_photo_chooser_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPhotoChooserFooterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given view is not a LinearLayout.
    return new ViewPhotoChooserFooterBinding((LinearLayout) rootView);
  }
}
