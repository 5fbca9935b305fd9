/*
 * Binds the fragment_phone_number_change_passcode layout, whose root is a RelativeLayout, to two
 * required children. One is an included progress dialog, exposed through its own
 * DialogProgressbarMessageBinding; the other is a plain RelativeLayout called titleLayout. inflate
 * builds the tree and calls bind, and bind either finds both ids or throws NullPointerException
 * with the name of the first one that is absent.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentPhoneNumberChangePasscodeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Holds the wrapper for the included dialog rather than the dialog view itself, so the dialog's
   * inner views are reached through this object.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  /**
   * Unlike a nested binding, this is the raw RelativeLayout found under titleLayout.
   */
  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentPhoneNumberChangePasscodeBinding(@NonNull RelativeLayout rootView,
      @NonNull DialogProgressbarMessageBinding progressDialog,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.progressDialog = progressDialog;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneNumberChangePasscodeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneNumberChangePasscodeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_phone_number_change_passcode, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneNumberChangePasscodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // The dialog view is wrapped before titleLayout is checked. If titleLayout is missing, the
      // error still names titleLayout and the wrapper built here is simply dropped.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      return new FragmentPhoneNumberChangePasscodeBinding((RelativeLayout) rootView,
          binding_progressDialog, titleLayout);
    }
    // id holds whichever of the two lookups failed, because each one assigns id before it
    // searches.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
