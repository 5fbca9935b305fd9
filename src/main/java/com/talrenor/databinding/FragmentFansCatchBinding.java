/*
 * Binds the get-more-fans layout to typed fields. `inflate` loads `R.layout.fragment_fans_catch`,
 * optionally adds it to a parent, and passes the root to `bind`. `bind` looks up each required
 * child by id and builds the binding. The title bar and loading row are included layouts, so
 * `bind` wraps each in its own binding class instead of keeping the raw view. A missing child
 * stops construction with a `NullPointerException` naming that id, so a caller gets either a
 * binding with every field set or no binding at all.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

/**
 * Views of the get-more-fans screen: title bar, the copy, QR code and share buttons and the loading row.
 */
public final class FragmentFansCatchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the binding built over the included toolbar view found at `R.id.titleLayout`, not that
   * view itself.
   */
  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  @NonNull
  public final Button copyButton;

  @NonNull
  public final Button qrCodeButton;

  @NonNull
  public final Button shareButton;

  /**
   * Holds the binding built over the view at `R.id.pbLoading`, so the loading row's own children
   * are reached through this object.
   */
  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  public FragmentFansCatchBinding(@NonNull LinearLayout rootView, @NonNull LayoutCelebrityToolbarBinding titleLayout, @NonNull Button copyButton, @NonNull Button qrCodeButton, @NonNull Button shareButton, @NonNull DialogProgressbarMessageBinding pbLoading) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.copyButton = copyButton;
    this.qrCodeButton = qrCodeButton;
    this.shareButton = shareButton;
    this.pbLoading = pbLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same `LinearLayout` given to the constructor, the top view of the inflated
    // layout.
    return rootView;
  }

  @NonNull
  public static FragmentFansCatchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and `false`, so the root gets no parent layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFansCatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to `false` even when a parent is given, so the parent only supplies
    // layout params here. Attaching happens explicitly below, and then `parent` must be non-null.
    View root = inflater.inflate(R.layout.fragment_fans_catch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFansCatchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookups run in this fixed order, so if both `copyButton` and `shareButton` are
      // missing, the exception names `copyButton`, the first one checked.
      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      id = R.id.copyButton;
      Button copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.qrCodeButton;
      Button qrCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      // The cast requires the layout's top view to be a `LinearLayout`; any other root type fails
      // here with `ClassCastException`.
      return new FragmentFansCatchBinding((LinearLayout) rootView, binding_titleLayout, copyButton, qrCodeButton, shareButton, binding_pbLoading);
    }
    // `getResourceName` turns the int id into its resource name, so the message shows a name
    // ending in `id/` plus the view's id name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
