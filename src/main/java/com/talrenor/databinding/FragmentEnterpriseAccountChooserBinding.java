/*
 * Binds the title bar, two buttons, list and empty-state text of the
 * fragment_enterprise_account_chooser layout to final fields. inflate creates the tree from the
 * layout and passes its root to bind. bind resolves each child by ID in a fixed order and throws
 * on the first one that is absent, so only a fully resolved set reaches the constructor.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * 企業帳號-帳號選擇
 * FragmentEnterpriseAccountChooserBinding
 * viewBinding
 * talrenor > main > res > layout > fragment_enterprise_account_chooser.xml
 */
public final class FragmentEnterpriseAccountChooserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnFinish;

  @NonNull
  public final TextView listEmptyView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleBar;

  /**
   * Parameters follow the lookup order in bind.
   */
  public FragmentEnterpriseAccountChooserBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnFinish, @NonNull TextView listEmptyView,
      @NonNull RecyclerView listView, @NonNull TextView title, @NonNull RelativeLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFinish = btnFinish;
    this.listEmptyView = listEmptyView;
    this.listView = listView;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterpriseAccountChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for a detached root with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterpriseAccountChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. parent still supplies layout params, and
    // addView below attaches when asked, so parent may be null only if attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_enterprise_account_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterpriseAccountChooserBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // This is the break target: a null lookup jumps past the return to the throw, with id left at
    // the failing ID. For example, with title_bar missing, the five earlier lookups succeed and
    // the message reports title_bar.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFinish;
      Button btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.listEmptyView;
      TextView listEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (listEmptyView == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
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

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentEnterpriseAccountChooserBinding((LinearLayout) rootView, btnBack, btnFinish,
          listEmptyView, listView, title, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
