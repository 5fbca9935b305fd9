/*
 * Holds typed references to the broadcast location layout: a preview image plus three included
 * sub-layouts, each wrapped in its own binding. inflate creates the layout and passes its root to
 * bind. bind looks up location_preview, then binds the member field, the loading panel and the
 * title bar in that order, and throws on the first missing id, so every field of a returned
 * instance is set.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentBroadcastLocationBinding implements ViewBinding {
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView locationPreview;

  @NonNull
  public final FragmentBroadcastFriendsChooseFieldBinding memberChooseField;

  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  @NonNull
  public final FragmentBroadcastTitleBarBinding titleBar;

  public FragmentBroadcastLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView locationPreview,
      @NonNull FragmentBroadcastFriendsChooseFieldBinding memberChooseField,
      @NonNull DialogProgressbarMessageBinding pbLoading,
      @NonNull FragmentBroadcastTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.locationPreview = locationPreview;
    this.memberChooseField = memberChooseField;
    this.pbLoading = pbLoading;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBroadcastLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back unattached, so the caller adds getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBroadcastLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends only LayoutParams during inflation. The following addView attaches the root
    // last among parent's children and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_broadcast_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastLocationBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view being searched. A break out of this block leaves it on the first missing
    // one for the exception after the block.
    missingId: {
      id = R.id.location_preview;
      ImageView locationPreview = ViewBindings.findChildViewById(rootView, id);
      if (locationPreview == null) {
        break missingId;
      }

      id = R.id.member_choose_field;
      View memberChooseField = ViewBindings.findChildViewById(rootView, id);
      if (memberChooseField == null) {
        break missingId;
      }
      // This nested bind throws its own missing-view exception before pbLoading or title_bar are
      // checked. For example, a missing target_title inside the field is reported first.
      FragmentBroadcastFriendsChooseFieldBinding binding_memberChooseField = FragmentBroadcastFriendsChooseFieldBinding.bind(memberChooseField);

      id = R.id.pbLoading;
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      FragmentBroadcastTitleBarBinding binding_titleBar = FragmentBroadcastTitleBarBinding.bind(titleBar);

      // The root is cast after every lookup succeeds, so a root that is not a RelativeLayout
      // throws ClassCastException only at this point.
      return new FragmentBroadcastLocationBinding((RelativeLayout) rootView, locationPreview,
          binding_memberChooseField, binding_pbLoading, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
