/*
 * Binds the account-setting layout to typed final references: a LinearLayout root, a
 * ClearableEditText, two buttons, two text views and a RelativeLayout title area. Both inflate
 * overloads end in bind, which finds each child by ID in a fixed order and then calls the
 * constructor; no other state is kept. A missing child makes bind throw rather than return a
 * partial binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.custom.ClearableEditText;

public final class FragmentAccountSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ClearableEditText accountEditText;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView bankTextView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleTextView;

  public FragmentAccountSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ClearableEditText accountEditText, @NonNull Button backButton,
      @NonNull TextView bankTextView, @NonNull Button confirmButton,
      @NonNull RelativeLayout titleLayout, @NonNull TextView titleTextView) {
    // Assigns references without checks; only bind verifies beforehand that each view exists.
    this.rootView = rootView;
    this.accountEditText = accountEditText;
    this.backButton = backButton;
    this.bankTextView = bankTextView;
    this.confirmButton = confirmButton;
    this.titleLayout = titleLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates without a parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout root itself, which bind
    // needs. When requested, the root is added to parent afterward, and a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_account_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountSettingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // id is set before each lookup, so the labeled break leaves it pointing at the first child
      // not found, in the order accountEditText, backButton, bankTextView, confirmButton,
      // titleLayout, titleTextView.
      id = R.id.accountEditText;
      // The generic lookup is cast to the assigned type, so a view with this ID but an unrelated
      // class fails with ClassCastException here, not with the missing-view message.
      ClearableEditText accountEditText = ViewBindings.findChildViewById(rootView, id);
      if (accountEditText == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bankTextView;
      TextView bankTextView = ViewBindings.findChildViewById(rootView, id);
      if (bankTextView == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout, matching the rootView field and the return type of
      // getRoot.
      return new FragmentAccountSettingBinding((LinearLayout) rootView, accountEditText, backButton,
          bankTextView, confirmButton, titleLayout, titleTextView);
    }
    // Turns the numeric ID into its resource name so the exception names the view; for example, a
    // missing confirmButton is reported by the name of R.id.confirmButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
