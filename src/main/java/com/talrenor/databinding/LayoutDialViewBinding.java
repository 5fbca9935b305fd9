/*
 * Binds a LinearLayout-rooted layout with sixteen required child containers. Fourteen of them are
 * LinearLayouts and two are RelativeLayouts. bind finds each by ID in a fixed order and stops at
 * the first one absent, throwing an exception that names it. LayoutDialPanelBinding.bind also
 * calls this bind on its included view, so a failure here surfaces through that binding too.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class LayoutDialViewBinding implements ViewBinding {
  /**
   * The LinearLayout root. getRoot returns it with its concrete type, so callers need no cast.
   */
  public final LinearLayout rootView;

  /**
   * dialpad0Parent through dialpad9Parent are ten separate LinearLayout fields, each found by its
   * own ID in bind.
   */
  @NonNull
  public final LinearLayout dialpad0Parent;

  @NonNull
  public final LinearLayout dialpad1Parent;

  @NonNull
  public final LinearLayout dialpad2Parent;

  @NonNull
  public final LinearLayout dialpad3Parent;

  @NonNull
  public final LinearLayout dialpad4Parent;

  @NonNull
  public final LinearLayout dialpad5Parent;

  @NonNull
  public final LinearLayout dialpad6Parent;

  @NonNull
  public final LinearLayout dialpad7Parent;

  @NonNull
  public final LinearLayout dialpad8Parent;

  @NonNull
  public final LinearLayout dialpad9Parent;

  /**
   * One of the two RelativeLayout children, together with dialpadSignParent. A LinearLayout under
   * this ID would fail the lookup's cast.
   */
  @NonNull
  public final RelativeLayout dialpadAsteriskParent;

  /**
   * The four line containers are separate fields too. They are looked up after the ten parents and
   * the asterisk container.
   */
  @NonNull
  public final LinearLayout dialpadLayoutLine1;

  @NonNull
  public final LinearLayout dialpadLayoutLine2;

  @NonNull
  public final LinearLayout dialpadLayoutLine3;

  @NonNull
  public final LinearLayout dialpadLayoutLine4;

  /**
   * Checked last in bind, so it is reported missing only when every earlier child is present.
   */
  @NonNull
  public final RelativeLayout dialpadSignParent;

  /**
   * Takes all sixteen children plus the root in a fixed positional order. A swap between two
   * same-typed arguments compiles silently, so bind's call and this parameter list must stay
   * aligned.
   */
  public LayoutDialViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialpad0Parent, @NonNull LinearLayout dialpad1Parent,
      @NonNull LinearLayout dialpad2Parent, @NonNull LinearLayout dialpad3Parent,
      @NonNull LinearLayout dialpad4Parent, @NonNull LinearLayout dialpad5Parent,
      @NonNull LinearLayout dialpad6Parent, @NonNull LinearLayout dialpad7Parent,
      @NonNull LinearLayout dialpad8Parent, @NonNull LinearLayout dialpad9Parent,
      @NonNull RelativeLayout dialpadAsteriskParent, @NonNull LinearLayout dialpadLayoutLine1,
      @NonNull LinearLayout dialpadLayoutLine2, @NonNull LinearLayout dialpadLayoutLine3,
      @NonNull LinearLayout dialpadLayoutLine4, @NonNull RelativeLayout dialpadSignParent) {
    this.rootView = rootView;
    this.dialpad0Parent = dialpad0Parent;
    this.dialpad1Parent = dialpad1Parent;
    this.dialpad2Parent = dialpad2Parent;
    this.dialpad3Parent = dialpad3Parent;
    this.dialpad4Parent = dialpad4Parent;
    this.dialpad5Parent = dialpad5Parent;
    this.dialpad6Parent = dialpad6Parent;
    this.dialpad7Parent = dialpad7Parent;
    this.dialpad8Parent = dialpad8Parent;
    this.dialpad9Parent = dialpad9Parent;
    this.dialpadAsteriskParent = dialpadAsteriskParent;
    this.dialpadLayoutLine1 = dialpadLayoutLine1;
    this.dialpadLayoutLine2 = dialpadLayoutLine2;
    this.dialpadLayoutLine3 = dialpadLayoutLine3;
    this.dialpadLayoutLine4 = dialpadLayoutLine4;
    this.dialpadSignParent = dialpadSignParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_* attributes get no parent to resolve against.
    // Use the three-argument form when a parent exists.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false borrows its layout parameters without attaching. A true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dial_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialViewBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup. After a break it holds the single ID that failed, which is
    // the only one reported even if several are missing.
    int id;
    missingId: {
      // Each lookup searches the root's descendants. The result type is inferred from the
      // variable, so a view of the wrong class throws ClassCastException instead of breaking.
      id = R.id.dialpad0_parent;
      LinearLayout dialpad0Parent = ViewBindings.findChildViewById(rootView, id);
      if (dialpad0Parent == null) {
        break missingId;
      }

      id = R.id.dialpad1_parent;
      LinearLayout dialpad1Parent = ViewBindings.findChildViewById(rootView, id);
      if (dialpad1Parent == null) {
        break missingId;
      }

      id = R.id.dialpad2_parent;
      LinearLayout dialpad2Parent = ViewBindings.findChildViewById(rootView, id);
      if (dialpad2Parent == null) {
        break missingId;
      }

      id = R.id.dialpad3_parent;
      LinearLayout dialpad3Parent = ViewBindings.findChildViewById(rootView, id);
      if (dialpad3Parent == null) {
        break missingId;
      }

      id = R.id.dialpad4_parent;
      LinearLayout dialpad4Parent = ViewBindings.findChildViewById(rootView, id);
      if (dialpad4Parent == null) {
        break missingId;
      }

      id = R.id.dialpad5_parent;
      LinearLayout dialpad5Parent = ViewBindings.findChildViewById(rootView, id);
      if (dialpad5Parent == null) {
        break missingId;
      }

      id = R.id.dialpad6_parent;
      LinearLayout dialpad6Parent = ViewBindings.findChildViewById(rootView, id);
      if (dialpad6Parent == null) {
        break missingId;
      }

      id = R.id.dialpad7_parent;
      LinearLayout dialpad7Parent = ViewBindings.findChildViewById(rootView, id);
      if (dialpad7Parent == null) {
        break missingId;
      }

      id = R.id.dialpad8_parent;
      LinearLayout dialpad8Parent = ViewBindings.findChildViewById(rootView, id);
      if (dialpad8Parent == null) {
        break missingId;
      }

      id = R.id.dialpad9_parent;
      LinearLayout dialpad9Parent = ViewBindings.findChildViewById(rootView, id);
      if (dialpad9Parent == null) {
        break missingId;
      }

      // The lookups switch here from LinearLayout to RelativeLayout. The layout must keep this ID
      // on a RelativeLayout.
      id = R.id.dialpad_asterisk_parent;
      RelativeLayout dialpadAsteriskParent = ViewBindings.findChildViewById(rootView, id);
      if (dialpadAsteriskParent == null) {
        break missingId;
      }

      id = R.id.dialpad_layout_line1;
      LinearLayout dialpadLayoutLine1 = ViewBindings.findChildViewById(rootView, id);
      if (dialpadLayoutLine1 == null) {
        break missingId;
      }

      id = R.id.dialpad_layout_line2;
      LinearLayout dialpadLayoutLine2 = ViewBindings.findChildViewById(rootView, id);
      if (dialpadLayoutLine2 == null) {
        break missingId;
      }

      id = R.id.dialpad_layout_line3;
      LinearLayout dialpadLayoutLine3 = ViewBindings.findChildViewById(rootView, id);
      if (dialpadLayoutLine3 == null) {
        break missingId;
      }

      id = R.id.dialpad_layout_line4;
      LinearLayout dialpadLayoutLine4 = ViewBindings.findChildViewById(rootView, id);
      if (dialpadLayoutLine4 == null) {
        break missingId;
      }

      // This is the sixteenth and final check. Passing it means every required child exists.
      id = R.id.dialpad_sign_parent;
      RelativeLayout dialpadSignParent = ViewBindings.findChildViewById(rootView, id);
      if (dialpadSignParent == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly. Same-typed
      // neighbours such as dialpad1Parent and dialpad2Parent would swap without any compile error.
      return new LayoutDialViewBinding((LinearLayout) rootView, dialpad0Parent, dialpad1Parent,
          dialpad2Parent, dialpad3Parent, dialpad4Parent, dialpad5Parent, dialpad6Parent,
          dialpad7Parent, dialpad8Parent, dialpad9Parent, dialpadAsteriskParent, dialpadLayoutLine1,
          dialpadLayoutLine2, dialpadLayoutLine3, dialpadLayoutLine4, dialpadSignParent);
    }
    // getResourceName turns the numeric ID back into its package:type/entry name. For example, a
    // missing dialpad_sign_parent yields a message ending in id/dialpad_sign_parent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
