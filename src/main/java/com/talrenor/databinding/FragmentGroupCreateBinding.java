/*
 * Holds typed references to the views of the fragment_group_create layout, including two material
 * switches. The header, progress and title areas are exposed as nested bindings. bind checks
 * eleven ids in a fixed order and wraps each included sub-layout as soon as it is found. It builds
 * the object only when nothing is missing. The inflate overloads create the tree and hand it to
 * bind. Every field is final and set once.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

public final class FragmentGroupCreateBinding implements ViewBinding {
  /**
   * bind casts its argument to RelativeLayout, so a tree with another root type throws
   * ClassCastException once all lookups pass.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnJoinType;

  @NonNull
  public final Button createGroupBtn;

  @NonNull
  public final EditText etGroupPwd;

  /**
   * Header area exposed through ViewGroupEditHeaderBinding, a different binding type from the one
   * ViewGroupInfoHeaderBinding supplies for the apply screen's header.
   */
  @NonNull
  public final ViewGroupEditHeaderBinding headerLayout;

  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final TextView searchDescTextView;

  @NonNull
  public final SwitchMaterial switchHistory;

  @NonNull
  public final SwitchMaterial switchSearch;

  @NonNull
  public final ViewGroupTitleBinding titleLayout;

  @NonNull
  public final TextView tvJoinTypeDesc;

  @NonNull
  public final TextView tvJoinTypeText;

  /**
   * Stores every argument without checks; bind is the route that guarantees each came from its id.
   */
  public FragmentGroupCreateBinding(@NonNull RelativeLayout rootView, @NonNull Button btnJoinType,
      @NonNull Button createGroupBtn, @NonNull EditText etGroupPwd,
      @NonNull ViewGroupEditHeaderBinding headerLayout,
      @NonNull DialogProgressbarMessageBinding progressDialog,
      @NonNull TextView searchDescTextView, @NonNull SwitchMaterial switchHistory,
      @NonNull SwitchMaterial switchSearch, @NonNull ViewGroupTitleBinding titleLayout,
      @NonNull TextView tvJoinTypeDesc, @NonNull TextView tvJoinTypeText) {
    this.rootView = rootView;
    this.btnJoinType = btnJoinType;
    this.createGroupBtn = createGroupBtn;
    this.etGroupPwd = etGroupPwd;
    this.headerLayout = headerLayout;
    this.progressDialog = progressDialog;
    this.searchDescTextView = searchDescTextView;
    this.switchHistory = switchHistory;
    this.switchSearch = switchSearch;
    this.titleLayout = titleLayout;
    this.tvJoinTypeDesc = tvJoinTypeDesc;
    this.tvJoinTypeText = tvJoinTypeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root parent-based layout params, while false keeps the returned
    // view the layout root. Attaching happens below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_group_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first absent id. If titleLayout is missing, the header and progress bindings have
   * already been built, yet the method still throws and returns no binding.
   */
  @NonNull
  public static FragmentGroupCreateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnJoinType;
      Button btnJoinType = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinType == null) {
        break missingId;
      }

      id = R.id.createGroupBtn;
      Button createGroupBtn = ViewBindings.findChildViewById(rootView, id);
      if (createGroupBtn == null) {
        break missingId;
      }

      id = R.id.etGroupPwd;
      EditText etGroupPwd = ViewBindings.findChildViewById(rootView, id);
      if (etGroupPwd == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      // Only the include's root is found here; the next line turns it into a binding over that
      // subtree.
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      ViewGroupEditHeaderBinding binding_headerLayout = ViewGroupEditHeaderBinding.bind(headerLayout);

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      // Any exception from the nested bind leaves this method at once, ahead of the remaining
      // lookups.
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.searchDescTextView;
      TextView searchDescTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchDescTextView == null) {
        break missingId;
      }

      id = R.id.switchHistory;
      // Both switches are typed as SwitchMaterial, so the layout must use that class or a subclass
      // at these ids.
      SwitchMaterial switchHistory = ViewBindings.findChildViewById(rootView, id);
      if (switchHistory == null) {
        break missingId;
      }

      id = R.id.switchSearch;
      SwitchMaterial switchSearch = ViewBindings.findChildViewById(rootView, id);
      if (switchSearch == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      ViewGroupTitleBinding binding_titleLayout = ViewGroupTitleBinding.bind(titleLayout);

      id = R.id.tvJoinTypeDesc;
      TextView tvJoinTypeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinTypeDesc == null) {
        break missingId;
      }

      id = R.id.tvJoinTypeText;
      TextView tvJoinTypeText = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinTypeText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups and the three nested binds succeeded.
      return new FragmentGroupCreateBinding((RelativeLayout) rootView, btnJoinType, createGroupBtn,
          etGroupPwd, binding_headerLayout, binding_progressDialog, searchDescTextView, switchHistory,
          switchSearch, binding_titleLayout, tvJoinTypeDesc, tvJoinTypeText);
    }
    // Converts the id into its package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
