/*
 * Binds the adapter_child_contactlist layout to typed, final fields for one contact row. inflate
 * creates the tree from the layout resource and passes the RelativeLayout root to bind. bind finds
 * five children by id and calls the constructor only if every lookup succeeds. The first missing
 * child ends binding with a NullPointerException naming its resource. The root has no field of its
 * own beyond rootView and getRoot.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterChildContactlistBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView contactPersonMsisdnTextView;

  @NonNull
  public final TextView contactPersonNameTextView;

  @NonNull
  public final TextView memberUpdateTimeTextView;

  /**
   * A child container found by its own id, separate from the root, that also holds the
   * operatorTextView lookup target within the same tree.
   */
  @NonNull
  public final LinearLayout operatorLayout;

  @NonNull
  public final TextView operatorTextView;

  /**
   * Four of the parameters are TextView, so mixing up their order compiles but binds the wrong
   * views; keep it in step with the call in bind.
   */
  public AdapterChildContactlistBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView contactPersonMsisdnTextView, @NonNull TextView contactPersonNameTextView,
      @NonNull TextView memberUpdateTimeTextView, @NonNull LinearLayout operatorLayout,
      @NonNull TextView operatorTextView) {
    this.rootView = rootView;
    this.contactPersonMsisdnTextView = contactPersonMsisdnTextView;
    this.contactPersonNameTextView = contactPersonNameTextView;
    this.memberUpdateTimeTextView = memberUpdateTimeTextView;
    this.operatorLayout = operatorLayout;
    this.operatorTextView = operatorTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildContactlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, leaving placement and layout params to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildContactlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that inflate returns the row root itself for bind.
    View root = inflater.inflate(R.layout.adapter_child_contactlist, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildContactlistBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each failed check breaks to the shared throw with id still naming the view just searched.
    // For example, if memberUpdateTimeTextView is missing, the error names that resource, and
    // operatorLayout and operatorTextView are never looked up.
    missingId: {
      id = R.id.contactPersonMsisdnTextView;
      TextView contactPersonMsisdnTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactPersonMsisdnTextView == null) {
        break missingId;
      }

      id = R.id.contactPersonNameTextView;
      TextView contactPersonNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactPersonNameTextView == null) {
        break missingId;
      }

      id = R.id.memberUpdateTimeTextView;
      TextView memberUpdateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (memberUpdateTimeTextView == null) {
        break missingId;
      }

      id = R.id.operatorLayout;
      LinearLayout operatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (operatorLayout == null) {
        break missingId;
      }

      id = R.id.operatorTextView;
      TextView operatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (operatorTextView == null) {
        break missingId;
      }

      // The root cast to RelativeLayout throws ClassCastException for any other root type, even
      // when all five children exist.
      return new AdapterChildContactlistBinding((RelativeLayout) rootView,
          contactPersonMsisdnTextView, contactPersonNameTextView, memberUpdateTimeTextView,
          operatorLayout, operatorTextView);
    }
    // getResourceName gives the full resource name of the missing view's id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
