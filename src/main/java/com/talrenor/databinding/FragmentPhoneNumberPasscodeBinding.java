/*
 * Binds the fragment_phone_number_passcode layout, whose root is a RelativeLayout, to its single
 * required child, an included progress dialog exposed as DialogProgressbarMessageBinding. inflate
 * creates the view tree and passes it to bind, which either returns the binding or throws
 * NullPointerException naming the absent id.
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

public final class FragmentPhoneNumberPasscodeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * The only child this binding exposes. It is a nested binding, so the dialog's own views are
   * reached through it.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  public FragmentPhoneNumberPasscodeBinding(@NonNull RelativeLayout rootView,
      @NonNull DialogProgressbarMessageBinding progressDialog) {
    this.rootView = rootView;
    this.progressDialog = progressDialog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneNumberPasscodeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneNumberPasscodeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; parent is used only for layout params until the explicit
    // addView below.
    View root = inflater.inflate(R.layout.fragment_phone_number_passcode, parent, false);
    // parent must be non-null when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneNumberPasscodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, a break here can only ever report R.id.progressDialog.
      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // The found view goes to the dialog binding's own bind; that call is not wrapped, so
      // whatever it throws passes straight to the caller.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      // The cast requires the root to be a RelativeLayout, otherwise it throws ClassCastException.
      return new FragmentPhoneNumberPasscodeBinding((RelativeLayout) rootView,
          binding_progressDialog);
    }
    // getResourceName gives the readable name of the failed id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
