/*
 * Holds the views of the busy forwarding screen: a number entry field with its label, an on/off
 * switch, back and save buttons, a child layout, a title bar and a loading indicator. inflate
 * builds the tree and hands its root to bind. bind looks up all eight children by id in a fixed
 * order and throws on the first one it cannot find, and the object it returns only exposes the
 * references it found.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

public final class FragmentCloudpbxForwardBusyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSave;

  /**
   * Typed as RelativeLayout here, while the same id is a LinearLayout in the no-answer binding, so
   * code shared by these screens cannot assume one container type.
   */
  @NonNull
  public final RelativeLayout childLayout;

  @NonNull
  public final EditText etCallForwardingNumber;

  /**
   * Holds the nested binding made from the pbLoading view, not the view itself.
   */
  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  /**
   * Typed as SwitchMaterial, so the layout must have that class or a subclass at this id; any
   * other widget fails with ClassCastException when bind assigns the lookup result.
   */
  @NonNull
  public final SwitchMaterial swActive;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvCallForwardingNumber;

  /**
   * Assigns fields only; null or mismatched views passed in directly are not caught here.
   */
  public FragmentCloudpbxForwardBusyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnSave, @NonNull RelativeLayout childLayout,
      @NonNull EditText etCallForwardingNumber, @NonNull DialogProgressbarMessageBinding pbLoading,
      @NonNull SwitchMaterial swActive, @NonNull RelativeLayout titleLayout,
      @NonNull TextView tvCallForwardingNumber) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.childLayout = childLayout;
    this.etCallForwardingNumber = etCallForwardingNumber;
    this.pbLoading = pbLoading;
    this.swActive = swActive;
    this.titleLayout = titleLayout;
    this.tvCallForwardingNumber = tvCallForwardingNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudpbxForwardBusyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must not be null, since addView is called on it.
   */
  @NonNull
  public static FragmentCloudpbxForwardBusyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root; parent only lends
    // layout params until the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_cloudpbx_forward_busy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudpbxForwardBusyBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so after break missingId it names the view that was not
    // found, and no later lookups run.
    int id;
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
      RelativeLayout childLayout = ViewBindings.findChildViewById(rootView, id);
      if (childLayout == null) {
        break missingId;
      }

      id = R.id.etCallForwardingNumber;
      EditText etCallForwardingNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCallForwardingNumber == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      // Wrapped only after the null check, so the nested bind is never given null.
      DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

      id = R.id.swActive;
      SwitchMaterial swActive = ViewBindings.findChildViewById(rootView, id);
      if (swActive == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvCallForwardingNumber;
      TextView tvCallForwardingNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCallForwardingNumber == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs after every lookup, so a root of another type gets this
      // far and then fails with ClassCastException.
      return new FragmentCloudpbxForwardBusyBinding((ConstraintLayout) rootView, btnBack, btnSave,
          childLayout, etCallForwardingNumber, binding_pbLoading, swActive, titleLayout,
          tvCallForwardingNumber);
    }
    // Turns the integer id into its full resource name, so a missing save button gives a message
    // ending in id/btnSave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
