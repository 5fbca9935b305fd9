/*
 * Holds typed references to the views of one screen layout, built either by inflating that layout
 * or by looking the views up in an existing view tree. The inflate overloads inflate the layout
 * unattached, optionally add it to a parent, then pass the root to bind. Bind finds each required
 * child by id, wraps six included sub-layouts in their own binding classes and hands everything to
 * the constructor. The first id not found stops the lookups and raises a NullPointerException
 * naming that id, so a binding returned by bind has no null field. Instances share no state, and
 * each call builds a fresh set of references.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.component.WatermarkView;

/**
 * Fields are public and final and are set once in the constructor; the six fields typed as other
 * bindings expose the views of included sub-layouts rather than a single view.
 */
public final class FragmentChatRoomBinding implements ViewBinding {
  /**
   * Bind casts the top-level view to RelativeLayout, so a layout whose root is another type fails
   * with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addBlockFriendPanel;

  @NonNull
  public final LottieAnimationView animationBackgroundView;

  @NonNull
  public final RelativeLayout answeringHrLayout;

  /**
   * A binding rather than a view: its root is whatever bind finds under the bottom_bar id, and its
   * own fields hold that sub-layout's children.
   */
  @NonNull
  public final FragmentChatRoomBottomBinding bottomBar;

  @NonNull
  public final Button btnAddUser;

  @NonNull
  public final Button btnBlockUser;

  @NonNull
  public final ImageButton btnDropdown;

  @NonNull
  public final GridView celebrityFunctionGridview;

  @NonNull
  public final ListView chatHistory;

  @NonNull
  public final RelativeLayout chatRoot;

  @NonNull
  public final TextView chatroomHintPanel;

  @NonNull
  public final TextView chatroomLastMsgHintPanel;

  @NonNull
  public final View chatroomMask;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Same object as rootView, because bind takes it from the root by a cast rather than by an id
   * lookup.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView ivAnsweringHr;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final LayoutKeyPadViewBinding keyPadLayout;

  @NonNull
  public final WatermarkView maskView;

  @NonNull
  public final LayoutKeyPadPreviewBinding previewPanel;

  @NonNull
  public final LayoutQuoteSendBinding quoteSendLayout;

  @NonNull
  public final RecyclerView settingFunctionGridview;

  @NonNull
  public final Guideline tagUserGuideline;

  @NonNull
  public final RecyclerView tagUserListView;

  @NonNull
  public final FragmentChatRoomTitleBinding titleBar;

  @NonNull
  public final TextView tvAnsweringHr;

  @NonNull
  public final TextView tvMsgDateHint;

  @NonNull
  public final ViewRetrieveMessageBinding viewRetrieveMessage;

