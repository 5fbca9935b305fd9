/*
 * Binds the schedule-campaign-edit layout: a RelativeLayout root with add, edit and delete
 * buttons, a description text, two LinearLayouts and two included sub-layouts held as their own
 * binding objects. inflate hands the root to bind, which checks each child in a fixed order and
 * returns an instance only when every one was found. Otherwise it throws a NullPointerException
 * naming the missing id. rootLayout and rootView refer to one object.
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

public final class FragmentScheduleCampaignEditBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button addMessageButton;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final Button editButton;

  @NonNull
  public final LinearLayout messageLayout;

  /**
   * Taken from the root view by cast in bind, so it is rootView under a second name, and changes
   * made through one show on the other.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final FragmentScheduleTimeDateFieldBinding scheduleCommonField;

  /**
   * Not a view but a binding for the included toolbar sub-layout found under the id titleLayout;
   * its views are reached through this object.
   */
  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  public FragmentScheduleCampaignEditBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addMessageButton, @NonNull LinearLayout buttonLayout,
      @NonNull Button deleteButton, @NonNull TextView description, @NonNull Button editButton,
      @NonNull LinearLayout messageLayout, @NonNull RelativeLayout rootLayout,
      @NonNull FragmentScheduleTimeDateFieldBinding scheduleCommonField,
      @NonNull LayoutCelebrityToolbarBinding titleLayout) {
    this.rootView = rootView;
    this.addMessageButton = addMessageButton;
    this.buttonLayout = buttonLayout;
    this.deleteButton = deleteButton;
    this.description = description;
    this.editButton = editButton;
    this.messageLayout = messageLayout;
    this.rootLayout = rootLayout;
    this.scheduleCommonField = scheduleCommonField;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleCampaignEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no LayoutParams until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleCampaignEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the layout's own root, which bind
    // needs for its cast; attaching to parent is then explicit and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_schedule_campaign_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleCampaignEditBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error.
    int id;
    missingId: {
      id = R.id.addMessageButton;
      Button addMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (addMessageButton == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.editButton;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.messageLayout;
      LinearLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      // The root itself is rootLayout, so it is cast instead of searched for; a root of another
      // type throws ClassCastException before the include lookups run.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.schedule_common_field;
      // The include's container is fetched as a plain View and then handed to the sub-layout's
      // binding class for typed access to its children.
      View scheduleCommonField = ViewBindings.findChildViewById(rootView, id);
      if (scheduleCommonField == null) {
        break missingId;
      }
      FragmentScheduleTimeDateFieldBinding binding_scheduleCommonField = FragmentScheduleTimeDateFieldBinding.bind(scheduleCommonField);

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      return new FragmentScheduleCampaignEditBinding((RelativeLayout) rootView, addMessageButton,
          buttonLayout, deleteButton, description, editButton, messageLayout, rootLayout,
          binding_scheduleCommonField, binding_titleLayout);
    }
    // If the first six children exist but schedule_common_field does not, id holds that id at the
    // break, and the message ends with a name of the form package:id/schedule_common_field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
