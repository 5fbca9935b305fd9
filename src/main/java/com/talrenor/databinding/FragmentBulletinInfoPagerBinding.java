/*
 * Connects fragment_bulletin_info_pager: a back button, a progress container, a title and a
 * ViewPager2 under a RelativeLayout root. inflate builds the view tree and bind resolves the four
 * children by id. Callers therefore get either a fully checked binding or an exception that names
 * the first missing view. The binding keeps only final references to views owned by the inflated
 * tree.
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
import androidx.viewpager2.widget.ViewPager2;

import com.talrenor.R;

/**
 * Binding for fragment_bulletin_info_pager, the pager of one target's bulletins.
 */
public final class FragmentBulletinInfoPagerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Public, and it takes its arguments as given, running none of the id checks that bind does.
   */
  public FragmentBulletinInfoPagerBinding(@NonNull RelativeLayout rootView, @NonNull Button backButton, @NonNull LinearLayout progressContainer, @NonNull TextView titleTextView, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.progressContainer = progressContainer;
    this.titleTextView = titleTextView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBulletinInfoPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBulletinInfoPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added through addView only when attachToParent is true; passing
    // true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.fragment_bulletin_info_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBulletinInfoPagerBinding bind(@NonNull View rootView) {
    // The id of the first bound view that is missing, for the message below.
    int id;
    // Lookup order is backButton, progressContainer, titleTextView, viewPager. Only the first
    // missing one is reported, because each break skips the rest of the block.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has passed; a root that is not a
      // RelativeLayout throws ClassCastException.
      return new FragmentBulletinInfoPagerBinding((RelativeLayout) rootView, backButton, progressContainer, titleTextView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
