/*
 * Gives typed access to the adapter_gif_purchase_history row, a RelativeLayout holding four text
 * views and two image views. inflate creates the views, and bind resolves them by id in
 * declaration order. bind builds the binding only when all six exist; otherwise it throws, naming
 * the first absent id. bind alone can also wrap a row whose views were inflated by other code.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterGifPurchaseHistoryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView dateTimeTextView;

  @NonNull
  public final TextView giveToTextView;

  @NonNull
  public final TextView itemNameTextView;

  @NonNull
  public final ImageView itemStatusImageView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final ImageView senderImageView;

  public AdapterGifPurchaseHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dateTimeTextView, @NonNull TextView giveToTextView,
      @NonNull TextView itemNameTextView, @NonNull ImageView itemStatusImageView,
      @NonNull TextView priceTextView, @NonNull ImageView senderImageView) {
    this.rootView = rootView;
    this.dateTimeTextView = dateTimeTextView;
    this.giveToTextView = giveToTextView;
    this.itemNameTextView = itemNameTextView;
    this.itemStatusImageView = itemStatusImageView;
    this.priceTextView = priceTextView;
    this.senderImageView = senderImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterGifPurchaseHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root carries no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterGifPurchaseHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when attachToParent is true, because the inflater would
    // then return the parent rather than the row root. The manual addView keeps the root as the
    // value bound below.
    View root = inflater.inflate(R.layout.adapter_gif_purchase_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterGifPurchaseHistoryBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // id is shared across all checks and rewritten before each one, which lets the single error
    // path after the block report the right view.
    missingId: {
      id = R.id.dateTimeTextView;
      TextView dateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeTextView == null) {
        break missingId;
      }

      id = R.id.giveToTextView;
      TextView giveToTextView = ViewBindings.findChildViewById(rootView, id);
      if (giveToTextView == null) {
        break missingId;
      }

      id = R.id.itemNameTextView;
      TextView itemNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemNameTextView == null) {
        break missingId;
      }

      id = R.id.itemStatusImageView;
      ImageView itemStatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemStatusImageView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.senderImageView;
      ImageView senderImageView = ViewBindings.findChildViewById(rootView, id);
      if (senderImageView == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order exactly. Several share the type
      // TextView or ImageView, so a swap would still compile.
      return new AdapterGifPurchaseHistoryBinding((RelativeLayout) rootView, dateTimeTextView,
          giveToTextView, itemNameTextView, itemStatusImageView, priceTextView, senderImageView);
    }
    // Only a failed lookup reaches here. The int id is resolved to its package:type/name text so
    // the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
