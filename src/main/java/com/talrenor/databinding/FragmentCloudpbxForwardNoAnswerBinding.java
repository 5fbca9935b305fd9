/*
 * Holds the views of the no-answer forwarding screen. It has the same set as the busy and
 * not-reachable screens (number field and label, active switch, back and save buttons, child
 * layout, title bar, loading indicator) plus a ring-count text view and its label. inflate creates
 * the tree and calls bind. bind finds all ten children by id in a fixed order and throws on the
 * first one missing, and the result only holds references.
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

public final class FragmentCloudpbxForwardNoAnswerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSave;

  /**
   * Unlike the busy and not-reachable bindings, this id is typed as LinearLayout; if the layout
   * puts another container here, bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout childLayout;

  @NonNull
  public final EditText etCallForwardingNumber;

  /**
   * The nested binding wrapped around the pbLoading view, not the view itself.
   */
  @NonNull
  public final DialogProgressbarMessageBinding pbLoading;

  @NonNull
  public final SwitchMaterial swActive;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvCallForwardingNumber;

  /**
   * A TextView and not an input field, so this binding offers no editable ring count; reading or
   * showing a value goes through its text.
   */
  @NonNull
  public final TextView tvNumberOfRings;

  @NonNull
  public final TextView tvNumberOfRingsLabel;

  /**
   * Stores what it is given without lookups or null checks; bind is the path that guarantees every
   * argument was found.
   */
  public FragmentCloudpbxForwardNoAnswerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnSave, @NonNull LinearLayout childLayout,
      @NonNull EditText etCallForwardingNumber, @NonNull DialogProgressbarMessageBinding pbLoading,
      @NonNull SwitchMaterial swActive, @NonNull RelativeLayout titleLayout,
      @NonNull TextView tvCallForwardingNumber, @NonNull TextView tvNumberOfRings,
      @NonNull TextView tvNumberOfRingsLabel) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.childLayout = childLayout;
    this.etCallForwardingNumber = etCallForwardingNumber;
    this.pbLoading = pbLoading;
    this.swActive = swActive;
    this.titleLayout = titleLayout;
    this.tvCallForwardingNumber = tvCallForwardingNumber;
    this.tvNumberOfRings = tvNumberOfRings;
    this.tvNumberOfRingsLabel = tvNumberOfRingsLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudpbxForwardNoAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false; with true, parent.addView is called and
   * needs a real parent.
   */
  @NonNull
  public static FragmentCloudpbxForwardNoAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root pointing at the layout's own root, which is
    // what bind expects; parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_cloudpbx_forward_no_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent was true, the root is already in parent at this point, so a failing bind
    // leaves it attached.
    return bind(root);
  }

  @NonNull
  public static FragmentCloudpbxForwardNoAnswerBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the throw after the block can report which view
    // was missing.
    int id;
    // Lookups run in field order and the first null breaks out; with both tvNumberOfRings and
    // tvNumberOfRingsLabel missing, only tvNumberOfRings is reported.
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
      View pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }
      // The raw view is wrapped into its own binding only once it is known to exist.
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

      id = R.id.tvNumberOfRings;
      TextView tvNumberOfRings = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfRings == null) {
        break missingId;
      }

      id = R.id.tvNumberOfRingsLabel;
      TextView tvNumberOfRingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfRingsLabel == null) {
        break missingId;
      }

      // rootView is cast only here, after all ten lookups succeed; a root that is not a
      // ConstraintLayout fails at this point with ClassCastException.
      return new FragmentCloudpbxForwardNoAnswerBinding((ConstraintLayout) rootView, btnBack,
          btnSave, childLayout, etCallForwardingNumber, binding_pbLoading, swActive, titleLayout,
          tvCallForwardingNumber, tvNumberOfRings, tvNumberOfRingsLabel);
    }
    // The id left from the failed step is turned into its full resource name for the message, for
    // example one ending in id/tvNumberOfRingsLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
