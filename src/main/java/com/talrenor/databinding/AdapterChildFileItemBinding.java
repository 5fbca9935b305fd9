/*
 * Keeps direct references to a shared-file row's root and its five children, so an adapter can set
 * the icon, name, size text and more button without searching the tree each time. The inflate
 * methods build the row from its layout and call bind, and bind alone can wrap a view that is
 * already inflated. bind looks for the children in the order icon, nameLayout, name, subName, more
 * and stops at the first one that is absent. The exception therefore names only that view, even
 * when later views are missing as well.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;

/**
 * Views of one file in the shared files list: its icon, name and size, and the more button.
 */
public final class AdapterChildFileItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView subName;

  @NonNull
  public final ImageView more;

  /**
   * Stores the views exactly as given and checks nothing, so a caller other than bind must pass
   * the matching children itself.
   */
  public AdapterChildFileItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull LinearLayout nameLayout, @NonNull TextView name, @NonNull TextView subName, @NonNull ImageView more) {
    this.rootView = rootView;
    this.icon = icon;
    this.nameLayout = nameLayout;
    this.name = name;
    this.subName = subName;
    this.more = more;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChildFileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChildFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached so it gets parent's layout parameters; addView then attaches
    // it once when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_child_file_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChildFileItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.subName;
      TextView subName = ViewBindings.findChildViewById(rootView, id);
      if (subName == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast throws ClassCastException if the
      // root view is not a LinearLayout.
      return new AdapterChildFileItemBinding((LinearLayout) rootView, icon, nameLayout, name, subName, more);
    }
    // Example: if name is absent, id still equals R.id.name, so the message names name even if
    // subName and more are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
