/*
 * Wraps the views of the fragment_schedule_campaign_list layout in one object with a final field
 * for each required child, so callers never do their own lookups. Both inflate overloads build the
 * view tree and hand its root to bind. bind finds each child by id in a fixed order and stops at
 * the first one that is absent. The title area is kept as a LayoutCelebrityToolbarBinding built
 * from the found view, not as a bare view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;

public final class FragmentScheduleCampaignListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final CheckableButton hasBeenSentButton;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressLayout;

  /**
   * Holds a nested binding rather than a view, so the toolbar's own children are reached through
   * this object's fields.
   */
  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  @NonNull
  public final CheckableButton toBeSendButton;

  public FragmentScheduleCampaignListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyView, @NonNull CheckableButton hasBeenSentButton,
      @NonNull RecyclerView listView, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressLayout, @NonNull LayoutCelebrityToolbarBinding titleLayout,
      @NonNull CheckableButton toBeSendButton) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.hasBeenSentButton = hasBeenSentButton;
    this.listView = listView;
    this.progress = progress;
    this.progressLayout = progressLayout;
    this.titleLayout = titleLayout;
    this.toBeSendButton = toBeSendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleCampaignListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleCampaignListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the parent only supplies layout
    // params and the addView below does the attaching; in that case parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_schedule_campaign_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleCampaignListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // id is set before each search, so a break leaves it naming the first absent view and skips
    // every later lookup. For example, if emptyView is found but hasBeenSentButton is not, the
    // exception names R.id.hasBeenSentButton and listView is never searched.
    missingId: {
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.hasBeenSentButton;
      CheckableButton hasBeenSentButton = ViewBindings.findChildViewById(rootView, id);
      if (hasBeenSentButton == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      id = R.id.toBeSendButton;
      CheckableButton toBeSendButton = ViewBindings.findChildViewById(rootView, id);
      if (toBeSendButton == null) {
        break missingId;
      }

      // The layout root itself must be a LinearLayout, or this cast throws ClassCastException even
      // though every child was found.
      return new FragmentScheduleCampaignListBinding((LinearLayout) rootView, emptyView,
          hasBeenSentButton, listView, progress, progressLayout, binding_titleLayout,
          toBeSendButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // the id by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
