/*
 * Binds the message_plus layout: a RelativeLayout root holding a bottom navigation bar, a title
 * area, a FrameLayout fragment area and two ViewStubs. inflate builds the layout and delegates to
 * bind, which resolves each id under the root in field order and hands the views to the
 * constructor. The first id not found aborts with a NullPointerException naming it.
 * messagePlusArea is not looked up but is the root itself, so it and rootView refer to the same
 * RelativeLayout.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talrenor.R;

/**
* <p>Each instance of this class provides a convenient, type safe
* means of accessing the layout's views that have IDs.
*/
public final class MessagePlusBinding implements ViewBinding {
/**
   * The root view of the inflated layout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final RelativeLayout defaultTitle;

  @NonNull
  public final FrameLayout fragmentArea;

  @NonNull
  public final RelativeLayout messagePlusArea;

  /**
   * Holds the stub as found at bind time. Once a ViewStub is inflated it removes itself from its
   * parent, so this field then refers to a detached view, and inflating it again throws
   * IllegalStateException.
   */
  @NonNull
  public final ViewStub stubEaIsolationLayout;

  /**
   * The same detaching rule as for the other stub applies to this one after it is inflated.
   */
  @NonNull
  public final ViewStub stubForceUpgrade;

/**
 * The argument order must match the call in bind; the two RelativeLayout and the two ViewStub
 * parameters can be swapped without a compile error, which would wire the wrong views.
 */
public MessagePlusBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView,
      @NonNull RelativeLayout defaultTitle, @NonNull FrameLayout fragmentArea,
      @NonNull RelativeLayout messagePlusArea, @NonNull ViewStub stubEaIsolationLayout,
      @NonNull ViewStub stubForceUpgrade) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.defaultTitle = defaultTitle;
    this.fragmentArea = fragmentArea;
    this.messagePlusArea = messagePlusArea;
    this.stubEaIsolationLayout = stubEaIsolationLayout;
    this.stubForceUpgrade = stubForceUpgrade;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagePlusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagePlusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build layout params; attaching happens below, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.message_plus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagePlusBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // id is set before every lookup, so after a break it holds exactly the id that failed.
    missingId: {
      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.defaultTitle;
      RelativeLayout defaultTitle = ViewBindings.findChildViewById(rootView, id);
      if (defaultTitle == null) {
        break missingId;
      }

      id = R.id.fragmentArea;
      FrameLayout fragmentArea = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArea == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only the root's descendants, so the root's own id
      // cannot be found that way and the root is cast instead. A root that is not a RelativeLayout
      // throws ClassCastException here.
      RelativeLayout messagePlusArea = (RelativeLayout) rootView;

      id = R.id.stubEaIsolationLayout;
      ViewStub stubEaIsolationLayout = ViewBindings.findChildViewById(rootView, id);
      if (stubEaIsolationLayout == null) {
        break missingId;
      }

      id = R.id.stubForceUpgrade;
      ViewStub stubForceUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (stubForceUpgrade == null) {
        break missingId;
      }

      return new MessagePlusBinding((RelativeLayout) rootView, bottomNavigationView, defaultTitle,
          fragmentArea, messagePlusArea, stubEaIsolationLayout, stubForceUpgrade);
    }
    // Reached only through a break. For example, if every earlier view exists but stubForceUpgrade
    // does not, id is R.id.stubForceUpgrade, and getResourceName turns it into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
