/*
 * Binds the dial screen layout: inflate creates the view tree, and bind finds the back image and
 * the included dial panel. The panel is wrapped in its own binding, so its inner views are reached
 * through panelDial.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Binding for the cloud PBX dial pad screen: a back button and the shared dial panel.
 */
public final class FragmentCpbxDialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LayoutDialPanelBinding panelDial;

  /**
   * Private, so a binding is only made through bind, after every required view has been found.
   */
  private FragmentCpbxDialBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull LayoutDialPanelBinding panelDial) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.panelDial = panelDial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCpbxDialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCpbxDialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root. The root is then
    // added to parent by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cpbx_dial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCpbxDialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.panelDial;
      View panelDialView = ViewBindings.findChildViewById(rootView, id);
      if (panelDialView == null) {
        break missingId;
      }
      // The included panel is found by its id in this layout, then handed to
      // LayoutDialPanelBinding.bind to get the panel's binding.
      LayoutDialPanelBinding binding_panelDial = LayoutDialPanelBinding.bind(panelDialView);

      return new FragmentCpbxDialBinding((ConstraintLayout) rootView, ivBack, binding_panelDial);
    }
    // id holds the last id tried, R.id.ivBack or R.id.panelDial, so the message names whichever
    // one was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
