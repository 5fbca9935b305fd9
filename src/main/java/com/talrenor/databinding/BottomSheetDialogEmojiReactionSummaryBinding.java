/*
 * Wraps the bottom_sheet_dialog_emoji_reaction_summary layout: a root LinearLayout with a close
 * button, a title, a TabLayout, a ViewPager2 and a ProgressBar, all kept in final fields. inflate
 * parses the layout and calls bind. bind finds each of the five children by id in order and throws
 * naming the first one that is missing. Any code that links the tabs to the pager or shows the
 * progress bar works on these fields after binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.talrenor.R;

/**
 * Views of the emoji reaction sheet: close button, title, one tab and one page per reaction, and the loading indicator.
 */
public final class BottomSheetDialogEmojiReactionSummaryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final ProgressBar progress;

  /**
   * Assigns the five views and the root as given, with no lookups or null checks. bind provides
   * those checks before calling it.
   */
  public BottomSheetDialogEmojiReactionSummaryBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibClose, @NonNull TextView tvTitle, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.tvTitle = tvTitle;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDialogEmojiReactionSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is created detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDialogEmojiReactionSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and the root is attached separately below. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.bottom_sheet_dialog_emoji_reaction_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDialogEmojiReactionSummaryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ibClose;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      // The view with this id must be a TabLayout. The lookup's generic return type is bound to
      // the declared variable type.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // All five lookups succeeded. The cast requires the layout's root to be a LinearLayout.
      return new BottomSheetDialogEmojiReactionSummaryBinding((LinearLayout) rootView, ibClose, tvTitle, tabLayout, viewPager, progress);
    }
    // With ibClose and tvTitle present but tabLayout absent, id is R.id.tabLayout. The message
    // names that id, and viewPager and progress are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
