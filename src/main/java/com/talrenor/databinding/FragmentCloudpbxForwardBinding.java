/*
 * Holds direct references to the views of the call-forwarding overview screen. Fields are named
 * for four forwarding cases (always, busy, no answer, not reachable), each with a button, a
 * surrounding layout and an "active" text view, plus a back button, a title bar and a loading
 * indicator. The inflate methods build the view tree and pass its root to bind, or a caller can
 * call bind on a tree it already has. bind looks up each child by resource id in a fixed order and
 * stops at the first one it cannot find, so an instance returned by bind has every field set.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Implements ViewBinding, so code that only knows that interface can still reach the root through
 * getRoot.
 */
public final class FragmentCloudpbxForwardBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout; getRoot returns it
   * unchanged.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button btnForwardingAlways;

  @NonNull
  public final Button btnForwardingBusy;

  @NonNull
  public final Button btnForwardingNoAnswer;

  @NonNull
  public final Button btnForwardingNotReachable;

  @NonNull
  public final RelativeLayout layoutForwardingAlways;

  @NonNull
  public final RelativeLayout layoutForwardingBusy;

  @NonNull
  public final RelativeLayout layoutForwardingNoAnswer;

  @NonNull
  public final RelativeLayout layoutForwardingNotReachable;

  /**
   * Not a view but the nested binding built from the view with id pbLoading, so callers reach the
   * indicator through that binding rather than a raw view.
   */
  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * One of four text views that pair by name with the buttons above; this class only holds them
   * and never sets their text.
   */
  @NonNull
  public final TextView tvForwardingAlwaysActive;

  @NonNull
  public final TextView tvForwardingBusyActive;

  @NonNull
  public final TextView tvForwardingNoAnswerActive;

  @NonNull
  public final TextView tvForwardingNotReachableActive;

  public FragmentCloudpbxForwardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backButton, @NonNull Button btnForwardingAlways,
      @NonNull Button btnForwardingBusy, @NonNull Button btnForwardingNoAnswer,
      @NonNull Button btnForwardingNotReachable, @NonNull RelativeLayout layoutForwardingAlways,
      @NonNull RelativeLayout layoutForwardingBusy,
      @NonNull RelativeLayout layoutForwardingNoAnswer,
      @NonNull RelativeLayout layoutForwardingNotReachable,
      @NonNull DialogProgressbarMessageBinding pbLoading, @NonNull RelativeLayout titleLayout,
      @NonNull TextView tvForwardingAlwaysActive, @NonNull TextView tvForwardingBusyActive,
      @NonNull TextView tvForwardingNoAnswerActive,
      @NonNull TextView tvForwardingNotReachableActive) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnForwardingAlways = btnForwardingAlways;
    this.btnForwardingBusy = btnForwardingBusy;
    this.btnForwardingNoAnswer = btnForwardingNoAnswer;
    this.btnForwardingNotReachable = btnForwardingNotReachable;
    this.layoutForwardingAlways = layoutForwardingAlways;
    this.layoutForwardingBusy = layoutForwardingBusy;
    this.layoutForwardingNoAnswer = layoutForwardingNoAnswer;
    this.layoutForwardingNotReachable = layoutForwardingNotReachable;
    this.pbLoading = pbLoading;
    this.titleLayout = titleLayout;
    this.tvForwardingAlwaysActive = tvForwardingAlwaysActive;
    this.tvForwardingBusyActive = tvForwardingBusyActive;
    this.tvForwardingNoAnswerActive = tvForwardingNoAnswerActive;
    this.tvForwardingNotReachableActive = tvForwardingNotReachableActive;
  }

  /**
   * Declares ConstraintLayout instead of the interface's View return type, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is not attached; the
   * caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentCloudpbxForwardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentCloudpbxForwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root, not the parent;
    // parent only supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_cloudpbx_forward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the exception is thrown while the root
    // is already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCloudpbxForwardBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed.
    int id;
    // Each step sets id before searching, and break missingId jumps straight to the throw below,
    // so only the first missing view in this order is reported; if both backButton and titleLayout
    // are absent, the message names backButton.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnForwardingAlways;
      Button btnForwardingAlways = ViewBindings.findChildViewById(rootView, id);
      if (btnForwardingAlways == null) {
        break missingId;
      }

      id = R.id.btnForwardingBusy;
      Button btnForwardingBusy = ViewBindings.findChildViewById(rootView, id);
      if (btnForwardingBusy == null) {
        break missingId;
      }

      id = R.id.btnForwardingNoAnswer;
      Button btnForwardingNoAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnForwardingNoAnswer == null) {
        break missingId;
      }

      id = R.id.btnForwardingNotReachable;
      Button btnForwardingNotReachable = ViewBindings.findChildViewById(rootView, id);
      if (btnForwardingNotReachable == null) {
        break missingId;
      }

      id = R.id.layoutForwardingAlways;
      RelativeLayout layoutForwardingAlways = ViewBindings.findChildViewById(rootView, id);
      if (layoutForwardingAlways == null) {
        break missingId;
      }

      id = R.id.layoutForwardingBusy;
      RelativeLayout layoutForwardingBusy = ViewBindings.findChildViewById(rootView, id);
      if (layoutForwardingBusy == null) {
        break missingId;
      }

      id = R.id.layoutForwardingNoAnswer;
      RelativeLayout layoutForwardingNoAnswer = ViewBindings.findChildViewById(rootView, id);
      if (layoutForwardingNoAnswer == null) {
        break missingId;
      }

      id = R.id.layoutForwardingNotReachable;
      RelativeLayout layoutForwardingNotReachable = ViewBindings.findChildViewById(rootView, id);
      if (layoutForwardingNotReachable == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      // Found as a plain View because the field holds a nested binding; it is wrapped only after
      // the null check, so the nested bind never receives null.
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvForwardingAlwaysActive;
      TextView tvForwardingAlwaysActive = ViewBindings.findChildViewById(rootView, id);
      if (tvForwardingAlwaysActive == null) {
        break missingId;
      }

      id = R.id.tvForwardingBusyActive;
      TextView tvForwardingBusyActive = ViewBindings.findChildViewById(rootView, id);
      if (tvForwardingBusyActive == null) {
        break missingId;
      }

      id = R.id.tvForwardingNoAnswerActive;
      TextView tvForwardingNoAnswerActive = ViewBindings.findChildViewById(rootView, id);
      if (tvForwardingNoAnswerActive == null) {
        break missingId;
      }

      id = R.id.tvForwardingNotReachableActive;
      TextView tvForwardingNotReachableActive = ViewBindings.findChildViewById(rootView, id);
      if (tvForwardingNotReachableActive == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, so a root of another type passes every lookup and
      // then fails here with ClassCastException.
      return new FragmentCloudpbxForwardBinding((ConstraintLayout) rootView, backButton,
          btnForwardingAlways, btnForwardingBusy, btnForwardingNoAnswer, btnForwardingNotReachable,
          layoutForwardingAlways, layoutForwardingBusy, layoutForwardingNoAnswer,
          layoutForwardingNotReachable, binding_pbLoading, titleLayout, tvForwardingAlwaysActive,
          tvForwardingBusyActive, tvForwardingNoAnswerActive, tvForwardingNotReachableActive);
    }
    // getResourceName gives the full name (package, type and entry, for example one ending in
    // id/backButton), which is easier to trace than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an unchecked NullPointerException, so callers of inflate or
    // bind are not forced to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
