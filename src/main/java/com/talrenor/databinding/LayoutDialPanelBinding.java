/*
 * Binds a ConstraintLayout-rooted layout that holds an EditText, two images, a Guideline, a
 * RelativeLayout and an included layout. bind looks up each child by ID in a fixed order. The
 * included view is not stored directly; it is wrapped by LayoutDialViewBinding.bind, so this
 * binding also fails if any of that layout's own children are absent. The root serves as both
 * rootView and dialRoot.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class LayoutDialPanelBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView dialDelete;

  @NonNull
  public final EditText dialPhoneNumber;

  @NonNull
  public final ConstraintLayout dialRoot;

  /**
   * A nested binding rather than a view. Its getRoot gives the included LinearLayout.
   */
  @NonNull
  public final LayoutDialViewBinding dialView;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final ImageView ivMakeCall;

  @NonNull
  public final RelativeLayout relativeLayout5;

  /**
   * Only stores the references without checking them; bind is the path that guarantees every child
   * exists.
   */
  public LayoutDialPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dialDelete, @NonNull EditText dialPhoneNumber,
      @NonNull ConstraintLayout dialRoot, @NonNull LayoutDialViewBinding dialView,
      @NonNull Guideline guideline3, @NonNull ImageView ivMakeCall,
      @NonNull RelativeLayout relativeLayout5) {
    this.rootView = rootView;
    this.dialDelete = dialDelete;
    this.dialPhoneNumber = dialPhoneNumber;
    this.dialRoot = dialRoot;
    this.dialView = dialView;
    this.guideline3 = guideline3;
    this.ivMakeCall = ivMakeCall;
    this.relativeLayout5 = relativeLayout5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only layout parameters. Attachment is done next when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_dial_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dial_delete;
      ImageView dialDelete = ViewBindings.findChildViewById(rootView, id);
      if (dialDelete == null) {
        break missingId;
      }

      id = R.id.dial_phone_number;
      EditText dialPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (dialPhoneNumber == null) {
        break missingId;
      }

      // dialRoot is the root itself, so it is never looked up and cannot be the missing ID.
      ConstraintLayout dialRoot = (ConstraintLayout) rootView;

      id = R.id.dialView;
      // Looked up as a plain View because its type is checked by the nested bind, not here.
      View dialView = ViewBindings.findChildViewById(rootView, id);
      if (dialView == null) {
        break missingId;
      }
      // If a child inside the included layout is missing, the exception comes from the nested bind
      // and names that inner ID, not dialView.
      LayoutDialViewBinding binding_dialView = LayoutDialViewBinding.bind(dialView);

      id = R.id.guideline3;
      // A Guideline is still a view in the hierarchy, so it is found like the other children.
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.ivMakeCall;
      ImageView ivMakeCall = ViewBindings.findChildViewById(rootView, id);
      if (ivMakeCall == null) {
        break missingId;
      }

      id = R.id.relativeLayout5;
      RelativeLayout relativeLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout5 == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root is cast to ConstraintLayout twice,
      // once here and once for dialRoot above.
      return new LayoutDialPanelBinding((ConstraintLayout) rootView, dialDelete, dialPhoneNumber,
          dialRoot, binding_dialView, guideline3, ivMakeCall, relativeLayout5);
    }
    // Only direct failures in this method reach here. For example, a missing ivMakeCall yields a
    // message ending in id/ivMakeCall.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
