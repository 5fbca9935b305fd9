/*
 * Binds view_chat_room_context_menu_below, a ConstraintLayout with an emoji list and a menu list
 * as RecyclerViews. Its field names and IDs match ViewChatRoomContextMenuAboveBinding, but inflate
 * uses the below layout resource. bind finds emojiList first, then menuList, and throws for the
 * first one absent.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ViewChatRoomContextMenuBelowBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView emojiList;

  @NonNull
  public final RecyclerView menuList;

  public ViewChatRoomContextMenuBelowBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView emojiList, @NonNull RecyclerView menuList) {
    this.rootView = rootView;
    this.emojiList = emojiList;
    this.menuList = menuList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatRoomContextMenuBelowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatRoomContextMenuBelowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout resource differs from the above variant. Passing parent without attaching
    // still lets it shape layout parameters, and attaching later needs a non-null parent.
    View root = inflater.inflate(R.layout.view_chat_room_context_menu_below, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatRoomContextMenuBelowBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets both null checks share one error path. After a break, id names the
    // failed lookup, so a missing menuList reports R.id.menuList even though emojiList was found.
    missingId: {
      id = R.id.emojiList;
      RecyclerView emojiList = ViewBindings.findChildViewById(rootView, id);
      if (emojiList == null) {
        break missingId;
      }

      id = R.id.menuList;
      RecyclerView menuList = ViewBindings.findChildViewById(rootView, id);
      if (menuList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after both
      // lookups succeed.
      return new ViewChatRoomContextMenuBelowBinding((ConstraintLayout) rootView, emojiList,
          menuList);
    }
    // The exception message uses the full resource name, not the integer ID, which helps tell
    // which layout lacks the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
