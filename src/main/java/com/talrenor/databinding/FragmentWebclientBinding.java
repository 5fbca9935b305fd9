/*
 * Binds the R.layout.fragment_webclient screen: a ConstraintLayout root with a title bar, back and
 * get-password buttons, an expiration row and an included progress layout. inflate builds the tree
 * and hands it to bind. bind looks up each required child by id in order and stops with a
 * NullPointerException naming the first one missing. The progress area is wrapped in its own
 * DialogProgressbarMessageBinding, so its inner views are reached through pbLoading.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentWebclientBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearLayout expirationLayout;

  @NonNull
  public final TextView expirationTimeTextView;

  @NonNull
  public final Button getPasswordButton;

  /**
   * A nested binding, not a View. Its root is the view found under R.id.pbLoading in this layout.
   */
  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentWebclientBinding(@NonNull ConstraintLayout rootView, @NonNull Button backButton,
      @NonNull LinearLayout expirationLayout, @NonNull TextView expirationTimeTextView,
      @NonNull Button getPasswordButton, @NonNull DialogProgressbarMessageBinding pbLoading,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.expirationLayout = expirationLayout;
    this.expirationTimeTextView = expirationTimeTextView;
    this.getPasswordButton = getPasswordButton;
    this.pbLoading = pbLoading;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebclientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebclientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation: parent only shapes the root's layout params, and attaching requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_webclient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebclientBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // A break from any lookup below skips the return and lands on the throw after the block.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.expirationLayout;
      LinearLayout expirationLayout = ViewBindings.findChildViewById(rootView, id);
      if (expirationLayout == null) {
        break missingId;
      }

      id = R.id.expirationTimeTextView;
      TextView expirationTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (expirationTimeTextView == null) {
        break missingId;
      }

      id = R.id.getPasswordButton;
      Button getPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (getPasswordButton == null) {
        break missingId;
      }

      // Looked up as a plain View because only its presence is checked here. Typed access to its
      // children comes from the nested binding built next.
      id = R.id.pbLoading;
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      // Whatever the nested bind throws is not caught here and leaves this method before
      // titleLayout is checked.
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root is cast to ConstraintLayout here.
      return new FragmentWebclientBinding((ConstraintLayout) rootView, backButton, expirationLayout,
          expirationTimeTextView, getPasswordButton, binding_pbLoading, titleLayout);
    }
    // id holds the failed lookup. For example, with getPasswordButton absent, the three earlier
    // lookups pass and the message names getPasswordButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
