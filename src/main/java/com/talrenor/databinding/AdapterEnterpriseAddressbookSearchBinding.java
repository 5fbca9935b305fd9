/*
 * Binds the adapter_enterprise_addressbook_search layout, a ConstraintLayout root holding a check
 * box, several text views and a status FrameLayout; the root is also exposed again as itemLayout.
 * inflate builds the tree and defers to bind, which resolves nine children by id in a fixed order
 * and builds the binding only when every one is found. The first absent id ends the work with a
 * NullPointerException carrying that id's resource name, so later ids are never checked.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterEnterpriseAddressbookSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView departmentTextView;

  @NonNull
  public final TextView emailTextView;

  @NonNull
  public final TextView extensionTextView;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final TextView joinStatusTextView;

  @NonNull
  public final TextView msidnTextView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final FrameLayout statusViewGroup;

  @NonNull
  public final TextView tagTextView;

  /**
   * Takes every view already resolved; bind passes the same object as both rootView and
   * itemLayout.
   */
  public AdapterEnterpriseAddressbookSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBox, @NonNull TextView departmentTextView,
      @NonNull TextView emailTextView, @NonNull TextView extensionTextView,
      @NonNull ConstraintLayout itemLayout, @NonNull TextView joinStatusTextView,
      @NonNull TextView msidnTextView, @NonNull TextView nameTextView,
      @NonNull FrameLayout statusViewGroup, @NonNull TextView tagTextView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.departmentTextView = departmentTextView;
    this.emailTextView = emailTextView;
    this.extensionTextView = extensionTextView;
    this.itemLayout = itemLayout;
    this.joinStatusTextView = joinStatusTextView;
    this.msidnTextView = msidnTextView;
    this.nameTextView = nameTextView;
    this.statusViewGroup = statusViewGroup;
    this.tagTextView = tagTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEnterpriseAddressbookSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEnterpriseAddressbookSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so the inflater returns the root itself, and it is attached
    // by hand only when asked. In that case parent must be non-null.
    View root = inflater.inflate(R.layout.adapter_enterprise_addressbook_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEnterpriseAddressbookSearchBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Lookups run checkBox, departmentTextView, emailTextView, extensionTextView, then the rest.
      // If emailTextView is missing, id holds R.id.emailTextView when the block is left and the
      // later ids go unchecked.
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.departmentTextView;
      TextView departmentTextView = ViewBindings.findChildViewById(rootView, id);
      if (departmentTextView == null) {
        break missingId;
      }

      id = R.id.emailTextView;
      TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTextView == null) {
        break missingId;
      }

      id = R.id.extensionTextView;
      TextView extensionTextView = ViewBindings.findChildViewById(rootView, id);
      if (extensionTextView == null) {
        break missingId;
      }

      // itemLayout is the root cast to ConstraintLayout rather than a lookup, so it never breaks
      // out of the block and leaves id unchanged. A root of another type throws ClassCastException
      // here, after the first four lookups.
      ConstraintLayout itemLayout = (ConstraintLayout) rootView;

      id = R.id.joinStatusTextView;
      TextView joinStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (joinStatusTextView == null) {
        break missingId;
      }

      id = R.id.msidnTextView;
      TextView msidnTextView = ViewBindings.findChildViewById(rootView, id);
      if (msidnTextView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.statusViewGroup;
      FrameLayout statusViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (statusViewGroup == null) {
        break missingId;
      }

      id = R.id.tagTextView;
      TextView tagTextView = ViewBindings.findChildViewById(rootView, id);
      if (tagTextView == null) {
        break missingId;
      }

      // This second cast of rootView targets the same type as itemLayout, so both fields hold one
      // object.
      return new AdapterEnterpriseAddressbookSearchBinding((ConstraintLayout) rootView, checkBox,
          departmentTextView, emailTextView, extensionTextView, itemLayout, joinStatusTextView,
          msidnTextView, nameTextView, statusViewGroup, tagTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
