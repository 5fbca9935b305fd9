/*
 * Binds pushnotification_bg, a LinearLayout-rooted layout whose one required child is exposed as
 * pushBG.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class PushnotificationBgBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * Typed as plain View, this accepts any widget that carries R.id.pushBG.
   */
  @NonNull
  public final View pushBG;

  public PushnotificationBgBinding(@NonNull LinearLayout rootView, @NonNull View pushBG) {
    this.rootView = rootView;
    this.pushBG = pushBG;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushnotificationBgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushnotificationBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pushnotification_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushnotificationBgBinding bind(@NonNull View rootView) {
    int id = R.id.pushBG;
    // findChildViewById searches only below rootView, so a root carrying this ID would not match.
    // A root that is not a ViewGroup yields null and leads to the exception below.
    View pushBG = ViewBindings.findChildViewById(rootView, id);
    if (pushBG == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires a LinearLayout root and throws ClassCastException for any other type.
    return new PushnotificationBgBinding((LinearLayout) rootView, pushBG);
  }
}
