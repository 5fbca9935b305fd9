/*
 * Wraps the bottom variant of the key pad layout, rooted at a RelativeLayout, with the same
 * arrows, more button, RecyclerViews, progress bar, LinearLayout and tab panel as the key pad
 * binding plus one extra RelativeLayout named content. The inflate overloads read
 * layout_key_pad_bottom and then call bind, which fills all nine child fields or throws. The
 * fields are final and set once in the constructor, so a binding always reflects the view tree it
 * was built from.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class LayoutKeyPadBottomBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowLeft;

  @NonNull
  public final ImageView arrowRight;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final RecyclerView contentPanel;

  @NonNull
  public final ProgressBar promotionDownloadProgressBar;

  @NonNull
  public final LinearLayout promotionLayout;

  @NonNull
  public final RecyclerView tab;

  @NonNull
  public final RelativeLayout tabPanel;

  public LayoutKeyPadBottomBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrowLeft,
      @NonNull ImageView arrowRight, @NonNull ImageButton btnMore,
      @NonNull RelativeLayout content, @NonNull RecyclerView contentPanel,
      @NonNull ProgressBar promotionDownloadProgressBar, @NonNull LinearLayout promotionLayout,
      @NonNull RecyclerView tab, @NonNull RelativeLayout tabPanel) {
    this.rootView = rootView;
    this.arrowLeft = arrowLeft;
    this.arrowRight = arrowRight;
    this.btnMore = btnMore;
    this.content = content;
    this.contentPanel = contentPanel;
    this.promotionDownloadProgressBar = promotionDownloadProgressBar;
    this.promotionLayout = promotionLayout;
    this.tab = tab;
    this.tabPanel = tabPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutKeyPadBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent is given and nothing is attached, leaving placement to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeyPadBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here even when a parent exists; the parent only supplies layout
    // params, and the explicit addView below runs when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_key_pad_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeyPadBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order, each writing its id first, so the first missing view stops
      // the block and its id survives for the exception below.
      id = R.id.arrow_left;
      ImageView arrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft == null) {
        break missingId;
      }

      id = R.id.arrow_right;
      ImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      // content is resolved after btn_more and before content_panel; if content is missing, none
      // of the lookups after it run.
      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_panel;
      RecyclerView contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.promotionDownloadProgressBar;
      ProgressBar promotionDownloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (promotionDownloadProgressBar == null) {
        break missingId;
      }

      id = R.id.promotionLayout;
      LinearLayout promotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (promotionLayout == null) {
        break missingId;
      }

      id = R.id.tab;
      RecyclerView tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.tab_panel;
      RelativeLayout tabPanel = ViewBindings.findChildViewById(rootView, id);
      if (tabPanel == null) {
        break missingId;
      }

      // Casting rootView means this bind only accepts a RelativeLayout root; any other view type
      // fails with ClassCastException.
      return new LayoutKeyPadBottomBinding((RelativeLayout) rootView, arrowLeft, arrowRight, btnMore,
          content, contentPanel, promotionDownloadProgressBar, promotionLayout, tab, tabPanel);
    }
    // Converts the id of the first absent view to its resource name so the failure can be traced
    // to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
