/*
 * Maps the adapter_schedule_campaign_list_item layout to a binding of its RelativeLayout root and
 * four required children. inflate creates the root detached, and bind fills the fields. itemLayout
 * comes from the root itself, while the other views come from id lookups. The first missing id
 * ends the lookups with a NullPointerException that names it.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterScheduleCampaignListItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * This is the same object as rootView, because both fields receive the root passed to bind.
   */
  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ShapeableImageView photoView;

  @NonNull
  public final TextView sendTimeText;

  @NonNull
  public final TextView targetText;

  public AdapterScheduleCampaignListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemLayout, @NonNull TextView messageText,
      @NonNull ShapeableImageView photoView, @NonNull TextView sendTimeText,
      @NonNull TextView targetText) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.messageText = messageText;
    this.photoView = photoView;
    this.sendTimeText = sendTimeText;
    this.targetText = targetText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterScheduleCampaignListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterScheduleCampaignListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the return value stays the new root. The parent only shapes its
    // layout params.
    View root = inflater.inflate(R.layout.adapter_schedule_campaign_list_item, parent, false);
    if (attachToParent) {
      // Adding happens before bind, so if a view is missing from the layout, the inflated root is
      // still left inside parent when bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterScheduleCampaignListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast first, so a root that is not a RelativeLayout throws ClassCastException
      // before any child is searched.
      RelativeLayout itemLayout = (RelativeLayout) rootView;

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.photoView;
      ShapeableImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.sendTimeText;
      TextView sendTimeText = ViewBindings.findChildViewById(rootView, id);
      if (sendTimeText == null) {
        break missingId;
      }

      id = R.id.targetText;
      TextView targetText = ViewBindings.findChildViewById(rootView, id);
      if (targetText == null) {
        break missingId;
      }

      return new AdapterScheduleCampaignListItemBinding((RelativeLayout) rootView, itemLayout,
          messageText, photoView, sendTimeText, targetText);
    }
    // Reached with id set to the lookup that failed. For example, if messageText was found but
    // photoView is absent, the message names R.id.photoView's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
