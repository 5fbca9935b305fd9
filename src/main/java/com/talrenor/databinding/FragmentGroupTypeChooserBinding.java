/*
 * Binds the group type chooser layout to typed fields. `inflate` creates the tree from
 * `R.layout.fragment_group_type_chooser` and `bind` resolves six required children in order: back
 * button, enterprise account list, friend check image, friend group row, next button and progress
 * dialog. The progress dialog is an included layout wrapped in `DialogProgressbarMessageBinding`,
 * and the others are stored as found. If any lookup fails, no binding is returned and a
 * `NullPointerException` carries the first missing view's resource name.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Views of the group type chooser: the friend group row, the enterprise account list, back and
 * next buttons and the progress overlay.
 */
public final class FragmentGroupTypeChooserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final RecyclerView enterpriseAccountList;

  /**
   * Despite the name this is an `ImageView`, not a `CheckBox`, so any checked state has to be
   * shown by changing its image.
   */
  @NonNull
  public final ImageView friendCheckBox;

  @NonNull
  public final LinearLayout friendGroupLayout;

  @NonNull
  public final Button nextButton;

  /**
   * Wraps the view at `R.id.progressDialog` in its own binding.
   */
  @NonNull
  public final DialogProgressbarMessageBinding progressDialog;

  public FragmentGroupTypeChooserBinding(@NonNull LinearLayout rootView, @NonNull Button backButton, @NonNull RecyclerView enterpriseAccountList, @NonNull ImageView friendCheckBox, @NonNull LinearLayout friendGroupLayout, @NonNull Button nextButton, @NonNull DialogProgressbarMessageBinding progressDialog) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.enterpriseAccountList = enterpriseAccountList;
    this.friendCheckBox = friendCheckBox;
    this.friendGroupLayout = friendGroupLayout;
    this.nextButton = nextButton;
    this.progressDialog = progressDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupTypeChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and `false`, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupTypeChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach `false`; attaching, when requested, is a separate `addView` that needs
    // a non-null `parent`.
    View root = inflater.inflate(R.layout.fragment_group_type_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupTypeChooserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks run from the back button to the progress dialog, so a missing back button is
      // reported ahead of any other missing view.
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.enterpriseAccountList;
      RecyclerView enterpriseAccountList = ViewBindings.findChildViewById(rootView, id);
      if (enterpriseAccountList == null) {
        break missingId;
      }

      id = R.id.friendCheckBox;
      ImageView friendCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (friendCheckBox == null) {
        break missingId;
      }

      id = R.id.friendGroupLayout;
      LinearLayout friendGroupLayout = ViewBindings.findChildViewById(rootView, id);
      if (friendGroupLayout == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // The progress dialog is looked up last, so its nested binding is built only once all other
      // views exist.
      id = R.id.progressDialog;
      View progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }
      DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

      // All six lookups succeeded. The root is cast to `LinearLayout`, matching the field and
      // `getRoot`.
      return new FragmentGroupTypeChooserBinding((LinearLayout) rootView, backButton, enterpriseAccountList, friendCheckBox, friendGroupLayout, nextButton, binding_progressDialog);
    }
    // The resource name of the missing id is taken from the root view's resources for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
