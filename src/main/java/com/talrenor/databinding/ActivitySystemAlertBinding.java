/*
 * View binding for the system alert activity layout, whose root is a RelativeLayout. bind looks up
 * eight child views by id: a bottom guideline, three buttons, a permission-check LinearLayout, a
 * permission-granted ConstraintLayout, and the alert title and message texts. It stops with an
 * exception at the first missing one.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ActivitySystemAlertBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A ConstraintLayout Guideline. It is bound as a view like the others, so a missing guideline
   * also makes bind throw.
   */
  @NonNull
  public final Guideline guideBottom;

  @NonNull
  public final Button notNowButton;

  /**
   * The two permission containers have different layout types, LinearLayout and ConstraintLayout,
   * and bind looks for each as its own type.
   */
  @NonNull
  public final LinearLayout permissionCheckLayout;

  @NonNull
  public final ConstraintLayout permissionGotLayout;

  @NonNull
  public final Button settingButton;

  @NonNull
  public final Button startButton;

  @NonNull
  public final TextView tvAlertMessage;

  @NonNull
  public final TextView tvAlertTitle;

  /**
   * Assigns the nine views directly; the null checks happen in bind, not here.
   */
  public ActivitySystemAlertBinding(@NonNull RelativeLayout rootView,
      @NonNull Guideline guideBottom, @NonNull Button notNowButton,
      @NonNull LinearLayout permissionCheckLayout, @NonNull ConstraintLayout permissionGotLayout,
      @NonNull Button settingButton, @NonNull Button startButton, @NonNull TextView tvAlertMessage,
      @NonNull TextView tvAlertTitle) {
    this.rootView = rootView;
    this.guideBottom = guideBottom;
    this.notNowButton = notNowButton;
    this.permissionCheckLayout = permissionCheckLayout;
    this.permissionGotLayout = permissionGotLayout;
    this.settingButton = settingButton;
    this.startButton = startButton;
    this.tvAlertMessage = tvAlertMessage;
    this.tvAlertTitle = tvAlertTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, then added to parent only on request; a request with a null parent
    // fails in addView.
    View root = inflater.inflate(R.layout.activity_system_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemAlertBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup so a break reports the exact missing view. For example, if
    // settingButton is absent, the four earlier views were found, startButton and the two text
    // views are skipped, and the message names settingButton.
    missingId: {
      id = R.id.guideBottom;
      Guideline guideBottom = ViewBindings.findChildViewById(rootView, id);
      if (guideBottom == null) {
        break missingId;
      }

      id = R.id.notNowButton;
      Button notNowButton = ViewBindings.findChildViewById(rootView, id);
      if (notNowButton == null) {
        break missingId;
      }

      id = R.id.permissionCheckLayout;
      LinearLayout permissionCheckLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionCheckLayout == null) {
        break missingId;
      }

      id = R.id.permissionGotLayout;
      ConstraintLayout permissionGotLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionGotLayout == null) {
        break missingId;
      }

      id = R.id.settingButton;
      Button settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.startButton;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.tvAlertMessage;
      TextView tvAlertMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertMessage == null) {
        break missingId;
      }

      id = R.id.tvAlertTitle;
      TextView tvAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertTitle == null) {
        break missingId;
      }

      // Built only when all eight lookups succeed; the root must be a RelativeLayout or the cast
      // throws.
      return new ActivitySystemAlertBinding((RelativeLayout) rootView, guideBottom, notNowButton,
          permissionCheckLayout, permissionGotLayout, settingButton, startButton, tvAlertMessage,
          tvAlertTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
