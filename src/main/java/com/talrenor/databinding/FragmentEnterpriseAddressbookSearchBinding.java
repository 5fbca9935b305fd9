/*
 * Holds typed references to the views of the fragment_enterprise_addressbook_search layout: title
 * bar, search editor, tab strip, result list, a progress overlay and a WatermarkView. inflate
 * builds the tree and delegates to bind, which resolves twelve children by ID in a fixed order.
 * bind stops with an exception at the first child that is absent. It calls the constructor only
 * when all twelve are found, so every field of a returned binding is non-null and fixed for the
 * binding's life.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.component.WatermarkView;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

/**
 * 企業通訊錄-檢索
 * FragmentEnterpriseAddressbookSearchBinding
 * viewBinding
 * talrenor > main > res > layout > fragment_enterprise_addressbook_search.xml
 */
public final class FragmentEnterpriseAddressbookSearchBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. The layout's root must be a RelativeLayout for
   * bind's cast to succeed.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnFinish;

  @NonNull
  public final TextView helloTextView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final WatermarkView maskView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final SearchEditor searchEditor;

  @NonNull
  public final RelativeLayout searchLayout;

  /**
   * TabLayout comes from the Material Components library, not the platform widgets.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvTitle;

  public FragmentEnterpriseAddressbookSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnFinish, @NonNull TextView helloTextView,
      @NonNull RecyclerView listView, @NonNull WatermarkView maskView,
      @NonNull ProgressBar progress, @NonNull RelativeLayout progressLayout,
      @NonNull SearchEditor searchEditor, @NonNull RelativeLayout searchLayout,
      @NonNull TabLayout tabLayout, @NonNull RelativeLayout titleLayout,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFinish = btnFinish;
    this.helloTextView = helloTextView;
    this.listView = listView;
    this.maskView = maskView;
    this.progress = progress;
    this.progressLayout = progressLayout;
    this.searchEditor = searchEditor;
    this.searchLayout = searchLayout;
    this.tabLayout = tabLayout;
    this.titleLayout = titleLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterpriseAddressbookSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterpriseAddressbookSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only shapes the root's layout params. The addView
    // below does the attaching and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_enterprise_addressbook_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterpriseAddressbookSearchBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Labeled block: a null result breaks out with id at the failing lookup, skipping the return.
    // Example: if searchEditor is missing, the first seven lookups succeed, id equals
    // R.id.searchEditor, and the thrown message ends with id/searchEditor.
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

      id = R.id.helloTextView;
      TextView helloTextView = ViewBindings.findChildViewById(rootView, id);
      if (helloTextView == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.maskView;
      // findChildViewById is generic, so if this ID matches a view of another type, the assignment
      // throws ClassCastException rather than yielding null.
      WatermarkView maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.searchEditor;
      SearchEditor searchEditor = ViewBindings.findChildViewById(rootView, id);
      if (searchEditor == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The argument order matches the constructor and the lookup order above.
      return new FragmentEnterpriseAddressbookSearchBinding((RelativeLayout) rootView, btnBack,
          btnFinish, helloTextView, listView, maskView, progress, progressLayout, searchEditor,
          searchLayout, tabLayout, titleLayout, tvTitle);
    }
    // getResourceName turns the numeric ID into package:type/entry form, so the message names the
    // layout ID instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