  /**
   * Stores the references as given without checking them; only bind's lookups guarantee that none
   * is null.
   */
  public FragmentChatRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addBlockFriendPanel,
      @NonNull LottieAnimationView animationBackgroundView,
      @NonNull RelativeLayout answeringHrLayout, @NonNull FragmentChatRoomBottomBinding bottomBar,
      @NonNull Button btnAddUser, @NonNull Button btnBlockUser, @NonNull ImageButton btnDropdown,
      @NonNull GridView celebrityFunctionGridview, @NonNull ListView chatHistory,
      @NonNull RelativeLayout chatRoot, @NonNull TextView chatroomHintPanel,
      @NonNull TextView chatroomLastMsgHintPanel, @NonNull View chatroomMask,
      @NonNull ConstraintLayout constraintLayout, @NonNull RelativeLayout container,
      @NonNull ImageView ivAnsweringHr, @NonNull ImageView ivArrow, @NonNull ImageView ivBackground,
      @NonNull LayoutKeyPadViewBinding keyPadLayout, @NonNull WatermarkView maskView,
      @NonNull LayoutKeyPadPreviewBinding previewPanel,
      @NonNull LayoutQuoteSendBinding quoteSendLayout,
      @NonNull RecyclerView settingFunctionGridview, @NonNull Guideline tagUserGuideline,
      @NonNull RecyclerView tagUserListView, @NonNull FragmentChatRoomTitleBinding titleBar,
      @NonNull TextView tvAnsweringHr, @NonNull TextView tvMsgDateHint,
      @NonNull ViewRetrieveMessageBinding viewRetrieveMessage) {
    this.rootView = rootView;
    this.addBlockFriendPanel = addBlockFriendPanel;
    this.animationBackgroundView = animationBackgroundView;
    this.answeringHrLayout = answeringHrLayout;
    this.bottomBar = bottomBar;
    this.btnAddUser = btnAddUser;
    this.btnBlockUser = btnBlockUser;
    this.btnDropdown = btnDropdown;
    this.celebrityFunctionGridview = celebrityFunctionGridview;
    this.chatHistory = chatHistory;
    this.chatRoot = chatRoot;
    this.chatroomHintPanel = chatroomHintPanel;
    this.chatroomLastMsgHintPanel = chatroomLastMsgHintPanel;
    this.chatroomMask = chatroomMask;
    this.constraintLayout = constraintLayout;
    this.container = container;
    this.ivAnsweringHr = ivAnsweringHr;
    this.ivArrow = ivArrow;
    this.ivBackground = ivBackground;
    this.keyPadLayout = keyPadLayout;
    this.maskView = maskView;
    this.previewPanel = previewPanel;
    this.quoteSendLayout = quoteSendLayout;
    this.settingFunctionGridview = settingFunctionGridview;
    this.tagUserGuideline = tagUserGuideline;
    this.tagUserListView = tagUserListView;
    this.titleBar = titleBar;
    this.tvAnsweringHr = tvAnsweringHr;
    this.tvMsgDateHint = tvMsgDateHint;
    this.viewRetrieveMessage = viewRetrieveMessage;
  }

  /**
   * Returns the same RelativeLayout that is also held in container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root's layout_ attributes are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to true would return the parent instead of the inflated view. The
    // view is therefore always inflated unattached, and the parent is only used to build the
    // root's LayoutParams. Bind then receives the inflated root either way.
    View root = inflater.inflate(R.layout.fragment_chat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree already inflated from this layout. Every id listed is required, and
   * lookups run in the same order as the fields.
   */
  @NonNull
  public static FragmentChatRoomBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Labeled block: when every lookup succeeds, the method returns from inside the block. The
    // code after it runs only after a break, and id then holds the lookup that failed.
    missingId: {
      id = R.id.add_block_friend_panel;
      // findChildViewById searches rootView's descendants for the id. The result is cast to the
      // type of the variable, so a view of another class under this id fails with a
      // ClassCastException rather than breaking out.
      LinearLayout addBlockFriendPanel = ViewBindings.findChildViewById(rootView, id);
      if (addBlockFriendPanel == null) {
        break missingId;
      }

      id = R.id.animationBackgroundView;
      LottieAnimationView animationBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (animationBackgroundView == null) {
        break missingId;
      }

      id = R.id.answeringHrLayout;
      RelativeLayout answeringHrLayout = ViewBindings.findChildViewById(rootView, id);
      if (answeringHrLayout == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      // An included sub-layout is first found as a plain View, then handed to its own binding
      // class.
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }
      // A required view missing inside the sub-layout throws from the nested bind, naming the
      // inner id, before any of the remaining lookups here run.
      FragmentChatRoomBottomBinding bindingBottomBar = FragmentChatRoomBottomBinding.bind(bottomBar);

      id = R.id.btn_add_user;
      Button btnAddUser = ViewBindings.findChildViewById(rootView, id);
      if (btnAddUser == null) {
        break missingId;
      }

      id = R.id.btn_block_user;
      Button btnBlockUser = ViewBindings.findChildViewById(rootView, id);
      if (btnBlockUser == null) {
        break missingId;
      }

      id = R.id.btn_dropdown;
      ImageButton btnDropdown = ViewBindings.findChildViewById(rootView, id);
      if (btnDropdown == null) {
        break missingId;
      }

      id = R.id.celebrity_function_gridview;
      GridView celebrityFunctionGridview = ViewBindings.findChildViewById(rootView, id);
      if (celebrityFunctionGridview == null) {
        break missingId;
      }

      id = R.id.chat_history;
      ListView chatHistory = ViewBindings.findChildViewById(rootView, id);
      if (chatHistory == null) {
        break missingId;
      }

      id = R.id.chatRoot;
      RelativeLayout chatRoot = ViewBindings.findChildViewById(rootView, id);
      if (chatRoot == null) {
        break missingId;
      }

      id = R.id.chatroom_hint_panel;
      TextView chatroomHintPanel = ViewBindings.findChildViewById(rootView, id);
      if (chatroomHintPanel == null) {
        break missingId;
      }

      id = R.id.chatroom_last_msg_hint_panel;
      TextView chatroomLastMsgHintPanel = ViewBindings.findChildViewById(rootView, id);
      if (chatroomLastMsgHintPanel == null) {
        break missingId;
      }

      id = R.id.chatroom_mask;
      View chatroomMask = ViewBindings.findChildViewById(rootView, id);
      if (chatroomMask == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // No lookup and no null check here: the root itself is reused, so this step cannot break
      // out.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.ivAnsweringHr;
      ImageView ivAnsweringHr = ViewBindings.findChildViewById(rootView, id);
      if (ivAnsweringHr == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.keyPadLayout;
      View keyPadLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyPadLayout == null) {
        break missingId;
      }
      // As with bottom_bar, the key pad sub-layout must contain all of its own required views or
      // this call throws.
      LayoutKeyPadViewBinding bindingKeyPadLayout = LayoutKeyPadViewBinding.bind(keyPadLayout);

      id = R.id.maskView;
      WatermarkView maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.preview_panel;
      View previewPanel = ViewBindings.findChildViewById(rootView, id);
      if (previewPanel == null) {
        break missingId;
      }
      LayoutKeyPadPreviewBinding bindingPreviewPanel = LayoutKeyPadPreviewBinding.bind(previewPanel);

      id = R.id.quoteSendLayout;
      View quoteSendLayout = ViewBindings.findChildViewById(rootView, id);
      if (quoteSendLayout == null) {
        break missingId;
      }
      // Each nested bind runs right after its own null check. For example, if quoteSendLayout is
      // present but incomplete, the error names the inner id, and settingFunctionGridview is never
      // looked up.
      LayoutQuoteSendBinding bindingQuoteSendLayout = LayoutQuoteSendBinding.bind(quoteSendLayout);

      id = R.id.setting_function_gridview;
      RecyclerView settingFunctionGridview = ViewBindings.findChildViewById(rootView, id);
      if (settingFunctionGridview == null) {
        break missingId;
      }

      id = R.id.tagUserGuideline;
      Guideline tagUserGuideline = ViewBindings.findChildViewById(rootView, id);
      if (tagUserGuideline == null) {
        break missingId;
      }

      id = R.id.tagUserListView;
      RecyclerView tagUserListView = ViewBindings.findChildViewById(rootView, id);
      if (tagUserListView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar sub-layout is bound in the same way, and its binding is what the titleBar
      // field holds.
      FragmentChatRoomTitleBinding bindingTitleBar = FragmentChatRoomTitleBinding.bind(titleBar);

      id = R.id.tvAnsweringHr;
      TextView tvAnsweringHr = ViewBindings.findChildViewById(rootView, id);
      if (tvAnsweringHr == null) {
        break missingId;
      }

      id = R.id.tvMsgDateHint;
      TextView tvMsgDateHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgDateHint == null) {
        break missingId;
      }

      id = R.id.viewRetrieveMessage;
      View viewRetrieveMessage = ViewBindings.findChildViewById(rootView, id);
      if (viewRetrieveMessage == null) {
        break missingId;
      }
      // This is the last lookup, so reaching the next statement means every view and sub-binding
      // was found.
      ViewRetrieveMessageBinding bindingViewRetrieveMessage = ViewRetrieveMessageBinding.bind(viewRetrieveMessage);

      // The arguments follow the constructor's parameter order. Because rootView goes to both the
      // root field and container, the two fields point at one view.
      return new FragmentChatRoomBinding((RelativeLayout) rootView, addBlockFriendPanel,
          animationBackgroundView, answeringHrLayout, bindingBottomBar, btnAddUser, btnBlockUser,
          btnDropdown, celebrityFunctionGridview, chatHistory, chatRoot, chatroomHintPanel,
          chatroomLastMsgHintPanel, chatroomMask, constraintLayout, container, ivAnsweringHr,
          ivArrow, ivBackground, bindingKeyPadLayout, maskView, bindingPreviewPanel,
          bindingQuoteSendLayout, settingFunctionGridview, tagUserGuideline, tagUserListView,
          bindingTitleBar, tvAnsweringHr, tvMsgDateHint, bindingViewRetrieveMessage);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // For an id with no resource name, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout lacking a required view is reported when binding, not later when
    // a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
