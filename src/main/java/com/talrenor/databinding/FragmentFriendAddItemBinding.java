/*
 * Gives typed, final references to the views of the fragment_friend_add_item layout, whose root is
 * a LinearLayout, so callers reach its buttons, the import switch and the sync views without
 * lookups of their own. Either inflate overload builds the view tree and passes its root to bind.
 * bind looks up the eleven required children by resource id and hands them, with the root, to the
 * constructor. An instance exists only once every child has been found; otherwise bind throws and
 * nothing partial is returned.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

public final class FragmentFriendAddItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnAddFriendViaQRCode;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnCreateOrJoinGroup;

  /**
   * The only btn-prefixed field typed as SwitchMaterial rather than Button, so it carries a
   * checked state; the layout must declare a SwitchMaterial or a subclass at this id, or bind
   * fails.
   */
  @NonNull
  public final SwitchMaterial btnImportContacts;

  @NonNull
  public final Button btnSearchFriend;

  @NonNull
  public final Button btnSyncFriend;

  @NonNull
  public final FrameLayout flSyncView;

  @NonNull
  public final Button inVisibleButton;

  @NonNull
  public final ImageView ivSyncView;

  @NonNull
  public final RelativeLayout rlSyncFriend;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentFriendAddItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAddFriendViaQRCode, @NonNull Button btnBack,
      @NonNull Button btnCreateOrJoinGroup, @NonNull SwitchMaterial btnImportContacts,
      @NonNull Button btnSearchFriend, @NonNull Button btnSyncFriend,
      @NonNull FrameLayout flSyncView, @NonNull Button inVisibleButton,
      @NonNull ImageView ivSyncView, @NonNull RelativeLayout rlSyncFriend,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.btnAddFriendViaQRCode = btnAddFriendViaQRCode;
    this.btnBack = btnBack;
    this.btnCreateOrJoinGroup = btnCreateOrJoinGroup;
    this.btnImportContacts = btnImportContacts;
    this.btnSearchFriend = btnSearchFriend;
    this.btnSyncFriend = btnSyncFriend;
    this.flSyncView = flSyncView;
    this.inVisibleButton = inVisibleButton;
    this.ivSyncView = ivSyncView;
    this.rlSyncFriend = rlSyncFriend;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFriendAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFriendAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the returned view is the layout's own root rather than the
    // parent; the parent only supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_friend_add_item, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps bind working on the layout root; when attachToParent is true the
      // parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFriendAddItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // id is written before each lookup, so after a break it names the view that came back null: if
    // btnAddFriendViaQRCode is found but btnBack is not, the block exits with id equal to
    // R.id.btnBack and the message ends with btnBack's full resource name.
    missingId: {
      id = R.id.btnAddFriendViaQRCode;
      // The result type is inferred from the variable, so a view found under this id but of
      // another class throws ClassCastException here instead of breaking out.
      Button btnAddFriendViaQRCode = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFriendViaQRCode == null) {
        break missingId;
      }

      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCreateOrJoinGroup;
      Button btnCreateOrJoinGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateOrJoinGroup == null) {
        break missingId;
      }

      id = R.id.btnImportContacts;
      SwitchMaterial btnImportContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnImportContacts == null) {
        break missingId;
      }

      id = R.id.btnSearchFriend;
      Button btnSearchFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchFriend == null) {
        break missingId;
      }

      id = R.id.btnSyncFriend;
      Button btnSyncFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncFriend == null) {
        break missingId;
      }

      id = R.id.flSyncView;
      FrameLayout flSyncView = ViewBindings.findChildViewById(rootView, id);
      if (flSyncView == null) {
        break missingId;
      }

      id = R.id.inVisibleButton;
      Button inVisibleButton = ViewBindings.findChildViewById(rootView, id);
      if (inVisibleButton == null) {
        break missingId;
      }

      id = R.id.ivSyncView;
      ImageView ivSyncView = ViewBindings.findChildViewById(rootView, id);
      if (ivSyncView == null) {
        break missingId;
      }

      id = R.id.rlSyncFriend;
      RelativeLayout rlSyncFriend = ViewBindings.findChildViewById(rootView, id);
      if (rlSyncFriend == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new FragmentFriendAddItemBinding((LinearLayout) rootView, btnAddFriendViaQRCode,
          btnBack, btnCreateOrJoinGroup, btnImportContacts, btnSearchFriend, btnSyncFriend,
          flSyncView, inVisibleButton, ivSyncView, rlSyncFriend, titleLayout);
    }
    // getResourceName turns the integer id into its package:type/entry name, and the unchecked
    // NullPointerException passes up through inflate to whoever asked for the binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
