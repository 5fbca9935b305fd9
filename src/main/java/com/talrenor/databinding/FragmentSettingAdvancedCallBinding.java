/*
 * Maps the views of R.layout.fragment_setting_advanced_call to typed final fields, three of them
 * SwitchMaterial from the Material Components library. The inflate overloads build the tree and
 * give its root to bind, which finds ten required children by id in a fixed order and then calls
 * the constructor. If any child is absent, bind throws a NullPointerException naming the first
 * missing id. Otherwise all fields are set and the root is cast to LinearLayout.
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

public final class FragmentSettingAdvancedCallBinding implements ViewBinding {
  /**
   * Set from the view passed to bind; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * Typed as SwitchMaterial, so the view with this id must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SwitchMaterial btnCallEchoEliminate;

  @NonNull
  public final SwitchMaterial btnForceUseIpv4;

  @NonNull
  public final Button btnOptimBattery;

  @NonNull
  public final SwitchMaterial btnUsingTelecom;

  @NonNull
  public final RelativeLayout callEchoEliminateLayout;

  @NonNull
  public final RelativeLayout forceIpv4Layout;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvOptimBattery;

  @NonNull
  public final RelativeLayout usingTelecomLayout;

  /**
   * Stores each reference unchanged; no nulls are rejected here, because bind has already found
   * every view.
   */
  public FragmentSettingAdvancedCallBinding(@NonNull LinearLayout rootView,
      @NonNull Button backButton, @NonNull SwitchMaterial btnCallEchoEliminate,
      @NonNull SwitchMaterial btnForceUseIpv4, @NonNull Button btnOptimBattery,
      @NonNull SwitchMaterial btnUsingTelecom, @NonNull RelativeLayout callEchoEliminateLayout,
      @NonNull RelativeLayout forceIpv4Layout, @NonNull RelativeLayout titleLayout,
      @NonNull TextView tvOptimBattery, @NonNull RelativeLayout usingTelecomLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnCallEchoEliminate = btnCallEchoEliminate;
    this.btnForceUseIpv4 = btnForceUseIpv4;
    this.btnOptimBattery = btnOptimBattery;
    this.btnUsingTelecom = btnUsingTelecom;
    this.callEchoEliminateLayout = callEchoEliminateLayout;
    this.forceIpv4Layout = forceIpv4Layout;
    this.titleLayout = titleLayout;
    this.tvOptimBattery = tvOptimBattery;
    this.usingTelecomLayout = usingTelecomLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingAdvancedCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingAdvancedCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false lets the parent's layout params apply, while
    // attaching is left to addView below. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_setting_advanced_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingAdvancedCallBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id still in 'id'.
    int id;
    missingId: {
      id = R.id.backButton;
      // A null from findChildViewById means no descendant carries this id, and the break skips
      // every later lookup.
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Lookups follow field order, so if btnCallEchoEliminate and usingTelecomLayout are both
      // missing, only btnCallEchoEliminate's name reaches the exception.
      id = R.id.btnCallEchoEliminate;
      SwitchMaterial btnCallEchoEliminate = ViewBindings.findChildViewById(rootView, id);
      if (btnCallEchoEliminate == null) {
        break missingId;
      }

      id = R.id.btnForceUseIpv4;
      SwitchMaterial btnForceUseIpv4 = ViewBindings.findChildViewById(rootView, id);
      if (btnForceUseIpv4 == null) {
        break missingId;
      }

      id = R.id.btnOptimBattery;
      Button btnOptimBattery = ViewBindings.findChildViewById(rootView, id);
      if (btnOptimBattery == null) {
        break missingId;
      }

      id = R.id.btnUsingTelecom;
      SwitchMaterial btnUsingTelecom = ViewBindings.findChildViewById(rootView, id);
      if (btnUsingTelecom == null) {
        break missingId;
      }

      id = R.id.callEchoEliminateLayout;
      RelativeLayout callEchoEliminateLayout = ViewBindings.findChildViewById(rootView, id);
      if (callEchoEliminateLayout == null) {
        break missingId;
      }

      id = R.id.forceIpv4Layout;
      RelativeLayout forceIpv4Layout = ViewBindings.findChildViewById(rootView, id);
      if (forceIpv4Layout == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvOptimBattery;
      TextView tvOptimBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvOptimBattery == null) {
        break missingId;
      }

      id = R.id.usingTelecomLayout;
      RelativeLayout usingTelecomLayout = ViewBindings.findChildViewById(rootView, id);
      if (usingTelecomLayout == null) {
        break missingId;
      }

      // Built only after all ten lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException at the cast.
      return new FragmentSettingAdvancedCallBinding((LinearLayout) rootView, backButton,
          btnCallEchoEliminate, btnForceUseIpv4, btnOptimBattery, btnUsingTelecom,
          callEchoEliminateLayout, forceIpv4Layout, titleLayout, tvOptimBattery,
          usingTelecomLayout);
    }
    // Reads the id the break left behind and converts it to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
