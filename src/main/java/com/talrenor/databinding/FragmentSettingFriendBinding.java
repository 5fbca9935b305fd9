/*
 * Holds typed references to the views of the fragment_setting_friend layout, so callers can reach
 * its buttons, switch, layouts and image without repeated id lookups. There are two ways to get an
 * instance. The inflate methods build the view tree from that layout and pass its root to bind.
 * Callers can also call bind directly on a root that is already inflated. bind looks up each
 * required child by id and constructs the binding only when all of them are found. If a child is
 * absent, it throws a NullPointerException naming that id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

/**
 * Every field is final and is set once by the constructor. The constructor checks nothing itself,
 * so bind is the path that makes sure each view exists before one is built.
 */
@SuppressWarnings("UnusedDeclaration")
public final class FragmentSettingFriendBinding implements ViewBinding {
  /**
   * The top view of the layout: the root passed to bind, cast to LinearLayout. getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button blockMemberButton;

  /**
   * Typed as SwitchMaterial rather than Button. The element with this id must be that class or a
   * subclass, or bind throws ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final SwitchMaterial btnImportContacts;

  @NonNull
  public final RelativeLayout syncFriendArea;

  @NonNull
  public final Button syncFriendButton;

  @NonNull
  public final RelativeLayout syncFriendButtonArea;

  @NonNull
  public final Button syncFriendIconButton;

  @NonNull
  public final ImageView syncFriendImageView;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentSettingFriendBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull Button blockMemberButton, @NonNull SwitchMaterial btnImportContacts,
      @NonNull RelativeLayout syncFriendArea, @NonNull Button syncFriendButton,
      @NonNull RelativeLayout syncFriendButtonArea, @NonNull Button syncFriendIconButton,
      @NonNull ImageView syncFriendImageView, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.blockMemberButton = blockMemberButton;
    this.btnImportContacts = btnImportContacts;
    this.syncFriendArea = syncFriendArea;
    this.syncFriendButton = syncFriendButton;
    this.syncFriendButtonArea = syncFriendButtonArea;
    this.syncFriendIconButton = syncFriendIconButton;
    this.syncFriendImageView = syncFriendImageView;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container. The
    // three-argument form can supply one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view itself. If it did, inflate would return the
    // parent rather than the layout root, and bind would then search the wrong view. Any parent
    // given here only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_setting_friend, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingFriendBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id names it in the exception.
    int id;
    // id is set before each lookup, so after a break it still holds the id that failed. For
    // example, if blockMemberButton and titleLayout are both absent, the block exits at
    // blockMemberButton, and only that name is reported.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.blockMemberButton;
      Button blockMemberButton = ViewBindings.findChildViewById(rootView, id);
      if (blockMemberButton == null) {
        break missingId;
      }

      id = R.id.btnImportContacts;
      SwitchMaterial btnImportContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnImportContacts == null) {
        break missingId;
      }

      id = R.id.syncFriendArea;
      RelativeLayout syncFriendArea = ViewBindings.findChildViewById(rootView, id);
      if (syncFriendArea == null) {
        break missingId;
      }

      id = R.id.syncFriendButton;
      Button syncFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (syncFriendButton == null) {
        break missingId;
      }

      id = R.id.syncFriendButtonArea;
      RelativeLayout syncFriendButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (syncFriendButtonArea == null) {
        break missingId;
      }

      id = R.id.syncFriendIconButton;
      Button syncFriendIconButton = ViewBindings.findChildViewById(rootView, id);
      if (syncFriendIconButton == null) {
        break missingId;
      }

      id = R.id.syncFriendImageView;
      ImageView syncFriendImageView = ViewBindings.findChildViewById(rootView, id);
      if (syncFriendImageView == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new FragmentSettingFriendBinding((LinearLayout) rootView, backButton, blockMemberButton,
          btnImportContacts, syncFriendArea, syncFriendButton, syncFriendButtonArea,
          syncFriendIconButton, syncFriendImageView, titleLayout);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
