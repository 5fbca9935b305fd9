/*
 * Holds typed references to the four buttons of the fragment_group_create_or_search layout under a
 * LinearLayout root. The inflate overloads create the tree and pass it to bind. bind finds each
 * button by id in order and throws on the first that is missing.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentGroupCreateOrSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnCreateEnterpriseGroup;

  @NonNull
  public final Button btnCreateGroup;

  @NonNull
  public final Button btnSearchGroup;

  /**
   * Assigns the four buttons and the root without checks; bind supplies them after verifying each
   * id.
   */
  public FragmentGroupCreateOrSearchBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnCreateEnterpriseGroup,
      @NonNull Button btnCreateGroup, @NonNull Button btnSearchGroup) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCreateEnterpriseGroup = btnCreateEnterpriseGroup;
    this.btnCreateGroup = btnCreateGroup;
    this.btnSearchGroup = btnSearchGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupCreateOrSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupCreateOrSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params, while false returns the layout root
    // itself. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_group_create_or_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Leaves the block at the first missing button, so only that id is reported. If btnBack and
   * btnSearchGroup are both absent, the error names btnBack.
   */
  @NonNull
  public static FragmentGroupCreateOrSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCreateEnterpriseGroup;
      Button btnCreateEnterpriseGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateEnterpriseGroup == null) {
        break missingId;
      }

      id = R.id.btnCreateGroup;
      Button btnCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateGroup == null) {
        break missingId;
      }

      id = R.id.btnSearchGroup;
      Button btnSearchGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchGroup == null) {
        break missingId;
      }

      // Runs only when all four buttons were found; the cast requires the root to be a
      // LinearLayout.
      return new FragmentGroupCreateOrSearchBinding((LinearLayout) rootView, btnBack,
          btnCreateEnterpriseGroup, btnCreateGroup, btnSearchGroup);
    }
    // Turns the id into its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
