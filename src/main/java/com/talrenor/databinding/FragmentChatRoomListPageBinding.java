/*
 * Binds the chat room list page layout to typed fields. `inflate` builds the tree, and `bind`
 * fetches each required view by ID in a fixed order, then passes them to the constructor. The
 * layout root also serves as the `chatroomListRoot` field, and the progress dialog is an include
 * held as its own binding. The first missing view stops `bind` with an exception that names its
 * ID.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.component.WatermarkView;
import com.ixvinix.talrenor.ui.chatroom.component.PullDownListView;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FragmentChatRoomListPageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnChooseFriend;

  @NonNull
  public final Button btnDeleteAll;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final PullDownListView chatRoomListView;

  /**
   * This is the same object as `rootView`. `bind` reuses the cast root instead of looking it up by
   * ID.
   */
  @NonNull
  public final RelativeLayout chatroomListRoot;

  @NonNull
  public final SearchEditor listFilter;

  @NonNull
  public final WatermarkView maskView;

  @NonNull
  public final TextView noChatRoomData;

  /**
   * A nested binding over the included progress-dialog layout rather than a plain View.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleBarPanel;

  /**
   * Stores the references without checking them. Outside of `bind`, the caller must pass non-null
   * views from one tree, with `chatroomListRoot` equal to `rootView`.
   */
  public FragmentChatRoomListPageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnChooseFriend, @NonNull Button btnDeleteAll, @NonNull Button btnDone,
      @NonNull Button btnEdit, @NonNull PullDownListView chatRoomListView,
      @NonNull RelativeLayout chatroomListRoot, @NonNull SearchEditor listFilter,
      @NonNull WatermarkView maskView, @NonNull TextView noChatRoomData,
      @NonNull DialogProgressbarMessageBinding progressDialog, @NonNull RelativeLayout searchLayout,
      @NonNull TextView title, @NonNull RelativeLayout titleBarPanel) {
    this.rootView = rootView;
    this.btnChooseFriend = btnChooseFriend;
    this.btnDeleteAll = btnDeleteAll;
    this.btnDone = btnDone;
    this.btnEdit = btnEdit;
    this.chatRoomListView = chatRoomListView;
    this.chatroomListRoot = chatroomListRoot;
    this.listFilter = listFilter;
    this.maskView = maskView;
    this.noChatRoomData = noChatRoomData;
    this.progressDialog = progressDialog;
    this.searchLayout = searchLayout;
    this.title = title;
    this.titleBarPanel = titleBarPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatRoomListPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatRoomListPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attach is false so the inflater leaves the root
    // detached until the check below.
    View root = inflater.inflate(R.layout.fragment_chat_room_list_page, parent, false);
    // A true flag with a null parent makes `addView` throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatRoomListPageBinding bind(@NonNull View rootView) {
    // Tracks the ID being searched for, so the throw after a break reports the first view that is
    // absent. For example, if btn_choose_friend exists but btn_delete_all does not, the message
    // names btn_delete_all.
    int id;
    missingId: {
      id = R.id.btn_choose_friend;
      ImageButton btnChooseFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseFriend == null) {
        break missingId;
      }

      id = R.id.btn_delete_all;
      Button btnDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAll == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.chat_room_list_view;
      PullDownListView chatRoomListView = ViewBindings.findChildViewById(rootView, id);
      if (chatRoomListView == null) {
        break missingId;
      }

      // Because the list root is the layout root itself, there is no lookup or null check here.
      // `id` keeps the value R.id.chat_room_list_view, and the cast throws ClassCastException if
      // the root is not a RelativeLayout.
      RelativeLayout chatroomListRoot = (RelativeLayout) rootView;

      id = R.id.list_filter;
      SearchEditor listFilter = ViewBindings.findChildViewById(rootView, id);
      if (listFilter == null) {
        break missingId;
      }

      id = R.id.maskView;
      WatermarkView maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.no_chat_room_data;
      TextView noChatRoomData = ViewBindings.findChildViewById(rootView, id);
      if (noChatRoomData == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // The nested `bind` may throw by itself when views inside the included dialog layout are
      // missing.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.search_layout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar_panel;
      RelativeLayout titleBarPanel = ViewBindings.findChildViewById(rootView, id);
      if (titleBarPanel == null) {
        break missingId;
      }

      // Reached only after all lookups succeed. The root is cast again and passed both as
      // `rootView` and as `chatroomListRoot`.
      return new FragmentChatRoomListPageBinding((RelativeLayout) rootView, btnChooseFriend,
          btnDeleteAll, btnDone, btnEdit, chatRoomListView, chatroomListRoot, listFilter, maskView,
          noChatRoomData, binding_progressDialog, searchLayout, title, titleBarPanel);
    }
    // Reached only through a break. `getResourceName` gives the package:type/name form of the ID
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
