/*
 * Binds the fragment_cloudpbx_forward_always layout, whose root is a ConstraintLayout, to fields
 * for its buttons, edit text, two switches, title layout and text view. One child, pbLoading, is
 * an included layout, so it is held as a nested DialogProgressbarMessageBinding rather than as a
 * plain view. inflate creates the tree and hands it to bind, which checks each id in a fixed order
 * and builds the binding through the constructor. The first id that cannot be found ends bind with
 * a NullPointerException naming it.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

public final class FragmentCloudpbxForwardAlwaysBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final LinearLayout childLayout;

  @NonNull
  public final EditText etCallForwardingNumber;

  /**
   * Wraps the included progress layout in its own binding, so its inner views are reached through
   * pbLoading rather than through fields of this class.
   */
  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  @NonNull
  public final SwitchMaterial swActive;

  @NonNull
  public final SwitchMaterial swRingSplash;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView transferToPhoneButton;

  /**
   * Takes the nested binding already built, not the raw included view, so callers of the
   * constructor must bind the include themselves first, as bind does.
   */
  public FragmentCloudpbxForwardAlwaysBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnSave, @NonNull LinearLayout childLayout,
      @NonNull EditText etCallForwardingNumber, @NonNull DialogProgressbarMessageBinding pbLoading,
      @NonNull SwitchMaterial swActive, @NonNull SwitchMaterial swRingSplash,
      @NonNull RelativeLayout titleLayout, @NonNull TextView transferToPhoneButton) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.childLayout = childLayout;
    this.etCallForwardingNumber = etCallForwardingNumber;
    this.pbLoading = pbLoading;
    this.swActive = swActive;
    this.swRingSplash = swRingSplash;
    this.titleLayout = titleLayout;
    this.transferToPhoneButton = transferToPhoneButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudpbxForwardAlwaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudpbxForwardAlwaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the parent provide layout params while leaving
    // the single attach to the step below.
    View root = inflater.inflate(R.layout.fragment_cloudpbx_forward_always, parent, false);
    // Attaching dereferences parent, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudpbxForwardAlwaysBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out of this block to the error path, with id naming the first
    // missing view.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.childLayout;
      LinearLayout childLayout = ViewBindings.findChildViewById(rootView, id);
      if (childLayout == null) {
        break missingId;
      }

      id = R.id.etCallForwardingNumber;
      EditText etCallForwardingNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCallForwardingNumber == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      // The include is found as a plain View, because its concrete type is known only to the
      // nested binding.
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      // Hands the included root to the nested binding's bind, which performs its own lookups
      // inside that subtree; this runs before the remaining ids here are checked.
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      id = R.id.swActive;
      SwitchMaterial swActive = ViewBindings.findChildViewById(rootView, id);
      if (swActive == null) {
        break missingId;
      }

      id = R.id.swRingSplash;
      SwitchMaterial swRingSplash = ViewBindings.findChildViewById(rootView, id);
      if (swRingSplash == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.transferToPhoneButton;
      TextView transferToPhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (transferToPhoneButton == null) {
        break missingId;
      }

      // Reached only after every lookup, including the include, succeeded; the cast requires the
      // layout's top view to be a ConstraintLayout.
      return new FragmentCloudpbxForwardAlwaysBinding((ConstraintLayout) rootView, btnBack, btnSave,
          childLayout, etCallForwardingNumber, binding_pbLoading, swActive, swRingSplash,
          titleLayout, transferToPhoneButton);
    }
    // Resolves the missing id to its resource name so the exception identifies the absent view by
    // its layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
