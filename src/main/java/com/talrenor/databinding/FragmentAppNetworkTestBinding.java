/*
 * Holds the views of the fragment_app_network_test layout as final fields under a ConstraintLayout
 * root. A binding comes from inflating the layout or from an existing root passed to bind. bind
 * finds seven required views in the order listed and throws on the first missing one, so a
 * returned binding never has an absent view. Three fields take camel-case names for ids written
 * with underscores: bt_testNetwork, rv and tv_title.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.talrenor.R;

public final class FragmentAppNetworkTestBinding implements ViewBinding {
  /**
   * The layout root, exposed through getRoot with its concrete ConstraintLayout type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * Typed as MaterialButton, so bind needs the view under bt_testNetwork to be that class for the
   * typed assignment to hold.
   */
  @NonNull
  public final MaterialButton btTestNetwork;

  @NonNull
  public final ImageButton ibNetworkTest;

  @NonNull
  public final LinearLayout layoutNetworkHelp;

  /**
   * The RecyclerView under the id rv.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView tvTitle;

  public FragmentAppNetworkTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backButton, @NonNull MaterialButton btTestNetwork,
      @NonNull ImageButton ibNetworkTest, @NonNull LinearLayout layoutNetworkHelp,
      @NonNull RecyclerView rv, @NonNull RelativeLayout titleLayout, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btTestNetwork = btTestNetwork;
    this.ibNetworkTest = ibNetworkTest;
    this.layoutNetworkHelp = layoutNetworkHelp;
    this.rv = rv;
    this.titleLayout = titleLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the root is returned detached.
   */
  @NonNull
  public static FragmentAppNetworkTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppNetworkTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the layout root instead of the parent.
    View root = inflater.inflate(R.layout.fragment_app_network_test, parent, false);
    // A caller asking for attachment must pass a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any inflated tree whose root is a ConstraintLayout holding all seven ids; the cast at
   * the end enforces the root type.
   */
  @NonNull
  public static FragmentAppNetworkTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order fixes which id is reported when several are absent. If both rv and
      // tv_title are missing, the message names rv, because rv is checked first.
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bt_testNetwork;
      MaterialButton btTestNetwork = ViewBindings.findChildViewById(rootView, id);
      if (btTestNetwork == null) {
        break missingId;
      }

      id = R.id.ibNetworkTest;
      ImageButton ibNetworkTest = ViewBindings.findChildViewById(rootView, id);
      if (ibNetworkTest == null) {
        break missingId;
      }

      id = R.id.layoutNetworkHelp;
      LinearLayout layoutNetworkHelp = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetworkHelp == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The id is tv_title, while the field and the local variable are named tvTitle.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All seven lookups succeeded, so the constructor receives only non-null views.
      return new FragmentAppNetworkTestBinding((ConstraintLayout) rootView, backButton, btTestNetwork,
          ibNetworkTest, layoutNetworkHelp, rv, titleLayout, tvTitle);
    }
    // Converts the numeric id into its resource name so the exception states which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
