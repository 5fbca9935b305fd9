/*
 * Binds the fragment_settting_giftplus layout's back button, two other buttons, a TextView and a
 * title layout to typed fields. inflate creates the tree from that layout and hands its root to
 * bind. bind checks the five children in a fixed order and throws a NullPointerException naming
 * the first absent id. Otherwise it returns a binding whose getRoot is that same root.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

@SuppressWarnings("UnusedDeclaration")
public final class FragmentSetttingGiftplusBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView myGiftBadgeCountTextView;

  @NonNull
  public final Button myGiftBoxButton;

  @NonNull
  public final Button purchaseRecordButton;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Arguments follow this parameter order, not the field order: rootView comes fourth and
   * myGiftBadgeCountTextView last. The three Button parameters can be swapped without a compile
   * error, so their order must be kept by hand, as bind does.
   */
  public FragmentSetttingGiftplusBinding(@NonNull Button backButton,
      @NonNull Button myGiftBoxButton, @NonNull Button purchaseRecordButton,
      @NonNull LinearLayout rootView, @NonNull RelativeLayout titleLayout,
      @NonNull TextView myGiftBadgeCountTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.myGiftBadgeCountTextView = myGiftBadgeCountTextView;
    this.myGiftBoxButton = myGiftBoxButton;
    this.purchaseRecordButton = purchaseRecordButton;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetttingGiftplusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetttingGiftplusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root that bind needs. Any parent only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_settting_giftplus, parent, false);
    // A null parent combined with attachToParent true fails here at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetttingGiftplusBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id names it in the exception.
    int id;
    // Lookups run in field order, and that order decides the reported id. With myGiftBoxButton and
    // purchaseRecordButton both absent, the message names myGiftBoxButton.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.myGiftBadgeCountTextView;
      TextView myGiftBadgeCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (myGiftBadgeCountTextView == null) {
        break missingId;
      }

      id = R.id.myGiftBoxButton;
      Button myGiftBoxButton = ViewBindings.findChildViewById(rootView, id);
      if (myGiftBoxButton == null) {
        break missingId;
      }

      id = R.id.purchaseRecordButton;
      Button purchaseRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseRecordButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five children are found, and throws
      // ClassCastException if it is any other type.
      return new FragmentSetttingGiftplusBinding(backButton, myGiftBoxButton, purchaseRecordButton,
          (LinearLayout) rootView, titleLayout, myGiftBadgeCountTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
