/*
 * Inflates the gift barcode layout, or wraps a view tree already inflated from it, and keeps the
 * root RelativeLayout plus six of its children in final fields. Both inflate overloads funnel into
 * bind, which looks the children up by id in a fixed order. It either builds the holder or throws
 * for the first id it cannot find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentGiftBarcodeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final ImageView barcodeImageView;

  @NonNull
  public final RelativeLayout barcodeLayout;

  @NonNull
  public final TextView barcodeTextView;

  @NonNull
  public final ImageView barcodeTitleImageView;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentGiftBarcodeBinding(@NonNull RelativeLayout rootView, @NonNull Button backButton,
      @NonNull ImageView barcodeImageView, @NonNull RelativeLayout barcodeLayout,
      @NonNull TextView barcodeTextView, @NonNull ImageView barcodeTitleImageView,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.barcodeImageView = barcodeImageView;
    this.barcodeLayout = barcodeLayout;
    this.barcodeTextView = barcodeTextView;
    this.barcodeTitleImageView = barcodeTitleImageView;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to take layout params from, and the root comes
    // back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root rather than the
    // parent. With the flag set, bind would be handed the parent instead.
    View root = inflater.inflate(R.layout.fragment_gift_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftBarcodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still set to the id being searched, so the
    // constructor call is skipped.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.barcodeImageView;
      ImageView barcodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageView == null) {
        break missingId;
      }

      id = R.id.barcodeLayout;
      RelativeLayout barcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (barcodeLayout == null) {
        break missingId;
      }

      id = R.id.barcodeTextView;
      TextView barcodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTextView == null) {
        break missingId;
      }

      id = R.id.barcodeTitleImageView;
      ImageView barcodeTitleImageView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTitleImageView == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // If the layout's top element is not a RelativeLayout, this cast throws ClassCastException
      // even though every child was found.
      return new FragmentGiftBarcodeBinding((RelativeLayout) rootView, backButton, barcodeImageView,
          barcodeLayout, barcodeTextView, barcodeTitleImageView, titleLayout);
    }
    // Reached only through a break. getResourceName yields a name such as package:id/barcodeLayout
    // when the third lookup is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
