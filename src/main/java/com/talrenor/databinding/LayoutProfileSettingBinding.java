/*
 * Wraps the profile setting row layout: a LinearLayout root holding a SwitchMaterial and a
 * TextView. inflate reads layout_profile_setting and calls bind, which finds btSwitch and then
 * text, returning a binding only if both exist.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

public final class LayoutProfileSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial btSwitch;

  @NonNull
  public final TextView text;

  public LayoutProfileSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial btSwitch, @NonNull TextView text) {
    this.rootView = rootView;
    this.btSwitch = btSwitch;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProfileSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; placing the root is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProfileSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; addView attaches when attachToParent is
    // true and fails if parent is null.
    View root = inflater.inflate(R.layout.layout_profile_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProfileSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup so that after a break it names the first child not found;
      // with btSwitch missing, text is never looked up.
      id = R.id.btSwitch;
      SwitchMaterial btSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btSwitch == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other view type throws ClassCastException.
      return new LayoutProfileSettingBinding((LinearLayout) rootView, btSwitch, text);
    }
    // Only a break leads here; the missing id becomes its resource name in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
