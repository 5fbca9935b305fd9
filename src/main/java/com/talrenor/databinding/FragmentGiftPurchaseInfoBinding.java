/*
 * Holds typed references to the views of the fragment_gift_purchase_info layout, so callers can
 * reach each one without repeated lookups. Callers start with one of the two inflate methods or
 * with bind. inflate creates the view tree from the layout and hands it to bind. bind finds every
 * required child by ID, wraps the included progress area in a DialogProgressbarMessageBinding, and
 * passes the results to the constructor. An instance keeps only the references it was given and
 * shares no other state, so it stays tied to that one inflated tree; if any required view is
 * missing, bind throws instead of returning a partly filled object.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
 * A view-binding class for the layout {@code fragment_gift_purchase_info.xml}.
 * You can use {@link #inflate} to inflate an instance of this view-binding class and its
 * associated layout.
 * You can use {@link #bind} to bind an instance of this view-binding class
 * to an already inflated view hierarchy.
 */
public final class FragmentGiftPurchaseInfoBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot. bind casts the view it receives to FrameLayout,
   * so the layout's root must be one.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearLayout carrierIdLinearLayout;

  @NonNull
  public final TextView carrierIdTextView;

  @NonNull
  public final LinearLayout carrierTypeLinearLayout;

  @NonNull
  public final TextView carrierTypeTextView;

  @NonNull
  public final LinearLayout doneeCodeLinearLayout;

  @NonNull
  public final TextView doneeCodeTextView;

  @NonNull
  public final LinearLayout doneeNameLinearLayout;

  @NonNull
  public final TextView doneeNameTextView;

  @NonNull
  public final TextView expireDateTextView;

  @NonNull
  public final ImageView giftExchangedImageView;

  @NonNull
  public final ImageView giftImageView;

  @NonNull
  public final TextView invoiceDateTextView;

  @NonNull
  public final TextView invoiceNumberTextView;

  @NonNull
  public final TextView invoiceTypeTextView;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Unlike the other fields this is a nested binding, not a View. Its own views are reached
   * through it, and its root is the view with ID progressBar.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final ImageView receiverMPImageView;

  @NonNull
  public final TextView receiverTextView;

  @NonNull
  public final Button resendButton;

  @NonNull
  public final TextView sendGiftNameTextView;

  @NonNull
  public final TextView sendTypeTextView;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tranDateTextView;

  @NonNull
  public final TextView tranIdTextView;

  @NonNull
  public final TextView tranPriceTextView;

  @NonNull
  public final TextView tranStateTextView;

  public FragmentGiftPurchaseInfoBinding(@NonNull FrameLayout rootView, @NonNull Button backButton,
      @NonNull LinearLayout carrierIdLinearLayout, @NonNull TextView carrierIdTextView,
      @NonNull LinearLayout carrierTypeLinearLayout, @NonNull TextView carrierTypeTextView,
      @NonNull LinearLayout doneeCodeLinearLayout, @NonNull TextView doneeCodeTextView,
      @NonNull LinearLayout doneeNameLinearLayout, @NonNull TextView doneeNameTextView,
      @NonNull TextView expireDateTextView, @NonNull ImageView giftExchangedImageView,
      @NonNull ImageView giftImageView, @NonNull TextView invoiceDateTextView,
      @NonNull TextView invoiceNumberTextView, @NonNull TextView invoiceTypeTextView,
      @NonNull LinearLayout linearLayout, @NonNull DialogProgressbarMessageBinding progressBar,
      @NonNull ImageView receiverMPImageView, @NonNull TextView receiverTextView,
      @NonNull Button resendButton, @NonNull TextView sendGiftNameTextView,
      @NonNull TextView sendTypeTextView, @NonNull RelativeLayout titleLayout,
      @NonNull TextView tranDateTextView, @NonNull TextView tranIdTextView,
      @NonNull TextView tranPriceTextView, @NonNull TextView tranStateTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.carrierIdLinearLayout = carrierIdLinearLayout;
    this.carrierIdTextView = carrierIdTextView;
    this.carrierTypeLinearLayout = carrierTypeLinearLayout;
    this.carrierTypeTextView = carrierTypeTextView;
    this.doneeCodeLinearLayout = doneeCodeLinearLayout;
    this.doneeCodeTextView = doneeCodeTextView;
    this.doneeNameLinearLayout = doneeNameLinearLayout;
    this.doneeNameTextView = doneeNameTextView;
    this.expireDateTextView = expireDateTextView;
    this.giftExchangedImageView = giftExchangedImageView;
    this.giftImageView = giftImageView;
    this.invoiceDateTextView = invoiceDateTextView;
    this.invoiceNumberTextView = invoiceNumberTextView;
    this.invoiceTypeTextView = invoiceTypeTextView;
    this.linearLayout = linearLayout;
    this.progressBar = progressBar;
    this.receiverMPImageView = receiverMPImageView;
    this.receiverTextView = receiverTextView;
    this.resendButton = resendButton;
    this.sendGiftNameTextView = sendGiftNameTextView;
    this.sendTypeTextView = sendTypeTextView;
    this.titleLayout = titleLayout;
    this.tranDateTextView = tranDateTextView;
    this.tranIdTextView = tranIdTextView;
    this.tranPriceTextView = tranPriceTextView;
    this.tranStateTextView = tranStateTextView;
  }

  /**
   * Returns the same FrameLayout passed to the constructor, which is the view a fragment would
   * hand back as its content.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere; the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentGiftPurchaseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so the root gets layout parameters suited to it,
   * while false keeps the inflater from attaching. The view is then attached here by hand, so the
   * returned root stays the inflated layout rather than the parent, which is what the inflater
   * returns when it attaches. When attachToParent is true, parent must not be null, or addView
   * throws a NullPointerException.
   */
  @NonNull
  public static FragmentGiftPurchaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gift_purchase_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Even a freshly inflated tree goes through bind, so a layout that lacks any required ID fails
    // here at once.
    return bind(root);
  }

  /**
   * Looks up each required view below rootView, checks it, and builds the binding.
   * ViewBindings.findChildViewById searches the children of rootView rather than rootView itself.
   */
  @NonNull
  public static FragmentGiftPurchaseInfoBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Each failed lookup leaves this labelled block, skipping the constructor call and reaching
    // the throw below. Lookups run in field order, so only the first missing view is reported. For
    // example, if both carrierIdTextView and tranStateTextView are absent, the message names
    // carrierIdTextView alone.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.carrierIdLinearLayout;
      LinearLayout carrierIdLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (carrierIdLinearLayout == null) {
        break missingId;
      }

      id = R.id.carrierIdTextView;
      TextView carrierIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (carrierIdTextView == null) {
        break missingId;
      }

      id = R.id.carrierTypeLinearLayout;
      LinearLayout carrierTypeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (carrierTypeLinearLayout == null) {
        break missingId;
      }

      id = R.id.carrierTypeTextView;
      TextView carrierTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (carrierTypeTextView == null) {
        break missingId;
      }

      id = R.id.doneeCodeLinearLayout;
      LinearLayout doneeCodeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (doneeCodeLinearLayout == null) {
        break missingId;
      }

      id = R.id.doneeCodeTextView;
      TextView doneeCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (doneeCodeTextView == null) {
        break missingId;
      }

      id = R.id.doneeNameLinearLayout;
      LinearLayout doneeNameLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (doneeNameLinearLayout == null) {
        break missingId;
      }

      id = R.id.doneeNameTextView;
      TextView doneeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (doneeNameTextView == null) {
        break missingId;
      }

      id = R.id.expireDateTextView;
      TextView expireDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (expireDateTextView == null) {
        break missingId;
      }

      id = R.id.giftExchangedImageView;
      ImageView giftExchangedImageView = ViewBindings.findChildViewById(rootView, id);
      if (giftExchangedImageView == null) {
        break missingId;
      }

      id = R.id.giftImageView;
      ImageView giftImageView = ViewBindings.findChildViewById(rootView, id);
      if (giftImageView == null) {
        break missingId;
      }

      id = R.id.invoiceDateTextView;
      TextView invoiceDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (invoiceDateTextView == null) {
        break missingId;
      }

      id = R.id.invoiceNumberTextView;
      TextView invoiceNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (invoiceNumberTextView == null) {
        break missingId;
      }

      id = R.id.invoiceTypeTextView;
      TextView invoiceTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (invoiceTypeTextView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Found as a plain View because it is the root of an included layout; it is then wrapped by
      // that layout's own binding below.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Wrapping happens before the remaining lookups, so the nested binding is built even if a
      // later view is missing and the whole call then throws.
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.receiverMPImageView;
      ImageView receiverMPImageView = ViewBindings.findChildViewById(rootView, id);
      if (receiverMPImageView == null) {
        break missingId;
      }

      id = R.id.receiverTextView;
      TextView receiverTextView = ViewBindings.findChildViewById(rootView, id);
      if (receiverTextView == null) {
        break missingId;
      }

      id = R.id.resendButton;
      Button resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.sendGiftNameTextView;
      TextView sendGiftNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftNameTextView == null) {
        break missingId;
      }

      id = R.id.sendTypeTextView;
      TextView sendTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendTypeTextView == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tranDateTextView;
      TextView tranDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (tranDateTextView == null) {
        break missingId;
      }

      id = R.id.tranIdTextView;
      TextView tranIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (tranIdTextView == null) {
        break missingId;
      }

      id = R.id.tranPriceTextView;
      TextView tranPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (tranPriceTextView == null) {
        break missingId;
      }

      id = R.id.tranStateTextView;
      TextView tranStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (tranStateTextView == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups pass. A root of any other type throws
      // ClassCastException at this point.
      return new FragmentGiftPurchaseInfoBinding((FrameLayout) rootView, backButton,
          carrierIdLinearLayout, carrierIdTextView, carrierTypeLinearLayout, carrierTypeTextView,
          doneeCodeLinearLayout, doneeCodeTextView, doneeNameLinearLayout, doneeNameTextView,
          expireDateTextView, giftExchangedImageView, giftImageView, invoiceDateTextView,
          invoiceNumberTextView, invoiceTypeTextView, linearLayout, binding_progressBar,
          receiverMPImageView, receiverTextView, resendButton, sendGiftNameTextView,
          sendTypeTextView, titleLayout, tranDateTextView, tranIdTextView, tranPriceTextView,
          tranStateTextView);
    }
    // getResourceName turns the numeric ID into its full resource name, in the form
    // package:type/entry, so the message is readable. It throws Resources.NotFoundException if the
    // ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked NullPointerException carrying that name, which
    // callers of inflate see as well.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
