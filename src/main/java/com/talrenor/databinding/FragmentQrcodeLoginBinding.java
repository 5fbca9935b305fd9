/*
 * Binds the fragment_qrcode_login layout under a LinearLayout root to its back button, login
 * button, service-name text and title text. inflate loads the layout and passes its root to bind,
 * which finds the four children in that order and throws naming the first one absent.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentQrcodeLoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginServiceNameTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Takes the root and the four views as already resolved; nothing here looks them up or checks
   * them.
   */
  public FragmentQrcodeLoginBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull Button loginButton, @NonNull TextView loginServiceNameTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.loginButton = loginButton;
    this.loginServiceNameTextView = loginServiceNameTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrcodeLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrcodeLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout root that bind casts; the
    // parent only shapes its LayoutParams.
    View root = inflater.inflate(R.layout.fragment_qrcode_login, parent, false);
    // Attachment is done here by hand, after inflation and before binding, so a true flag needs a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrcodeLoginBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id set for the error message.
    int id;
    // If loginButton and titleTextView are both missing, the message names loginButton because it
    // is looked up first.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginServiceNameTextView;
      TextView loginServiceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (loginServiceNameTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root must be a LinearLayout for the
      // cast.
      return new FragmentQrcodeLoginBinding((LinearLayout) rootView, backButton, loginButton,
          loginServiceNameTextView, titleTextView);
    }
    // Resolves the id to its package:id/entry name so the error shows which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
