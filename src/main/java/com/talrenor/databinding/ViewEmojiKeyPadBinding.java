/*
 * Binds the views of view_emoji_key_pad directly into a container the caller supplies, instead of
 * into a root of its own. inflate adds the layout's views under parent and then binds parent
 * itself, so the binding's root is that container and getRoot returns a plain View. bind then
 * finds the backspace button, the ViewPager2 and the TabLayout by ID.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talrenor.R;

public final class ViewEmojiKeyPadBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageButton btnBackspace;

  @NonNull
  public final ViewPager2 emojiPager;

  @NonNull
  public final TabLayout tabGroup;

  public ViewEmojiKeyPadBinding(@NonNull View rootView, @NonNull ImageButton btnBackspace,
      @NonNull ViewPager2 emojiPager, @NonNull TabLayout tabGroup) {
    this.rootView = rootView;
    this.btnBackspace = btnBackspace;
    this.emojiPager = emojiPager;
    this.tabGroup = tabGroup;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmojiKeyPadBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Makes a null parent fail at once, with an exception naming the parameter, before any
    // inflation is attempted.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent. That is
    // why bind receives parent and not the inflater's return value.
    inflater.inflate(R.layout.view_emoji_key_pad, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewEmojiKeyPadBinding bind(@NonNull View rootView) {
    // Lookups run in the order backspace, pager, tabs. The first missing view ends the block, and
    // its ID is the one reported.
    int id;
    missingId: {
      id = R.id.btnBackspace;
      ImageButton btnBackspace = ViewBindings.findChildViewById(rootView, id);
      if (btnBackspace == null) {
        break missingId;
      }

      id = R.id.emojiPager;
      ViewPager2 emojiPager = ViewBindings.findChildViewById(rootView, id);
      if (emojiPager == null) {
        break missingId;
      }

      id = R.id.tabGroup;
      TabLayout tabGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabGroup == null) {
        break missingId;
      }

      return new ViewEmojiKeyPadBinding(rootView, btnBackspace, emojiPager, tabGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
