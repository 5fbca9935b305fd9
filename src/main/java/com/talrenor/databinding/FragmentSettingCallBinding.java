/*
 * Gives typed access to the views of the fragment_setting_call layout. Either inflate overload
 * builds the view tree and passes its root to bind, which finds every required child by id and
 * constructs the immutable holder. bind also accepts a tree inflated elsewhere. If any required id
 * is missing, bind throws a NullPointerException naming that id, so a partly filled binding is
 * never returned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

public final class FragmentSettingCallBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout accessPhonebookLayout;

  @NonNull
  public final Button advancedCallSettingButton;

  @NonNull
  public final Button backButton;

  @NonNull
  public final SwitchMaterial btnAccessPhoneBook;

  @NonNull
  public final SwitchMaterial btnDefaultCallVoip;

  @NonNull
  public final Button btnDrawTop;

  @NonNull
  public final SwitchMaterial btnPbxSetting;

  @NonNull
  public final RelativeLayout defaultCallVoipLayout;

  @NonNull
  public final RelativeLayout pbxSettingLayout;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvDrawTop;

  public FragmentSettingCallBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout accessPhonebookLayout, @NonNull Button advancedCallSettingButton,
      @NonNull Button backButton, @NonNull SwitchMaterial btnAccessPhoneBook,
      @NonNull SwitchMaterial btnDefaultCallVoip, @NonNull Button btnDrawTop,
      @NonNull SwitchMaterial btnPbxSetting, @NonNull RelativeLayout defaultCallVoipLayout,
      @NonNull RelativeLayout pbxSettingLayout, @NonNull RelativeLayout titleLayout,
      @NonNull TextView tvDrawTop) {
    this.rootView = rootView;
    this.accessPhonebookLayout = accessPhonebookLayout;
    this.advancedCallSettingButton = advancedCallSettingButton;
    this.backButton = backButton;
    this.btnAccessPhoneBook = btnAccessPhoneBook;
    this.btnDefaultCallVoip = btnDefaultCallVoip;
    this.btnDrawTop = btnDrawTop;
    this.btnPbxSetting = btnPbxSetting;
    this.defaultCallVoipLayout = defaultCallVoipLayout;
    this.pbxSettingLayout = pbxSettingLayout;
    this.titleLayout = titleLayout;
    this.tvDrawTop = tvDrawTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes have no container to build layout params
    // from. The view stays detached until the caller adds getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false still produces layout params suited to
    // parent, and it returns the layout's own root. With attachToRoot true the inflater would
    // return parent instead, which bind could not use. Attaching is therefore done separately
    // below. It needs a non-null parent, because addView is called without a check.
    View root = inflater.inflate(R.layout.fragment_setting_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingCallBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A failed lookup breaks out of the block, skipping the return and landing on the throw below.
    // At that point id still holds the missing view's identifier. The block has no other way to
    // reach the throw.
    missingId: {
      // Lookups run in a fixed order and stop at the first null. For example, if both backButton
      // and tvDrawTop were absent, the break occurs at backButton and only that id is reported.
      id = R.id.accessPhonebookLayout;
      RelativeLayout accessPhonebookLayout = ViewBindings.findChildViewById(rootView, id);
      if (accessPhonebookLayout == null) {
        break missingId;
      }

      id = R.id.advancedCallSettingButton;
      Button advancedCallSettingButton = ViewBindings.findChildViewById(rootView, id);
      if (advancedCallSettingButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnAccessPhoneBook;
      SwitchMaterial btnAccessPhoneBook = ViewBindings.findChildViewById(rootView, id);
      if (btnAccessPhoneBook == null) {
        break missingId;
      }

      id = R.id.btnDefaultCallVoip;
      SwitchMaterial btnDefaultCallVoip = ViewBindings.findChildViewById(rootView, id);
      if (btnDefaultCallVoip == null) {
        break missingId;
      }

      id = R.id.btnDrawTop;
      Button btnDrawTop = ViewBindings.findChildViewById(rootView, id);
      if (btnDrawTop == null) {
        break missingId;
      }

      id = R.id.btnPbxSetting;
      SwitchMaterial btnPbxSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnPbxSetting == null) {
        break missingId;
      }

      id = R.id.defaultCallVoipLayout;
      RelativeLayout defaultCallVoipLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultCallVoipLayout == null) {
        break missingId;
      }

      id = R.id.pbxSettingLayout;
      RelativeLayout pbxSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (pbxSettingLayout == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvDrawTop;
      TextView tvDrawTop = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawTop == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout. Any other root type
      // throws ClassCastException here, even when every child was found.
      return new FragmentSettingCallBinding((LinearLayout) rootView, accessPhonebookLayout,
          advancedCallSettingButton, backButton, btnAccessPhoneBook, btnDefaultCallVoip, btnDrawTop,
          btnPbxSetting, defaultCallVoipLayout, pbxSettingLayout, titleLayout, tvDrawTop);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message points
    // at the exact XML id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
