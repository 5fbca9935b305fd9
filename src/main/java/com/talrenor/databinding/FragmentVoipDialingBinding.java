/*
 * Holds the views of fragment_voip_dialing: two radio buttons for extension or outside calls, the
 * record image, the back arrow, the title bar, and the dial panel, which is bound as a nested
 * LayoutDialPanelBinding. inflate creates the tree and passes its root to bind, which looks up
 * each view by id in a fixed order. bind either builds the binding or throws with the first
 * missing id. The private constructor leaves bind as the only way an instance is created.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Binding for the VoIP dial pad screen: extension and outside-line choices, the call record button, a back button, the title bar and the shared dial panel.
 */
public final class FragmentVoipDialingBinding implements ViewBinding {
  /**
   * Private, and exposed only through getRoot, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton btnCallExtension;

  @NonNull
  public final RadioButton btnCallOut;

  @NonNull
  public final ImageView dialRecordImage;

  @NonNull
  public final ImageView ivBack;

  /**
   * A binding for the included dial panel; its views are reached through this object, not as
   * fields of this class.
   */
  @NonNull
  public final LayoutDialPanelBinding panelDial;

  @NonNull
  public final RelativeLayout titleBar;

  private FragmentVoipDialingBinding(@NonNull ConstraintLayout rootView, @NonNull RadioButton btnCallExtension, @NonNull RadioButton btnCallOut, @NonNull ImageView dialRecordImage, @NonNull ImageView ivBack, @NonNull LayoutDialPanelBinding panelDial, @NonNull RelativeLayout titleBar) {
    this.rootView = rootView;
    this.btnCallExtension = btnCallExtension;
    this.btnCallOut = btnCallOut;
    this.dialRecordImage = dialRecordImage;
    this.ivBack = ivBack;
    this.panelDial = panelDial;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoipDialingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoipDialingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's root is returned because attachToParent is false here; the later addView does
    // the attaching on request.
    View root = inflater.inflate(R.layout.fragment_voip_dialing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoipDialingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnCallExtension;
      RadioButton btnCallExtension = ViewBindings.findChildViewById(rootView, id);
      if (btnCallExtension == null) {
        break missingId;
      }

      id = R.id.btnCallOut;
      RadioButton btnCallOut = ViewBindings.findChildViewById(rootView, id);
      if (btnCallOut == null) {
        break missingId;
      }

      // The layout id is dial_record_image, with underscores, while the field is dialRecordImage,
      // so renaming one does not rename the other.
      id = R.id.dial_record_image;
      ImageView dialRecordImage = ViewBindings.findChildViewById(rootView, id);
      if (dialRecordImage == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The panel is found as a plain View and bound right away. If titleBar is then missing, that
      // nested binding is discarded when the method throws.
      id = R.id.panelDial;
      View panelDialView = ViewBindings.findChildViewById(rootView, id);
      if (panelDialView == null) {
        break missingId;
      }
      LayoutDialPanelBinding binding_panelDial = LayoutDialPanelBinding.bind(panelDialView);

      // Looked up last, so titleBar is reported only when every earlier view, including the panel,
      // was found.
      id = R.id.titleBar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new FragmentVoipDialingBinding((ConstraintLayout) rootView, btnCallExtension, btnCallOut, dialRecordImage, ivBack, binding_panelDial, titleBar);
    }
    // Turns the integer id into its resource name so the exception shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
