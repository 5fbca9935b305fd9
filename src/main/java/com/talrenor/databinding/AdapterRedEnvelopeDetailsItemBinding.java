/*
 * Gives typed access to the LinearLayout root of the adapter_red_envelope_details_item layout and
 * to its six required child views. The inflate overloads inflate the layout detached, optionally
 * add it to a parent, then call bind. bind checks the ids in order from amountTextView to
 * titleTextView and stops at the first one it cannot find. Once built, the binding holds fixed
 * references and does no further lookups.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterRedEnvelopeDetailsItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final LinearLayout linearLayout4;

  /**
   * Typed as a plain ImageView, unlike image, so any ImageView subclass with this id satisfies the
   * lookup.
   */
  @NonNull
  public final ImageView rankingImage;

  @NonNull
  public final TextView titleTextView;

  public AdapterRedEnvelopeDetailsItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amountTextView, @NonNull TextView dateTextView,
      @NonNull ShapeableImageView image, @NonNull LinearLayout linearLayout4,
      @NonNull ImageView rankingImage, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.amountTextView = amountTextView;
    this.dateTextView = dateTextView;
    this.image = image;
    this.linearLayout4 = linearLayout4;
    this.rankingImage = rankingImage;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterRedEnvelopeDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterRedEnvelopeDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_red_envelope_details_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, before any
      // binding exists.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterRedEnvelopeDetailsItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.amountTextView;
      // Returns null when no view below rootView carries the id. The null check sends that case to
      // the error path instead of letting it crash later.
      TextView amountTextView = ViewBindings.findChildViewById(rootView, id);
      if (amountTextView == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.image;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.rankingImage;
      ImageView rankingImage = ViewBindings.findChildViewById(rootView, id);
      if (rankingImage == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The LinearLayout cast is done last, so a root of another type passes all six lookups and
      // then throws ClassCastException.
      return new AdapterRedEnvelopeDetailsItemBinding((LinearLayout) rootView, amountTextView,
          dateTextView, image, linearLayout4, rankingImage, titleTextView);
    }
    // Example: a layout lacking rankingImage reaches this line with id equal to R.id.rankingImage,
    // after the first four lookups have succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
