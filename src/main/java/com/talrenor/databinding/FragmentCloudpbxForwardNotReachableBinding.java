/*
 * Holds the views of the not-reachable forwarding screen. Its fields, their types and the lookup
 * order in bind are the same as in the busy screen's binding, including a RelativeLayout child
 * layout and no ring-count views. inflate builds the tree and passes the root to bind. bind
 * resolves each child by id and throws on the first one missing.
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

public final class FragmentCloudpbxForwardNotReachableBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSave;

  /**
   * A RelativeLayout, as in the busy binding; the no-answer binding uses a LinearLayout under the
   * same id.
   */
  @NonNull
  public final RelativeLayout childLayout;

  @NonNull
  public final EditText etCallForwardingNumber;

  /**
   * Stores the nested binding built from the view with id pbLoading, not that view.
   */
  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  /**
   * Must be a SwitchMaterial in the layout; a different widget type at this id fails with
   * ClassCastException during bind.
   */
  @NonNull
  public final SwitchMaterial swActive;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvCallForwardingNumber;

  /**
   * No lookups or null checks here; only bind ensures every reference was actually found.
   */
  public FragmentCloudpbxForwardNotReachableBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentCloudpbxForwardNotReachableBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, which is the only combination in which a
    // null parent is allowed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudpbxForwardNotReachableBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so root is the layout's own root and can be handed
    // straight to bind after any manual addView.
    View root = inflater.inflate(R.layout.fragment_cloudpbx_forward_not_reachable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudpbxForwardNotReachableBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the first id not found, and the
    // lookups after it are skipped.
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
      // Wrapping happens after the null check, so the nested bind only gets an existing view.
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

      // The root cast is the last step, so a root of another type only fails here, after all
      // lookups have passed.
      return new FragmentCloudpbxForwardNotReachableBinding((ConstraintLayout) rootView, btnBack,
          btnSave, childLayout, etCallForwardingNumber, binding_pbLoading, swActive, titleLayout,
          tvCallForwardingNumber);
    }
    // Converts the failing id into its full resource name, for example one ending in id/swActive,
    // before the NullPointerException is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
