/*
 * Binds the views of the fragment_enterprise_account_add layout to typed final fields, so a
 * fragment can reach them without its own lookups. The inflate overloads build the view tree from
 * the layout and hand its root to bind. bind looks up each required child by ID, wraps the two
 * included sub-layouts in their own binding objects, and passes everything to the constructor.
 * bind throws as soon as one expected child is absent, so a returned binding has every field set.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.custom.ClearableEditText;

/**
 * 企業帳號-新增
 * FragmentEnterpriseAccountAddBinding
 * viewBinding
 * talrenor > main > res > layout > fragment_enterprise_account_add.xml
 */
public final class FragmentEnterpriseAccountAddBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button enterpriseAddBtn;

  @NonNull
  public final ClearableEditText enterpriseAddEmail;

  @NonNull
  public final RecyclerView enterpriseAddList;

  @NonNull
  public final TextView emptyText; //空畫面用

  @NonNull
  public final TextView tvEnterpriseListLabel;

  /**
   * Holds the included sub-layout found under R.id.navigation as a nested binding rather than a
   * bare View, so its children are reached through this object.
   */
  @NonNull
  public final ViewGroupTitleBinding navigation;

  /**
   * Nested binding for the included view under R.id.progressDialog, built the same way as
   * navigation.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Takes the views in the order bind looks them up, which differs from the field declaration
   * order, so any other caller must match this parameter order exactly.
   */
  public FragmentEnterpriseAccountAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyText, @NonNull Button enterpriseAddBtn,
      @NonNull ClearableEditText enterpriseAddEmail, @NonNull RecyclerView enterpriseAddList,
      @NonNull ViewGroupTitleBinding navigation, @NonNull DialogProgressbarMessageBinding progressDialog,
      @NonNull ScrollView scrollView, @NonNull TextView tvEnterpriseListLabel) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.enterpriseAddBtn = enterpriseAddBtn;
    this.enterpriseAddEmail = enterpriseAddEmail;
    this.enterpriseAddList = enterpriseAddList;
    this.navigation = navigation;
    this.progressDialog = progressDialog;
    this.scrollView = scrollView;
    this.tvEnterpriseListLabel = tvEnterpriseListLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterpriseAccountAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterpriseAccountAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: parent is used only to derive layout params, and the
    // addView below does the attaching, so the inflated root is what gets bound. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_enterprise_account_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterpriseAccountAddBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just tried, and
    // finishing the block means returning, so the code after it runs only for a missing view.
    // Example: if enterprise_add_email is absent, empty_text and enterprise_add_btn pass, id is
    // R.id.enterprise_add_email, and the message names it in package:id/enterprise_add_email form.
    missingId: {
      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.enterprise_add_btn;
      Button enterpriseAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (enterpriseAddBtn == null) {
        break missingId;
      }

      id = R.id.enterprise_add_email;
      ClearableEditText enterpriseAddEmail = ViewBindings.findChildViewById(rootView, id);
      if (enterpriseAddEmail == null) {
        break missingId;
      }

      id = R.id.enterprise_add_list;
      RecyclerView enterpriseAddList = ViewBindings.findChildViewById(rootView, id);
      if (enterpriseAddList == null) {
        break missingId;
      }

      id = R.id.navigation;
      View navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }
      ViewGroupTitleBinding binding_navigation = ViewGroupTitleBinding.bind(navigation);

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvEnterpriseListLabel;
      TextView tvEnterpriseListLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterpriseListLabel == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout, so a tree whose root is another type throws
      // ClassCastException here, after all lookups have passed.
      return new FragmentEnterpriseAccountAddBinding((ConstraintLayout) rootView, emptyText,
          enterpriseAddBtn, enterpriseAddEmail, enterpriseAddList, binding_navigation,
          binding_progressDialog, scrollView, tvEnterpriseListLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
