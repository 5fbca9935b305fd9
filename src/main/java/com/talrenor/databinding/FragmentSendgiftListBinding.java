/*
 * Binds the sendgift list layout: a title area with back and help buttons, a list view, an
 * empty-state text view, and an included progress message layout held as a nested binding. bind
 * resolves the children in a fixed order that differs from the constructor's parameter order. It
 * throws naming the first missing ID, and both inflate overloads funnel into bind.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentSendgiftListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final Button helpButton;

  /**
   * Nested binding for the included progress layout; its inner views are reached through this
   * object.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final ListView sendGiftListView;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Parameter order differs from field order: backButton and helpButton come first and rootView
   * third. Both buttons share a type, so swapping them still compiles; bind passes them in exactly
   * this order.
   */
  public FragmentSendgiftListBinding(@NonNull Button backButton, @NonNull Button helpButton,
      @NonNull FrameLayout rootView, @NonNull ListView sendGiftListView,
      @NonNull RelativeLayout titleLayout, @NonNull TextView emptyView,
      @NonNull DialogProgressbarMessageBinding progressBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyView = emptyView;
    this.helpButton = helpButton;
    this.progressBar = progressBar;
    this.sendGiftListView = sendGiftListView;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendgiftListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static FragmentSendgiftListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sendgift_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendgiftListBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block, with id still holding that lookup's ID.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.helpButton;
      Button helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The included layout is found as a plain View, because its own binding class resolves the
      // children inside it.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Bound at once, so any failure inside the progress layout surfaces before sendGiftListView
      // and titleLayout are checked.
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.sendGiftListView;
      ListView sendGiftListView = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftListView == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the lookup order above; the root must be a
      // FrameLayout or the cast throws ClassCastException.
      return new FragmentSendgiftListBinding(backButton, helpButton, (FrameLayout) rootView,
          sendGiftListView, titleLayout, emptyView, binding_progressBar);
    }
    // Names the first missing view; for example, with only helpButton absent, the lookups of
    // backButton and emptyView succeed and the message gives R.id.helpButton's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
