/*
 * Wraps the adapter_chat_room_context_menu_item layout, a RelativeLayout root that also serves as
 * itemArea, with a tvItem TextView inside it. bind casts the root for itemArea and looks up only
 * tvItem, so rootView and itemArea are the same object and the only id an error can name is
 * tvItem.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterChatRoomContextMenuItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout itemArea;

  @NonNull
  public final TextView tvItem;

  public AdapterChatRoomContextMenuItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemArea, @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.itemArea = itemArea;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChatRoomContextMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChatRoomContextMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_chat_room_context_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChatRoomContextMenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is itemArea, so it is cast rather than looked up. A root that is not a
      // RelativeLayout throws ClassCastException here, before tvItem is sought.
      RelativeLayout itemArea = (RelativeLayout) rootView;

      id = R.id.tvItem;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      // The same root reference is passed twice, once as rootView and once as itemArea.
      return new AdapterChatRoomContextMenuItemBinding((RelativeLayout) rootView, itemArea, tvItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
