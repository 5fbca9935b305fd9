/*
 * Binds the notification setting layout, a LinearLayout root holding two SwitchMaterial toggles,
 * to typed fields. inflate builds the tree from R.layout.fragment_gbm_notification_setting and
 * passes it to bind. bind looks up alertButton and then previewButton, and either one missing ends
 * in a NullPointerException naming its id. The root is cast and the holder built only after both
 * are found.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

public final class FragmentGbmNotificationSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial alertButton;

  @NonNull
  public final SwitchMaterial previewButton;

  private FragmentGbmNotificationSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial alertButton, @NonNull SwitchMaterial previewButton) {
    this.rootView = rootView;
    this.alertButton = alertButton;
    this.previewButton = previewButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGbmNotificationSettingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGbmNotificationSettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment, if requested, happens in the next step,
    // and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.fragment_gbm_notification_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGbmNotificationSettingBinding bind(@NonNull View rootView) {
    // Any missing child breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.alertButton;
      SwitchMaterial alertButton = ViewBindings.findChildViewById(rootView, id);
      if (alertButton == null) {
        break missingId;
      }

      id = R.id.previewButton;
      SwitchMaterial previewButton = ViewBindings.findChildViewById(rootView, id);
      if (previewButton == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a missing switch is reported even when the root
      // is not a LinearLayout. With both switches present, a wrong root type throws
      // ClassCastException here.
      return new FragmentGbmNotificationSettingBinding((LinearLayout) rootView, alertButton,
          previewButton);
    }
    // If both switches are absent, only alertButton is named, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
