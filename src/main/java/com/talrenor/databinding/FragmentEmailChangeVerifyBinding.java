/*
 * Binds the fragment_email_change_verify layout: a back button, a title bar and an included
 * passcode section wrapped in its own FragmentEmailPasscodeBinding. bind resolves the views in
 * order and delegates the included section. That binding in turn wraps a progress dialog, so one
 * call here binds two nested levels.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentEmailChangeVerifyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * Views inside the included passcode layout are reached through this nested binding's fields.
   */
  @NonNull
  public final FragmentEmailPasscodeBinding passcodeLayout;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentEmailChangeVerifyBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull FragmentEmailPasscodeBinding passcodeLayout,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.passcodeLayout = passcodeLayout;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailChangeVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailChangeVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view. The addView below does that when requested, and it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_email_change_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailChangeVerifyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.passcodeLayout;
      View passcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (passcodeLayout == null) {
        break missingId;
      }
      // The nested bind runs before titleLayout is looked up, so any failure inside the passcode
      // layout occurs first. titleLayout is reported only when everything before it resolved.
      FragmentEmailPasscodeBinding binding_passcodeLayout = FragmentEmailPasscodeBinding.bind(passcodeLayout);

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      return new FragmentEmailChangeVerifyBinding((LinearLayout) rootView, backButton,
          binding_passcodeLayout, titleLayout);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
