/*
 * Gives typed access to the nickname field and confirm button of the
 * fragment_nickname_register_setting layout. bind checks the field first and the button second,
 * and creates the binding only when both exist. The inflate methods are thin paths into bind.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentNicknameRegisterSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final Button btnConfirm;

  /**
   * Public, so a binding can also be made from views found elsewhere; bind is the path that checks
   * they exist.
   */
  public FragmentNicknameRegisterSettingBinding(@NonNull LinearLayout rootView, @NonNull EditText etNickname, @NonNull Button btnConfirm) {
    this.rootView = rootView;
    this.etNickname = etNickname;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNicknameRegisterSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNicknameRegisterSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_nickname_register_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNicknameRegisterSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etNickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // Reached only when both lookups returned a view.
      return new FragmentNicknameRegisterSettingBinding((LinearLayout) rootView, etNickname, btnConfirm);
    }
    // With the field missing, the button is never looked up and the message names etNickname.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
