/*
 * Binds the fragment_group_manager layout, the largest of these screens. It holds an audit
 * RecyclerView with its own area, join-type and dissolve buttons, a password EditText, two
 * SwitchMaterial toggles and several TextViews. It also holds three included sub-layouts for the
 * edit header, the progress dialog and the title. inflate builds the tree and forwards it to bind,
 * which looks up fourteen children one after another and wraps the three includes in their own
 * bindings. Any missing child stops the lookup at that point and raises a NullPointerException
 * carrying its resource name, so a returned instance has every field filled.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

public final class FragmentGroupManagerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * The lookup in bind searches at any depth below the root, so nesting this list inside other
   * containers does not affect bind.
   */
  @NonNull
  public final RecyclerView auditListView;

  @NonNull
  public final LinearLayout auditMemberArea;

  @NonNull
  public final Button btnJoinType;

  @NonNull
  public final Button dissolveGroupBtn;

  @NonNull
  public final EditText etGroupPwd;

  /**
   * The edit-header include is bound through ViewGroupEditHeaderBinding, not the info header type
   * used on the group info screen.
   */
  @NonNull
  public final ViewGroupEditHeaderBinding headerLayout;

  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  @NonNull
  public final TextView searchDescTextView;

  /**
   * Both toggles are typed SwitchMaterial from the Material library; a view of another type under
   * these ids fails the cast in bind.
   */
  @NonNull
  public final SwitchMaterial switchHistory;

  @NonNull
  public final SwitchMaterial switchSearch;

  @NonNull
  public final ViewGroupTitleBinding titleLayout;

  @NonNull
  public final TextView tvAuditMemberCount;

  @NonNull
  public final TextView tvGroupCreateTypeInfo;

  @NonNull
  public final TextView tvJoinTypeText;

  /**
   * Takes fifteen arguments in field order; several share a type, so swapping two TextViews or the
   * two switches would still compile, and callers must keep this order.
   */
  public FragmentGroupManagerBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView auditListView, @NonNull LinearLayout auditMemberArea,
      @NonNull Button btnJoinType, @NonNull Button dissolveGroupBtn, @NonNull EditText etGroupPwd,
      @NonNull ViewGroupEditHeaderBinding headerLayout,
      @NonNull DialogProgressbarMessageBinding progressDialog,
      @NonNull TextView searchDescTextView, @NonNull SwitchMaterial switchHistory,
      @NonNull SwitchMaterial switchSearch, @NonNull ViewGroupTitleBinding titleLayout,
      @NonNull TextView tvAuditMemberCount, @NonNull TextView tvGroupCreateTypeInfo,
      @NonNull TextView tvJoinTypeText) {
    this.rootView = rootView;
    this.auditListView = auditListView;
    this.auditMemberArea = auditMemberArea;
    this.btnJoinType = btnJoinType;
    this.dissolveGroupBtn = dissolveGroupBtn;
    this.etGroupPwd = etGroupPwd;
    this.headerLayout = headerLayout;
    this.progressDialog = progressDialog;
    this.searchDescTextView = searchDescTextView;
    this.switchHistory = switchHistory;
    this.switchSearch = switchSearch;
    this.titleLayout = titleLayout;
    this.tvAuditMemberCount = tvAuditMemberCount;
    this.tvGroupCreateTypeInfo = tvGroupCreateTypeInfo;
    this.tvJoinTypeText = tvJoinTypeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params to the inflater; attaching goes through
    // addView, so the method still returns this layout's own root.
    View root = inflater.inflate(R.layout.fragment_group_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupManagerBinding bind(@NonNull View rootView) {
    // Shared by every lookup; the error path reads whichever value was set last.
    int id;
    missingId: {
      id = R.id.auditListView;
      RecyclerView auditListView = ViewBindings.findChildViewById(rootView, id);
      if (auditListView == null) {
        break missingId;
      }

      id = R.id.auditMemberArea;
      LinearLayout auditMemberArea = ViewBindings.findChildViewById(rootView, id);
      if (auditMemberArea == null) {
        break missingId;
      }

      id = R.id.btnJoinType;
      Button btnJoinType = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinType == null) {
        break missingId;
      }

      id = R.id.dissolveGroupBtn;
      Button dissolveGroupBtn = ViewBindings.findChildViewById(rootView, id);
      if (dissolveGroupBtn == null) {
        break missingId;
      }

      id = R.id.etGroupPwd;
      EditText etGroupPwd = ViewBindings.findChildViewById(rootView, id);
      if (etGroupPwd == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      // First of the three includes: the header is checked for null before its nested bind, which
      // then checks that sub-layout's own children.
      ViewGroupEditHeaderBinding binding_headerLayout = ViewGroupEditHeaderBinding.bind(headerLayout);

      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      id = R.id.searchDescTextView;
      TextView searchDescTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchDescTextView == null) {
        break missingId;
      }

      id = R.id.switchHistory;
      SwitchMaterial switchHistory = ViewBindings.findChildViewById(rootView, id);
      if (switchHistory == null) {
        break missingId;
      }

      // Two SwitchMaterial lookups run in a row; because the order is fixed, a missing
      // switchSearch is reported only if switchHistory was found.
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

      id = R.id.tvAuditMemberCount;
      TextView tvAuditMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAuditMemberCount == null) {
        break missingId;
      }

      id = R.id.tvGroupCreateTypeInfo;
      TextView tvGroupCreateTypeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupCreateTypeInfo == null) {
        break missingId;
      }

      id = R.id.tvJoinTypeText;
      TextView tvJoinTypeText = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinTypeText == null) {
        break missingId;
      }

      // The included views are passed as their bindings, not as raw views, in the constructor's
      // parameter order.
      return new FragmentGroupManagerBinding((RelativeLayout) rootView, auditListView,
          auditMemberArea, btnJoinType, dissolveGroupBtn, etGroupPwd, binding_headerLayout,
          binding_progressDialog, searchDescTextView, switchHistory, switchSearch, binding_titleLayout,
          tvAuditMemberCount, tvGroupCreateTypeInfo, tvJoinTypeText);
    }
    // Example: if the layout lacks tvJoinTypeText, thirteen lookups succeed, id ends as
    // R.id.tvJoinTypeText, and the thrown message ends with :id/tvJoinTypeText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
