/*
 * Exposes the views of the fragment_gift_login_twm layout as typed final fields, among them two
 * text inputs, five buttons, labels, a logo image and a nested DialogProgressbarMessageBinding.
 * inflate creates the tree from the layout and passes its root to bind. bind resolves thirteen ids
 * in a fixed order and returns a binding only when all of them are present. The first id that
 * cannot be found ends the search with a NullPointerException whose message carries that id's
 * resource name.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentGiftLoginTwmBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout authTwmLoginLayout;

  @NonNull
  public final Button back;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button loginForgetPasswordButton;

  @NonNull
  public final Button loginGetPasswordButton;

  /**
   * Editable input field; this binding only holds the reference, so reading or checking its text
   * happens wherever the binding is used.
   */
  @NonNull
  public final EditText loginMsisdnEditText;

  @NonNull
  public final TextView loginMsisdnHintTextView;

  @NonNull
  public final TextView loginMsisdnTextView;

  @NonNull
  public final EditText loginPasswordEditText;

  @NonNull
  public final ImageView loginTwmLogoImageView;

  /**
   * Holds the binding produced from the included progressBar view, so the included layout's own
   * typed members are reached through this field.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final Button resetAccountButton;

  @NonNull
  public final TextView title;

  /**
   * Only bind constructs instances in this code, passing the views in parameter order; a reordered
   * parameter list has to be matched by the call in bind.
   */
  public FragmentGiftLoginTwmBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout authTwmLoginLayout, @NonNull Button back, @NonNull Button loginButton,
      @NonNull Button loginForgetPasswordButton, @NonNull Button loginGetPasswordButton,
      @NonNull EditText loginMsisdnEditText, @NonNull TextView loginMsisdnHintTextView,
      @NonNull TextView loginMsisdnTextView, @NonNull EditText loginPasswordEditText,
      @NonNull ImageView loginTwmLogoImageView,
      @NonNull DialogProgressbarMessageBinding progressBar, @NonNull Button resetAccountButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.authTwmLoginLayout = authTwmLoginLayout;
    this.back = back;
    this.loginButton = loginButton;
    this.loginForgetPasswordButton = loginForgetPasswordButton;
    this.loginGetPasswordButton = loginGetPasswordButton;
    this.loginMsisdnEditText = loginMsisdnEditText;
    this.loginMsisdnHintTextView = loginMsisdnHintTextView;
    this.loginMsisdnTextView = loginMsisdnTextView;
    this.loginPasswordEditText = loginPasswordEditText;
    this.loginTwmLogoImageView = loginTwmLogoImageView;
    this.progressBar = progressBar;
    this.resetAccountButton = resetAccountButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftLoginTwmBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root is created detached and the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftLoginTwmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent only provides layout
    // parameters, and attaching happens in the next step.
    View root = inflater.inflate(R.layout.fragment_gift_login_twm, parent, false);
    // parent is marked @Nullable, but this branch calls it directly, so callers passing true must
    // also pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftLoginTwmBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every search, so after a break it identifies the view whose lookup
    // returned null, and lookup order decides which of several missing ids gets reported.
    missingId: {
      id = R.id.authTwmLoginLayout;
      LinearLayout authTwmLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (authTwmLoginLayout == null) {
        break missingId;
      }

      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginForgetPasswordButton;
      Button loginForgetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (loginForgetPasswordButton == null) {
        break missingId;
      }

      id = R.id.loginGetPasswordButton;
      Button loginGetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (loginGetPasswordButton == null) {
        break missingId;
      }

      // Both login text inputs, this one and loginPasswordEditText, must exist under the same
      // identifiers; a layout that drops either one makes bind throw rather than return a partial
      // binding.
      id = R.id.loginMsisdnEditText;
      EditText loginMsisdnEditText = ViewBindings.findChildViewById(rootView, id);
      if (loginMsisdnEditText == null) {
        break missingId;
      }

      id = R.id.loginMsisdnHintTextView;
      TextView loginMsisdnHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (loginMsisdnHintTextView == null) {
        break missingId;
      }

      id = R.id.loginMsisdnTextView;
      TextView loginMsisdnTextView = ViewBindings.findChildViewById(rootView, id);
      if (loginMsisdnTextView == null) {
        break missingId;
      }

      id = R.id.loginPasswordEditText;
      EditText loginPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordEditText == null) {
        break missingId;
      }

      id = R.id.loginTwmLogoImageView;
      ImageView loginTwmLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (loginTwmLogoImageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // After this null check the found view goes to DialogProgressbarMessageBinding.bind without
      // id changing, so an exception raised there does not go through the missingId path.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.resetAccountButton;
      Button resetAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (resetAccountButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, and the constructor arguments
      // follow the field order exactly.
      return new FragmentGiftLoginTwmBinding((FrameLayout) rootView, authTwmLoginLayout, back,
          loginButton, loginForgetPasswordButton, loginGetPasswordButton, loginMsisdnEditText,
          loginMsisdnHintTextView, loginMsisdnTextView, loginPasswordEditText, loginTwmLogoImageView,
          binding_progressBar, resetAccountButton, title);
    }
    // For example, when resetAccountButton is absent, the break leaves id at
    // R.id.resetAccountButton and the message ends with id/resetAccountButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
