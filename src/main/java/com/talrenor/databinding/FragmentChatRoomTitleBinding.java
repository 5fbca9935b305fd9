/*
 * Binds the views of the fragment_chat_room_title layout to typed fields, so callers reach each
 * view without their own lookups. Either inflate overload builds the view tree and passes it to
 * bind. bind finds each required child by resource id and throws, naming the first missing id, if
 * any is absent. Otherwise it passes all fourteen views to the constructor, and getRoot returns
 * the top RelativeLayout for the caller to show.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentChatRoomTitleBinding implements ViewBinding {
  /**
   * Top view of the inflated layout; bind casts the view it is given to RelativeLayout, so a root
   * of another type throws ClassCastException there.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView badgeCount;

  @NonNull
  public final FrameLayout badgeCountView;

  @NonNull
  public final ImageView blockPushIcon;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnQuery;

  @NonNull
  public final ImageButton btnSetting;

  @NonNull
  public final TextView memberCount;

  @NonNull
  public final TextView settingBadgeCount;

  @NonNull
  public final FrameLayout settingLayout;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final LinearLayout titleTextContainer;

  public FragmentChatRoomTitleBinding(@NonNull RelativeLayout rootView, @NonNull TextView badgeCount,
      @NonNull FrameLayout badgeCountView, @NonNull ImageView blockPushIcon,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnQuery, @NonNull ImageButton btnSetting,
      @NonNull TextView memberCount, @NonNull TextView settingBadgeCount,
      @NonNull FrameLayout settingLayout, @NonNull TextView status, @NonNull TextView title,
      @NonNull RelativeLayout titleLayout, @NonNull LinearLayout titleTextContainer) {
    // References are stored as given with no checks; bind is the path that makes sure each one is
    // non-null first.
    this.rootView = rootView;
    this.badgeCount = badgeCount;
    this.badgeCountView = badgeCountView;
    this.blockPushIcon = blockPushIcon;
    this.btnBack = btnBack;
    this.btnQuery = btnQuery;
    this.btnSetting = btnSetting;
    this.memberCount = memberCount;
    this.settingBadgeCount = settingBadgeCount;
    this.settingLayout = settingLayout;
    this.status = status;
    this.title = title;
    this.titleLayout = titleLayout;
    this.titleTextContainer = titleTextContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatRoomTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is not attached; the
    // caller must add getRoot to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatRoomTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params from it, but
    // attaching is always false here and is left to the addView below.
    View root = inflater.inflate(R.layout.fragment_chat_room_title, parent, false);
    // A true flag with a null parent throws NullPointerException, since addView is called on
    // parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatRoomTitleBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break out of the labeled block it still holds the id that
    // failed, which the code after the block turns into a name.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first missing view, so only the earliest
      // absent id is reported; with both status and title missing, the message names status.
      id = R.id.badge_count;
      TextView badgeCount = ViewBindings.findChildViewById(rootView, id);
      if (badgeCount == null) {
        break missingId;
      }

      id = R.id.badgeCountView;
      FrameLayout badgeCountView = ViewBindings.findChildViewById(rootView, id);
      if (badgeCountView == null) {
        break missingId;
      }

      id = R.id.block_push_icon;
      ImageView blockPushIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockPushIcon == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnQuery;
      ImageButton btnQuery = ViewBindings.findChildViewById(rootView, id);
      if (btnQuery == null) {
        break missingId;
      }

      id = R.id.btn_setting;
      ImageButton btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.member_count;
      TextView memberCount = ViewBindings.findChildViewById(rootView, id);
      if (memberCount == null) {
        break missingId;
      }

      id = R.id.settingBadgeCount;
      TextView settingBadgeCount = ViewBindings.findChildViewById(rootView, id);
      if (settingBadgeCount == null) {
        break missingId;
      }

      id = R.id.settingLayout;
      FrameLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingLayout == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.title_text_container;
      LinearLayout titleTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleTextContainer == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view; the root must be a RelativeLayout
      // for this cast to pass.
      return new FragmentChatRoomTitleBinding((RelativeLayout) rootView, badgeCount, badgeCountView,
          blockPushIcon, btnBack, btnQuery, btnSetting, memberCount, settingBadgeCount,
          settingLayout, status, title, titleLayout, titleTextContainer);
    }
    // getResourceName gives the full package:type/entry name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
