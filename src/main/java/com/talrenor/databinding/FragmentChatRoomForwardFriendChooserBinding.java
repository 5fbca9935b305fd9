/*
 * Turns the forward-friend chooser layout into a typed holder of its views. `inflate` builds the
 * view tree from the layout resource, and `bind` walks that tree, fetching each required view by
 * ID and passing them all to the constructor. Every field is final and set once, so one holder
 * always matches exactly one inflated tree. The progress dialog is an included layout, so it is
 * held as its own binding. A missing view makes `bind` throw rather than leave a null field.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;

public final class FragmentChatRoomForwardFriendChooserBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final SearchEditor filter;

  @NonNull
  public final ExpandableListView listView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressContainer;

  /**
   * This is not a View. It is a nested binding over the included progress-dialog layout, and its
   * inner views are reached through it.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final CheckableButton shareChatroomButton;

  @NonNull
  public final CheckableButton shareFriendButton;

  @NonNull
  public final CheckableButton shareGroupButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final LinearLayout typeLayout;

  /**
   * The constructor only stores the references and checks nothing. Anyone building one directly
   * must pass non-null views from a single tree, as `bind` does.
   */
  public FragmentChatRoomForwardFriendChooserBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnDone, @NonNull SearchEditor filter,
      @NonNull ExpandableListView listView, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressContainer,
      @NonNull DialogProgressbarMessageBinding progressDialog,
      @NonNull CheckableButton shareChatroomButton, @NonNull CheckableButton shareFriendButton,
      @NonNull CheckableButton shareGroupButton, @NonNull TextView title,
      @NonNull RelativeLayout titleBar, @NonNull LinearLayout typeLayout) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.filter = filter;
    this.listView = listView;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.progressDialog = progressDialog;
    this.shareChatroomButton = shareChatroomButton;
    this.shareFriendButton = shareFriendButton;
    this.shareGroupButton = shareGroupButton;
    this.title = title;
    this.titleBar = titleBar;
    this.typeLayout = typeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that `bind` cast and stored, which is the view a fragment
    // hands back as its content.
    return rootView;
  }

  @NonNull
  public static FragmentChatRoomForwardFriendChooserBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container. Use the
    // three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatRoomForwardFriendChooserBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are built for that container. Attach is
    // false so the inflater does not add the root; it is added below only when asked.
    View root = inflater.inflate(R.layout.fragment_chat_room_forward_friend_chooser, parent, false);
    // When `attachToParent` is true, `parent` must be non-null or `addView` throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatRoomForwardFriendChooserBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break it still names the view that was
    // not found. For example, if btn_back is found but btn_done is not, `id` equals R.id.btn_done
    // when the throw below runs.
    int id;
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.filter;
      SearchEditor filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.listView;
      ExpandableListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // The include's root is found as a plain View and then wrapped. The nested `bind` can throw
      // on its own if views inside the include are missing.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.shareChatroomButton;
      CheckableButton shareChatroomButton = ViewBindings.findChildViewById(rootView, id);
      if (shareChatroomButton == null) {
        break missingId;
      }

      id = R.id.shareFriendButton;
      CheckableButton shareFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (shareFriendButton == null) {
        break missingId;
      }

      id = R.id.shareGroupButton;
      CheckableButton shareGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (shareGroupButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.typeLayout;
      LinearLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast assumes the layout root is a
      // RelativeLayout and throws ClassCastException if it is not.
      return new FragmentChatRoomForwardFriendChooserBinding((RelativeLayout) rootView, btnBack,
          btnDone, filter, listView, progress, progressContainer, binding_progressDialog,
          shareChatroomButton, shareFriendButton, shareGroupButton, title, titleBar, typeLayout);
    }
    // Reached only through a break. `getResourceName` turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
