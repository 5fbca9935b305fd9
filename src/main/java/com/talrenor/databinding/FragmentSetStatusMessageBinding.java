/*
 * Binds the views of R.layout.fragment_set_status_message to typed final fields, among them nine
 * Button fields, statusMessage1 to statusMessage9. Each inflate overload builds the tree and
 * passes its root to bind, which looks up fifteen required children by id in a fixed order and
 * only then calls the constructor. bind can also wrap a tree inflated elsewhere. The first child
 * not found aborts bind with a NullPointerException carrying that id's resource name, so every
 * field of a returned instance is set.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentSetStatusMessageBinding implements ViewBinding {
  /**
   * The exact view passed to bind, cast to LinearLayout and returned by getRoot; the other fields
   * are all views found beneath it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView currentStatusTextView;

  @NonNull
  public final RelativeLayout headshotArea;

  @NonNull
  public final ImageView headshotImageView;

  /**
   * The nine statusMessage buttons are separate fields, not an array, so code that treats them as
   * a group must name each one.
   */
  @NonNull
  public final Button statusMessage1;

  @NonNull
  public final Button statusMessage2;

  @NonNull
  public final Button statusMessage3;

  @NonNull
  public final Button statusMessage4;

  @NonNull
  public final Button statusMessage5;

  @NonNull
  public final Button statusMessage6;

  @NonNull
  public final Button statusMessage7;

  @NonNull
  public final Button statusMessage8;

  @NonNull
  public final Button statusMessage9;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Takes sixteen views in the same order bind passes them. Several share a type (ten Buttons, two
   * TextViews, two RelativeLayouts), so swapping two of these arguments compiles but binds the
   * wrong view.
   */
  public FragmentSetStatusMessageBinding(@NonNull LinearLayout rootView,
      @NonNull Button backButton, @NonNull TextView currentStatusTextView,
      @NonNull RelativeLayout headshotArea, @NonNull ImageView headshotImageView,
      @NonNull Button statusMessage1, @NonNull Button statusMessage2, @NonNull Button statusMessage3,
      @NonNull Button statusMessage4, @NonNull Button statusMessage5, @NonNull Button statusMessage6,
      @NonNull Button statusMessage7, @NonNull Button statusMessage8, @NonNull Button statusMessage9,
      @NonNull TextView statusTextView, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.currentStatusTextView = currentStatusTextView;
    this.headshotArea = headshotArea;
    this.headshotImageView = headshotImageView;
    this.statusMessage1 = statusMessage1;
    this.statusMessage2 = statusMessage2;
    this.statusMessage3 = statusMessage3;
    this.statusMessage4 = statusMessage4;
    this.statusMessage5 = statusMessage5;
    this.statusMessage6 = statusMessage6;
    this.statusMessage7 = statusMessage7;
    this.statusMessage8 = statusMessage8;
    this.statusMessage9 = statusMessage9;
    this.statusTextView = statusTextView;
    this.titleLayout = titleLayout;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetStatusMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetStatusMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for its layout params; attaching is done by addView below, so the
    // same path also serves attachToParent false. attachToParent true with a null parent fails at
    // addView with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_set_status_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetStatusMessageBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id still in 'id'.
    int id;
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.currentStatusTextView;
      TextView currentStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentStatusTextView == null) {
        break missingId;
      }

      // headshotArea and headshotImageView are each searched from rootView, not one inside the
      // other, so either may sit anywhere under the root.
      id = R.id.headshotArea;
      RelativeLayout headshotArea = ViewBindings.findChildViewById(rootView, id);
      if (headshotArea == null) {
        break missingId;
      }

      id = R.id.headshotImageView;
      ImageView headshotImageView = ViewBindings.findChildViewById(rootView, id);
      if (headshotImageView == null) {
        break missingId;
      }

      // Lookups run in field order. If statusMessage3 and statusMessage7 are both absent, 'id'
      // holds statusMessage3's id when the break happens, so that one is reported.
      id = R.id.statusMessage1;
      Button statusMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage1 == null) {
        break missingId;
      }

      id = R.id.statusMessage2;
      Button statusMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage2 == null) {
        break missingId;
      }

      id = R.id.statusMessage3;
      Button statusMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage3 == null) {
        break missingId;
      }

      id = R.id.statusMessage4;
      Button statusMessage4 = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage4 == null) {
        break missingId;
      }

      id = R.id.statusMessage5;
      Button statusMessage5 = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage5 == null) {
        break missingId;
      }

      id = R.id.statusMessage6;
      Button statusMessage6 = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage6 == null) {
        break missingId;
      }

      id = R.id.statusMessage7;
      Button statusMessage7 = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage7 == null) {
        break missingId;
      }

      id = R.id.statusMessage8;
      Button statusMessage8 = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage8 == null) {
        break missingId;
      }

      id = R.id.statusMessage9;
      Button statusMessage9 = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage9 == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only if all fifteen lookups found a view; the cast throws ClassCastException when
      // the root is not a LinearLayout.
      return new FragmentSetStatusMessageBinding((LinearLayout) rootView, backButton,
          currentStatusTextView, headshotArea, headshotImageView, statusMessage1, statusMessage2,
          statusMessage3, statusMessage4, statusMessage5, statusMessage6, statusMessage7,
          statusMessage8, statusMessage9, statusTextView, titleLayout);
    }
    // getResourceName gives the full package:type/entry name for the id kept from the failed
    // lookup, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
