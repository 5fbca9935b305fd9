/*
 * Inflates the gift info layout, or wraps a tree already inflated from it. It holds a FrameLayout
 * root and twelve children: buttons, text views, a ScrollView, a ViewPager2, indicatorLayout and a
 * nested DialogProgressbarMessageBinding. Both inflate overloads lead to bind, which searches the
 * twelve ids in field order and throws a NullPointerException naming the first one absent. As a
 * result, a returned binding has every field filled.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.talrenor.R;

public final class FragmentGiftInfoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final Button giftBuyAButton;

  @NonNull
  public final Button giftBuyBButton;

  @NonNull
  public final LinearLayout giftInfoArea;

  @NonNull
  public final LinearLayout giftInfoContGroupLinearLayout;

  @NonNull
  public final TextView giftInfoContNameDescriptTextView;

  @NonNull
  public final ScrollView giftInfoScrollView;

  /**
   * If the view under this id is some other class, the typed assignment in bind throws
   * ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final ViewPager2 imageViewPager;

  @NonNull
  public final LinearLayout indicatorLayout;

  /**
   * A binding rather than a view, so its inner views are reached through progressBar's own fields.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Stores each reference unchecked. bind reaches this constructor only after all twelve lookups
   * return non-null.
   */
  public FragmentGiftInfoBinding(@NonNull FrameLayout rootView, @NonNull Button back,
      @NonNull Button giftBuyAButton, @NonNull Button giftBuyBButton,
      @NonNull LinearLayout giftInfoArea, @NonNull LinearLayout giftInfoContGroupLinearLayout,
      @NonNull TextView giftInfoContNameDescriptTextView, @NonNull ScrollView giftInfoScrollView,
      @NonNull ViewPager2 imageViewPager, @NonNull LinearLayout indicatorLayout,
      @NonNull DialogProgressbarMessageBinding progressBar, @NonNull TextView title,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.back = back;
    this.giftBuyAButton = giftBuyAButton;
    this.giftBuyBButton = giftBuyBButton;
    this.giftInfoArea = giftInfoArea;
    this.giftInfoContGroupLinearLayout = giftInfoContGroupLinearLayout;
    this.giftInfoContNameDescriptTextView = giftInfoContNameDescriptTextView;
    this.giftInfoScrollView = giftInfoScrollView;
    this.imageViewPager = imageViewPager;
    this.indicatorLayout = indicatorLayout;
    this.progressBar = progressBar;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root is returned detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root. With true it would return
    // parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_gift_info, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps the binding rooted at the inflated layout even after it joins
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Searches stop at the first gap. For example, with giftInfoScrollView and title both missing,
    // the message names giftInfoScrollView, the seventh id, and title is never looked for.
    missingId: {
      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.giftBuyAButton;
      Button giftBuyAButton = ViewBindings.findChildViewById(rootView, id);
      if (giftBuyAButton == null) {
        break missingId;
      }

      id = R.id.giftBuyBButton;
      Button giftBuyBButton = ViewBindings.findChildViewById(rootView, id);
      if (giftBuyBButton == null) {
        break missingId;
      }

      id = R.id.giftInfoArea;
      LinearLayout giftInfoArea = ViewBindings.findChildViewById(rootView, id);
      if (giftInfoArea == null) {
        break missingId;
      }

      id = R.id.giftInfoContGroupLinearLayout;
      LinearLayout giftInfoContGroupLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftInfoContGroupLinearLayout == null) {
        break missingId;
      }

      id = R.id.giftInfoContNameDescriptTextView;
      TextView giftInfoContNameDescriptTextView = ViewBindings.findChildViewById(rootView, id);
      if (giftInfoContNameDescriptTextView == null) {
        break missingId;
      }

      id = R.id.giftInfoScrollView;
      ScrollView giftInfoScrollView = ViewBindings.findChildViewById(rootView, id);
      if (giftInfoScrollView == null) {
        break missingId;
      }

      id = R.id.imageViewPager;
      ViewPager2 imageViewPager = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPager == null) {
        break missingId;
      }

      id = R.id.indicatorLayout;
      LinearLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // A plain View lookup, since only the binding built from it on the next statement is stored.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Two lookups remain after this, so the nested bind runs even when title or titleLayout
      // later turns out to be missing.
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after all twelve
      // children were found.
      return new FragmentGiftInfoBinding((FrameLayout) rootView, back, giftBuyAButton, giftBuyBButton,
          giftInfoArea, giftInfoContGroupLinearLayout, giftInfoContNameDescriptTextView,
          giftInfoScrollView, imageViewPager, indicatorLayout, binding_progressBar, title,
          titleLayout);
    }
    // getResourceName turns the id left by the failing lookup into package:id/name text for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
