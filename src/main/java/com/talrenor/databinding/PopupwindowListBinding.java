package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
* <p>Each instance of this class provides a convenient, type safe
* means of accessing the layout's views that have IDs.
*/
public final class PopupwindowListBinding implements ViewBinding {
/**
   * The root view of the inflated layout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RelativeLayout root;

/**
 * root and rootView are the same RelativeLayout when built through bind().
 */
public PopupwindowListBinding(@NonNull RelativeLayout rootView, @NonNull ListView listView,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.listView = listView;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupwindowListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupwindowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The local named root here is the inflated view, unrelated to the root field of the binding.
    View root = inflater.inflate(R.layout.popupwindow_list, parent, false);
    // A null parent with attachToParent true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupwindowListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The layout root carries the root id, so it is cast rather than looked up; a
      // non-RelativeLayout root throws a ClassCastException.
      RelativeLayout root = (RelativeLayout) rootView;

      return new PopupwindowListBinding((RelativeLayout) rootView, listView, root);
    }
    // Only the listView lookup breaks out, so this always reports listView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
