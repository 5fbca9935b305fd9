/*
 * Holds typed references to the views of the fragment_setting_chat layout, including a nested
 * binding for an included sub-layout. The inflate overloads create the tree and delegate to bind.
 * bind finds each required view by id in a fixed order, binds the included section through
 * ViewRetrieveMessageBinding, and only then calls the constructor. Fields are final and set once,
 * so a binding always reflects the tree it was built from. A missing id aborts bind with a
 * NullPointerException carrying the resource name of the first absent view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

public final class FragmentSettingChatBinding implements ViewBinding {
  /**
   * Declared as FrameLayout because bind casts the layout root to that type. getRoot returns this
   * exact instance, which is the view a caller attaches or displays.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SwitchMaterial autoPlayGifButton;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button backupAndRevertChatRoomHistoryButton;

  @NonNull
  public final Button btChatRoomBackground;

  @NonNull
  public final SwitchMaterial btnUrlPreview;

  @NonNull
  public final Button chatRoomFontSizeButton;

  @NonNull
  public final TextView chatRoomFontSizeTextView;

  @NonNull
  public final Button clearChatRoomHistoryButton;

  @NonNull
  public final SwitchMaterial emojiNotificationButton;

  @NonNull
  public final Button groupMsgNotificationButton;

  @NonNull
  public final TextView groupMsgNotificationTextView;

  @NonNull
  public final Button hideChatRoomSettingButton;

  @NonNull
  public final TextView hideChatRoomTextView;

  @NonNull
  public final Button inAppRingtonButton;

  @NonNull
  public final TextView inAppRingtonTextView;

  @NonNull
  public final RelativeLayout inAppRingtoneLayout;

  @NonNull
  public final Button p2pMsgNotificationButton;

  @NonNull
  public final TextView p2pMsgNotificationTextView;

  @NonNull
  public final Button revertMessageHistoryButton;

  @NonNull
  public final RelativeLayout rlBadgeUpdateOnSilent;

  @NonNull
  public final SwitchMaterial switchBadgeUpdateOnSilent;

  @NonNull
  public final SwitchMaterial tagMeButton;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvChatRoomBackground;

  /**
   * Unlike the other fields, this is a binding object rather than a View. The included layout's
   * views are reached through it, and the include's root view is not stored here directly.
   */
  @NonNull
  public final ViewRetrieveMessageBinding viewRetrieveMessage;

  public FragmentSettingChatBinding(@NonNull FrameLayout rootView,
      @NonNull SwitchMaterial autoPlayGifButton, @NonNull Button backButton,
      @NonNull Button backupAndRevertChatRoomHistoryButton, @NonNull Button btChatRoomBackground,
      @NonNull SwitchMaterial btnUrlPreview, @NonNull Button chatRoomFontSizeButton,
      @NonNull TextView chatRoomFontSizeTextView, @NonNull Button clearChatRoomHistoryButton,
      @NonNull SwitchMaterial emojiNotificationButton, @NonNull Button groupMsgNotificationButton,
      @NonNull TextView groupMsgNotificationTextView, @NonNull Button hideChatRoomSettingButton,
      @NonNull TextView hideChatRoomTextView, @NonNull Button inAppRingtonButton,
      @NonNull TextView inAppRingtonTextView, @NonNull RelativeLayout inAppRingtoneLayout,
      @NonNull Button p2pMsgNotificationButton, @NonNull TextView p2pMsgNotificationTextView,
      @NonNull Button revertMessageHistoryButton, @NonNull RelativeLayout rlBadgeUpdateOnSilent,
      @NonNull SwitchMaterial switchBadgeUpdateOnSilent, @NonNull SwitchMaterial tagMeButton,
      @NonNull RelativeLayout titleLayout, @NonNull TextView tvChatRoomBackground,
      @NonNull ViewRetrieveMessageBinding viewRetrieveMessage) {
    this.rootView = rootView;
    this.autoPlayGifButton = autoPlayGifButton;
    this.backButton = backButton;
    this.backupAndRevertChatRoomHistoryButton = backupAndRevertChatRoomHistoryButton;
    this.btChatRoomBackground = btChatRoomBackground;
    this.btnUrlPreview = btnUrlPreview;
    this.chatRoomFontSizeButton = chatRoomFontSizeButton;
    this.chatRoomFontSizeTextView = chatRoomFontSizeTextView;
    this.clearChatRoomHistoryButton = clearChatRoomHistoryButton;
    this.emojiNotificationButton = emojiNotificationButton;
    this.groupMsgNotificationButton = groupMsgNotificationButton;
    this.groupMsgNotificationTextView = groupMsgNotificationTextView;
    this.hideChatRoomSettingButton = hideChatRoomSettingButton;
    this.hideChatRoomTextView = hideChatRoomTextView;
    this.inAppRingtonButton = inAppRingtonButton;
    this.inAppRingtonTextView = inAppRingtonTextView;
    this.inAppRingtoneLayout = inAppRingtoneLayout;
    this.p2pMsgNotificationButton = p2pMsgNotificationButton;
    this.p2pMsgNotificationTextView = p2pMsgNotificationTextView;
    this.revertMessageHistoryButton = revertMessageHistoryButton;
    this.rlBadgeUpdateOnSilent = rlBadgeUpdateOnSilent;
    this.switchBadgeUpdateOnSilent = switchBadgeUpdateOnSilent;
    this.tagMeButton = tagMeButton;
    this.titleLayout = titleLayout;
    this.tvChatRoomBackground = tvChatRoomBackground;
    this.viewRetrieveMessage = viewRetrieveMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, which leaves adding getRoot to a hierarchy
    // up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's root rather than
    // parent. When parent is given, it only shapes the root's layout params. This way bind
    // receives the correct view in both branches.
    View root = inflater.inflate(R.layout.fragment_setting_chat, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException, because
    // parent is not checked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingChatBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The label turns each failed lookup into a jump past the return. Reaching the code after the
    // block therefore always means id names a missing view.
    missingId: {
      // Order matters only for error reporting. For example, with hideChatRoomTextView and
      // tagMeButton both missing, the break fires at hideChatRoomTextView, the earlier lookup, and
      // that is the only id named.
      id = R.id.autoPlayGifButton;
      SwitchMaterial autoPlayGifButton = ViewBindings.findChildViewById(rootView, id);
      if (autoPlayGifButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backupAndRevertChatRoomHistoryButton;
      Button backupAndRevertChatRoomHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (backupAndRevertChatRoomHistoryButton == null) {
        break missingId;
      }

      id = R.id.btChatRoomBackground;
      Button btChatRoomBackground = ViewBindings.findChildViewById(rootView, id);
      if (btChatRoomBackground == null) {
        break missingId;
      }

      id = R.id.btnUrlPreview;
      SwitchMaterial btnUrlPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnUrlPreview == null) {
        break missingId;
      }

      id = R.id.chatRoomFontSizeButton;
      Button chatRoomFontSizeButton = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomFontSizeButton == null) {
        break missingId;
      }

      id = R.id.chatRoomFontSizeTextView;
      TextView chatRoomFontSizeTextView = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomFontSizeTextView == null) {
        break missingId;
      }

      id = R.id.clearChatRoomHistoryButton;
      Button clearChatRoomHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (clearChatRoomHistoryButton == null) {
        break missingId;
      }

      id = R.id.emojiNotificationButton;
      SwitchMaterial emojiNotificationButton = ViewBindings.findChildViewById(rootView, id);
      if (emojiNotificationButton == null) {
        break missingId;
      }

      id = R.id.groupMsgNotificationButton;
      Button groupMsgNotificationButton = ViewBindings.findChildViewById(rootView, id);
      if (groupMsgNotificationButton == null) {
        break missingId;
      }

      id = R.id.groupMsgNotificationTextView;
      TextView groupMsgNotificationTextView = ViewBindings.findChildViewById(rootView, id);
      if (groupMsgNotificationTextView == null) {
        break missingId;
      }

      id = R.id.hideChatRoomSettingButton;
      Button hideChatRoomSettingButton = ViewBindings.findChildViewById(rootView, id);
      if (hideChatRoomSettingButton == null) {
        break missingId;
      }

      id = R.id.hideChatRoomTextView;
      TextView hideChatRoomTextView = ViewBindings.findChildViewById(rootView, id);
      if (hideChatRoomTextView == null) {
        break missingId;
      }

      id = R.id.inAppRingtonButton;
      Button inAppRingtonButton = ViewBindings.findChildViewById(rootView, id);
      if (inAppRingtonButton == null) {
        break missingId;
      }

      id = R.id.inAppRingtonTextView;
      TextView inAppRingtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (inAppRingtonTextView == null) {
        break missingId;
      }

      id = R.id.inAppRingtoneLayout;
      RelativeLayout inAppRingtoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (inAppRingtoneLayout == null) {
        break missingId;
      }

      id = R.id.p2pMsgNotificationButton;
      Button p2pMsgNotificationButton = ViewBindings.findChildViewById(rootView, id);
      if (p2pMsgNotificationButton == null) {
        break missingId;
      }

      id = R.id.p2pMsgNotificationTextView;
      TextView p2pMsgNotificationTextView = ViewBindings.findChildViewById(rootView, id);
      if (p2pMsgNotificationTextView == null) {
        break missingId;
      }

      id = R.id.revertMessageHistoryButton;
      Button revertMessageHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (revertMessageHistoryButton == null) {
        break missingId;
      }

      id = R.id.rlBadgeUpdateOnSilent;
      RelativeLayout rlBadgeUpdateOnSilent = ViewBindings.findChildViewById(rootView, id);
      if (rlBadgeUpdateOnSilent == null) {
        break missingId;
      }

      id = R.id.switchBadgeUpdateOnSilent;
      SwitchMaterial switchBadgeUpdateOnSilent = ViewBindings.findChildViewById(rootView, id);
      if (switchBadgeUpdateOnSilent == null) {
        break missingId;
      }

      id = R.id.tagMeButton;
      SwitchMaterial tagMeButton = ViewBindings.findChildViewById(rootView, id);
      if (tagMeButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvChatRoomBackground;
      TextView tvChatRoomBackground = ViewBindings.findChildViewById(rootView, id);
      if (tvChatRoomBackground == null) {
        break missingId;
      }

      id = R.id.viewRetrieveMessage;
      // Only the include's root is fetched here, as a plain View. Its contents are handled through
      // the nested binding rather than through individual fields of this class.
      View viewRetrieveMessage = ViewBindings.findChildViewById(rootView, id);
      if (viewRetrieveMessage == null) {
        break missingId;
      }
      // Runs after the null check, so the nested bind never receives null. An exception raised
      // inside it propagates as is, does not go through this method's missing-id message, and
      // prevents any FragmentSettingChatBinding from being created.
      ViewRetrieveMessageBinding binding_viewRetrieveMessage = ViewRetrieveMessageBinding.bind(viewRetrieveMessage);

      // Casting to FrameLayout requires that element type at the layout root. Otherwise a
      // ClassCastException is thrown, even after every lookup has succeeded.
      return new FragmentSettingChatBinding((FrameLayout) rootView, autoPlayGifButton, backButton,
          backupAndRevertChatRoomHistoryButton, btChatRoomBackground, btnUrlPreview,
          chatRoomFontSizeButton, chatRoomFontSizeTextView, clearChatRoomHistoryButton,
          emojiNotificationButton, groupMsgNotificationButton, groupMsgNotificationTextView,
          hideChatRoomSettingButton, hideChatRoomTextView, inAppRingtonButton, inAppRingtonTextView,
          inAppRingtoneLayout, p2pMsgNotificationButton, p2pMsgNotificationTextView,
          revertMessageHistoryButton, rlBadgeUpdateOnSilent, switchBadgeUpdateOnSilent,
          tagMeButton, titleLayout, tvChatRoomBackground, binding_viewRetrieveMessage);
    }
    // id holds the identifier from the lookup that failed. getResourceName converts it to the
    // readable package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
