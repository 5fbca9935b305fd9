/*
 * Binds the views of the fragment_setting_mpluslock_page layout to typed fields: a back button, a
 * confirm button, two ClearableEditText fields and a title layout. inflate builds the tree from
 * that layout and passes its root to bind. bind looks up the five children in a fixed order and
 * builds the binding only if each one is present. Otherwise it throws, naming the first absent id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.custom.ClearableEditText;

@SuppressWarnings("UnusedDeclaration")
public final class FragmentSettingMpluslockPageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button confirm;

  /**
   * Both entry fields are the project's ClearableEditText type. The elements with these ids must
   * be that class, or bind throws ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final ClearableEditText inputPinCode;

  @NonNull
  public final ClearableEditText repeatInputPinCode;

  @NonNull
  public final RelativeLayout titleLayout;

  public FragmentSettingMpluslockPageBinding(@NonNull LinearLayout rootView,
      @NonNull Button backButton, @NonNull Button confirm, @NonNull ClearableEditText inputPinCode,
      @NonNull ClearableEditText repeatInputPinCode, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.confirm = confirm;
    this.inputPinCode = inputPinCode;
    this.repeatInputPinCode = repeatInputPinCode;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingMpluslockPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingMpluslockPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater returns the layout's own root, which bind needs, and never
    // the parent. A parent given here only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_setting_mpluslock_page, parent, false);
    // A null parent combined with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingMpluslockPageBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id names it in the exception.
    int id;
    // The order of the lookups decides which id is reported. If confirm and repeatInputPinCode are
    // both absent, the block exits at confirm with id still set to confirm's value.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.inputPinCode;
      ClearableEditText inputPinCode = ViewBindings.findChildViewById(rootView, id);
      if (inputPinCode == null) {
        break missingId;
      }

      id = R.id.repeatInputPinCode;
      ClearableEditText repeatInputPinCode = ViewBindings.findChildViewById(rootView, id);
      if (repeatInputPinCode == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other type throws ClassCastException here, even
      // though every child was found.
      return new FragmentSettingMpluslockPageBinding((LinearLayout) rootView, backButton, confirm,
          inputPinCode, repeatInputPinCode, titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
