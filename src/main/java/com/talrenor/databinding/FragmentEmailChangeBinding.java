/*
 * Binds the fragment_email_change layout's views into typed fields: a back button, change and
 * delete buttons, a title bar and an email text. Callers get an instance from inflate, which
 * creates the view tree and hands its root to bind, or they call bind on a tree they already hold.
 * bind checks the required views in field order and stops at the first absent one.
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

public final class FragmentEmailChangeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button btChange;

  @NonNull
  public final Button btDelete;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvEmail;

  /**
   * rootView is the fourth parameter here, not the first, so a direct caller must match this order
   * exactly; bind passes its arguments in this order.
   */
  public FragmentEmailChangeBinding(@NonNull Button backButton, @NonNull Button btChange,
      @NonNull Button btDelete, @NonNull LinearLayout rootView, @NonNull RelativeLayout titleLayout,
      @NonNull TextView tvEmail) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btChange = btChange;
    this.btDelete = btDelete;
    this.titleLayout = titleLayout;
    this.tvEmail = tvEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attachment is done separately and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_email_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailChangeBinding bind(@NonNull View rootView) {
    int id;
    // On a missing view, control jumps past the return to the throw below, with id still set to
    // the ID just tried. If btChange is absent, the later lookups never run and the message names
    // btChange.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btChange;
      Button btChange = ViewBindings.findChildViewById(rootView, id);
      if (btChange == null) {
        break missingId;
      }

      id = R.id.btDelete;
      Button btDelete = ViewBindings.findChildViewById(rootView, id);
      if (btDelete == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout root is another
      // type.
      return new FragmentEmailChangeBinding(backButton, btChange, btDelete, (LinearLayout) rootView,
          titleLayout, tvEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
