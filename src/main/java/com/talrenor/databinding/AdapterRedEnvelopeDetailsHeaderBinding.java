/*
 * Binds the eleven named child views of the adapter_red_envelope_details_header layout into public
 * final fields, and keeps the root as rootView. Both inflate overloads inflate the layout without
 * attaching it and pass the result to bind. bind looks up every id in a fixed order and builds the
 * binding only when all of them are found. A missing view raises a NullPointerException naming the
 * first absent id. The root's type is checked last, by the cast in the constructor call.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.ArcScrollHeader;

public final class AdapterRedEnvelopeDetailsHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout amountLayout;

  @NonNull
  public final TextView amountText;

  /**
   * The field is declared as ArcScrollHeader, so the view with this id in the layout must be that
   * class or a subclass of it, or bind throws ClassCastException.
   */
  @NonNull
  public final ArcScrollHeader arcScrollheader;

  @NonNull
  public final ShapeableImageView createrImage;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView enUnit;

  @NonNull
  public final LinearLayout mySelfLayout;

  @NonNull
  public final View myselfdiver;

  @NonNull
  public final TextView receiveCountText;

  @NonNull
  public final TextView transferDisplay;

  @NonNull
  public final TextView zhUnit;

  public AdapterRedEnvelopeDetailsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout amountLayout, @NonNull TextView amountText,
      @NonNull ArcScrollHeader arcScrollheader, @NonNull ShapeableImageView createrImage,
      @NonNull View divider, @NonNull TextView enUnit, @NonNull LinearLayout mySelfLayout,
      @NonNull View myselfdiver, @NonNull TextView receiveCountText,
      @NonNull TextView transferDisplay, @NonNull TextView zhUnit) {
    this.rootView = rootView;
    this.amountLayout = amountLayout;
    this.amountText = amountText;
    this.arcScrollheader = arcScrollheader;
    this.createrImage = createrImage;
    this.divider = divider;
    this.enUnit = enUnit;
    this.mySelfLayout = mySelfLayout;
    this.myselfdiver = myselfdiver;
    this.receiveCountText = receiveCountText;
    this.transferDisplay = transferDisplay;
    this.zhUnit = zhUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterRedEnvelopeDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // This equals inflating with no parent and no attachment, so the layout_ attributes on the
    // layout's root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterRedEnvelopeDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the returned root is the inflated LinearLayout
    // and not parent. The parent still supplies the layout params.
    View root = inflater.inflate(R.layout.adapter_red_envelope_details_header, parent, false);
    if (attachToParent) {
      // The view is attached before bind runs, so if bind throws, the inflated view is already
      // inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterRedEnvelopeDetailsHeaderBinding bind(@NonNull View rootView) {
    // id tracks the view being searched. Each step sets it before the lookup, so the error path
    // can name the view that failed.
    int id;
    missingId: {
      id = R.id.amountLayout;
      // A lookup returns null when no view below rootView has the id. A view whose type differs
      // from the local variable fails the implicit cast with ClassCastException.
      RelativeLayout amountLayout = ViewBindings.findChildViewById(rootView, id);
      if (amountLayout == null) {
        break missingId;
      }

      id = R.id.amountText;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.arcScrollheader;
      ArcScrollHeader arcScrollheader = ViewBindings.findChildViewById(rootView, id);
      if (arcScrollheader == null) {
        break missingId;
      }

      id = R.id.createrImage;
      ShapeableImageView createrImage = ViewBindings.findChildViewById(rootView, id);
      if (createrImage == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.enUnit;
      TextView enUnit = ViewBindings.findChildViewById(rootView, id);
      if (enUnit == null) {
        break missingId;
      }

      id = R.id.mySelfLayout;
      LinearLayout mySelfLayout = ViewBindings.findChildViewById(rootView, id);
      if (mySelfLayout == null) {
        break missingId;
      }

      id = R.id.myselfdiver;
      View myselfdiver = ViewBindings.findChildViewById(rootView, id);
      if (myselfdiver == null) {
        break missingId;
      }

      id = R.id.receiveCountText;
      TextView receiveCountText = ViewBindings.findChildViewById(rootView, id);
      if (receiveCountText == null) {
        break missingId;
      }

      id = R.id.transferDisplay;
      TextView transferDisplay = ViewBindings.findChildViewById(rootView, id);
      if (transferDisplay == null) {
        break missingId;
      }

      id = R.id.zhUnit;
      TextView zhUnit = ViewBindings.findChildViewById(rootView, id);
      if (zhUnit == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups succeed, so a wrong root type shows up as
      // ClassCastException rather than as the missing-view error.
      return new AdapterRedEnvelopeDetailsHeaderBinding((LinearLayout) rootView, amountLayout,
          amountText, arcScrollheader, createrImage, divider, enUnit, mySelfLayout, myselfdiver,
          receiveCountText, transferDisplay, zhUnit);
    }
    // Example: if amountText and zhUnit are both absent, the break at amountText's check leaves id
    // as R.id.amountText, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
