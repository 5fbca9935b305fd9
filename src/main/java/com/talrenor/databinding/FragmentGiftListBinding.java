/*
 * Wraps the fragment_gift_list layout in a binding object with one typed field per required child
 * view, including a nested DialogProgressbarMessageBinding for the progressBar view. The inflate
 * overloads create the view tree and pass its root to bind, and bind can also be called on a tree
 * that was inflated elsewhere. bind checks the ids in a fixed order and builds the binding only
 * when every one resolves. The first id that is absent stops the search and produces a
 * NullPointerException naming that id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talrenor.R;

public final class FragmentGiftListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ViewPager2 bannerGallery;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final ImageButton btnRecord;

  @NonNull
  public final TextView emptyText;

  /**
   * Holds a binding built from the progressBar view rather than the view itself, so callers work
   * through that binding's own members.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleBarPanel;

  @NonNull
  public final TextView tvBadgeCount;

  @NonNull
  public final ViewPager2 viewPager;

  public FragmentGiftListBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 bannerGallery, @NonNull Button btnBack, @NonNull ImageButton btnRecord,
      @NonNull TextView emptyText, @NonNull DialogProgressbarMessageBinding progressBar,
      @NonNull TabLayout tabLayout, @NonNull TextView title, @NonNull RelativeLayout titleBarPanel,
      @NonNull TextView tvBadgeCount, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bannerGallery = bannerGallery;
    this.btnBack = btnBack;
    this.btnRecord = btnRecord;
    this.emptyText = emptyText;
    this.progressBar = progressBar;
    this.tabLayout = tabLayout;
    this.title = title;
    this.titleBarPanel = titleBarPanel;
    this.tvBadgeCount = tvBadgeCount;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftListBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with a null parent; layout parameters on the root that depend on a
    // parent are then not applied, and the caller must add the result to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root can take its layout parameters, while the false flag keeps
    // the inflater from adding it; the explicit addView below then needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_gift_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id first, so a break leaves id on the missing view. Because the
    // lookups run in field order, the reported id is the earliest absent one, for example btnBack
    // before title when both are gone.
    missingId: {
      id = R.id.bannerGallery;
      ViewPager2 bannerGallery = ViewBindings.findChildViewById(rootView, id);
      if (bannerGallery == null) {
        break missingId;
      }

      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      ImageButton btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Found as a plain View and passed to DialogProgressbarMessageBinding.bind, which builds the
      // nested binding stored in progressBar; an exception thrown by that call does not go through
      // the missingId path here.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressBar = DialogProgressbarMessageBinding.bind(progressBar);

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar_panel;
      RelativeLayout titleBarPanel = ViewBindings.findChildViewById(rootView, id);
      if (titleBarPanel == null) {
        break missingId;
      }

      id = R.id.tvBadgeCount;
      TextView tvBadgeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeCount == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; a root of any other type throws
      // ClassCastException here, after every lookup has already succeeded.
      return new FragmentGiftListBinding((FrameLayout) rootView, bannerGallery, btnBack,
          btnRecord, emptyText, binding_progressBar, tabLayout, title, titleBarPanel, tvBadgeCount,
          viewPager);
    }
    // Reached only through a break, so id always names a view whose lookup returned null;
    // getResourceName gives its full name, such as one ending in id/title_bar_panel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
