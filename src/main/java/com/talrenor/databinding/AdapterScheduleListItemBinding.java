/*
 * Wraps the adapter_schedule_list_item layout in a binding that exposes its RelativeLayout root, a
 * Button and eight other views as final fields. inflate builds the view tree and bind resolves it.
 * Eight child views come from id lookups in a fixed order, while itemLayout is the root itself,
 * cast partway through. After bind returns, the fields are fixed and no further lookups occur.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterScheduleListItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final RelativeLayout endLayout;

  @NonNull
  public final ShapeableImageView icon;

  /**
   * Holds the root object a second time, alongside rootView.
   */
  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView lastMsg;

  @NonNull
  public final TextView lastTime;

  @NonNull
  public final TextView memberCount;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nameLayout;

  public AdapterScheduleListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnDelete, @NonNull RelativeLayout endLayout,
      @NonNull ShapeableImageView icon, @NonNull RelativeLayout itemLayout,
      @NonNull TextView lastMsg, @NonNull TextView lastTime, @NonNull TextView memberCount,
      @NonNull TextView name, @NonNull LinearLayout nameLayout) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.endLayout = endLayout;
    this.icon = icon;
    this.itemLayout = itemLayout;
    this.lastMsg = lastMsg;
    this.lastTime = lastTime;
    this.memberCount = memberCount;
    this.name = name;
    this.nameLayout = nameLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterScheduleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent. Passing attachToParent false keeps the null
    // parent from being dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterScheduleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the layout, so the returned root stays the item view
    // rather than becoming parent.
    View root = inflater.inflate(R.layout.adapter_schedule_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterScheduleListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Some field names differ from their ids: btnDelete is found under R.id.btn_delete, lastMsg
      // under R.id.last_msg, lastTime under R.id.last_time and memberCount under
      // R.id.member_count.
      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.endLayout;
      RelativeLayout endLayout = ViewBindings.findChildViewById(rootView, id);
      if (endLayout == null) {
        break missingId;
      }

      id = R.id.icon;
      ShapeableImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root cast comes after three lookups. With a root of the wrong type, a missing
      // btn_delete, endLayout or icon is reported as a missing view first. Only when those three
      // are found does ClassCastException occur here.
      RelativeLayout itemLayout = (RelativeLayout) rootView;

      id = R.id.last_msg;
      TextView lastMsg = ViewBindings.findChildViewById(rootView, id);
      if (lastMsg == null) {
        break missingId;
      }

      id = R.id.last_time;
      TextView lastTime = ViewBindings.findChildViewById(rootView, id);
      if (lastTime == null) {
        break missingId;
      }

      id = R.id.member_count;
      TextView memberCount = ViewBindings.findChildViewById(rootView, id);
      if (memberCount == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      return new AdapterScheduleListItemBinding((RelativeLayout) rootView, btnDelete, endLayout,
          icon, itemLayout, lastMsg, lastTime, memberCount, name, nameLayout);
    }
    // The message carries only the first absent id. For example, a layout lacking both last_time
    // and name reports last_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
