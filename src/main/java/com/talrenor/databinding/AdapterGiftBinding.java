/*
 * Maps the adapter_gift layout onto final fields: two LinearLayout containers, an image view and
 * five text views under a RelativeLayout root. The inflate overloads produce the view tree and
 * delegate to bind, which looks up each child by id inside a labelled block. Any null lookup jumps
 * past the constructor to a single error path. The binding holds the view references and no other
 * state.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Implements ViewBinding so generic code can obtain the row root through getRoot without knowing
 * this layout.
 */
public final class AdapterGiftBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentNameLinearLayout;

  @NonNull
  public final LinearLayout contentPriceLinearLayout;

  @NonNull
  public final TextView giftActPriceTextView;

  @NonNull
  public final ImageView giftImageView;

  @NonNull
  public final TextView giftNameTextView;

  @NonNull
  public final TextView giftPriceTextView;

  @NonNull
  public final TextView priceMemoTextView;

  @NonNull
  public final TextView storeNameTextView;

  public AdapterGiftBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentNameLinearLayout,
      @NonNull LinearLayout contentPriceLinearLayout, @NonNull TextView giftActPriceTextView,
      @NonNull ImageView giftImageView, @NonNull TextView giftNameTextView,
      @NonNull TextView giftPriceTextView, @NonNull TextView priceMemoTextView,
      @NonNull TextView storeNameTextView) {
    this.rootView = rootView;
    this.contentNameLinearLayout = contentNameLinearLayout;
    this.contentPriceLinearLayout = contentPriceLinearLayout;
    this.giftActPriceTextView = giftActPriceTextView;
    this.giftImageView = giftImageView;
    this.giftNameTextView = giftNameTextView;
    this.giftPriceTextView = giftPriceTextView;
    this.priceMemoTextView = priceMemoTextView;
    this.storeNameTextView = storeNameTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the null-parent case of the
    // overload below never arises from here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, which keeps the inflater's return value
    // the row root. A caller passing true must also pass a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.adapter_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterGiftBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // The label lets every failed check share one exit. Breaking leaves id set to the view just
    // searched for, and the return inside the block is skipped.
    missingId: {
      id = R.id.contentNameLinearLayout;
      LinearLayout contentNameLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentNameLinearLayout == null) {
        break missingId;
      }

      id = R.id.contentPriceLinearLayout;
      LinearLayout contentPriceLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentPriceLinearLayout == null) {
        break missingId;
      }

      id = R.id.giftActPriceTextView;
      TextView giftActPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (giftActPriceTextView == null) {
        break missingId;
      }

      id = R.id.giftImageView;
      ImageView giftImageView = ViewBindings.findChildViewById(rootView, id);
      if (giftImageView == null) {
        break missingId;
      }

      id = R.id.giftNameTextView;
      TextView giftNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (giftNameTextView == null) {
        break missingId;
      }

      id = R.id.giftPriceTextView;
      TextView giftPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (giftPriceTextView == null) {
        break missingId;
      }

      id = R.id.priceMemoTextView;
      TextView priceMemoTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceMemoTextView == null) {
        break missingId;
      }

      id = R.id.storeNameTextView;
      TextView storeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (storeNameTextView == null) {
        break missingId;
      }

      // Nine arguments, several of the same type, must keep the constructor's parameter order. A
      // swapped pair of TextViews would compile and bind the wrong views.
      return new AdapterGiftBinding((RelativeLayout) rootView, contentNameLinearLayout,
          contentPriceLinearLayout, giftActPriceTextView, giftImageView, giftNameTextView,
          giftPriceTextView, priceMemoTextView, storeNameTextView);
    }
    // If giftImageView is missing, id holds R.id.giftImageView here, and the message ends with
    // that resource's package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
