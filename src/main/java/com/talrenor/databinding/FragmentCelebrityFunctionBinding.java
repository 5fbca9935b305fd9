/*
 * Holds typed references to the views inside the fragment_celebrity_function layout, so callers
 * reach its buttons, text view, ConstraintLayout Group and included toolbar without their own
 * findViewById calls. Either inflate overload turns the layout resource into a view tree and hands
 * its root to bind, which resolves each required child by id in a fixed order and passes the
 * results to the constructor. bind also works on a tree inflated elsewhere. If any required child
 * is absent it throws instead of returning, naming the first id it could not find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentCelebrityFunctionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button broadcastButton;

  /**
   * A ConstraintLayout Group applies visibility changes to every view it references, so toggling
   * this field shows or hides that whole set together.
   */
  @NonNull
  public final Group groupAdvancedFunctions;

  @NonNull
  public final Button memberManagementButton;

  @NonNull
  public final Button profileButton;

  @NonNull
  public final Button reportButton;

  @NonNull
  public final Button settingButton;

  /**
   * Wraps the included toolbar layout; bind builds it from the view with id titleLayout, so the
   * toolbar's own views are read through this object.
   */
  @NonNull
  public final LayoutCelebrityToolbarBinding titleLayout;

  @NonNull
  public final TextView tvBroadcastComment;

  public FragmentCelebrityFunctionBinding(@NonNull LinearLayout rootView,
      @NonNull Button broadcastButton, @NonNull Group groupAdvancedFunctions,
      @NonNull Button memberManagementButton, @NonNull Button profileButton,
      @NonNull Button reportButton, @NonNull Button settingButton,
      @NonNull LayoutCelebrityToolbarBinding titleLayout, @NonNull TextView tvBroadcastComment) {
    this.rootView = rootView;
    this.broadcastButton = broadcastButton;
    this.groupAdvancedFunctions = groupAdvancedFunctions;
    this.memberManagementButton = memberManagementButton;
    this.profileButton = profileButton;
    this.reportButton = reportButton;
    this.settingButton = settingButton;
    this.titleLayout = titleLayout;
    this.tvBroadcastComment = tvBroadcastComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCelebrityFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCelebrityFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root rather than parent, while parent
    // still supplies layout params; when attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.fragment_celebrity_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCelebrityFunctionBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labeled block with id still set to the id just searched,
    // which the code after the block turns into the error message.
    missingId: {
      id = R.id.broadcastButton;
      Button broadcastButton = ViewBindings.findChildViewById(rootView, id);
      if (broadcastButton == null) {
        break missingId;
      }

      id = R.id.groupAdvancedFunctions;
      Group groupAdvancedFunctions = ViewBindings.findChildViewById(rootView, id);
      if (groupAdvancedFunctions == null) {
        break missingId;
      }

      id = R.id.memberManagementButton;
      Button memberManagementButton = ViewBindings.findChildViewById(rootView, id);
      if (memberManagementButton == null) {
        break missingId;
      }

      id = R.id.profileButton;
      Button profileButton = ViewBindings.findChildViewById(rootView, id);
      if (profileButton == null) {
        break missingId;
      }

      id = R.id.reportButton;
      Button reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.settingButton;
      Button settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      LayoutCelebrityToolbarBinding binding_titleLayout = LayoutCelebrityToolbarBinding.bind(titleLayout);

      id = R.id.tvBroadcastComment;
      TextView tvBroadcastComment = ViewBindings.findChildViewById(rootView, id);
      if (tvBroadcastComment == null) {
        break missingId;
      }

      return new FragmentCelebrityFunctionBinding((LinearLayout) rootView, broadcastButton,
          groupAdvancedFunctions, memberManagementButton, profileButton, reportButton,
          settingButton, binding_titleLayout, tvBroadcastComment);
    }
    // Example: if broadcastButton is found but groupAdvancedFunctions is not, id equals
    // R.id.groupAdvancedFunctions here and the message ends with its full resource name, such as
    // <package>:id/groupAdvancedFunctions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
