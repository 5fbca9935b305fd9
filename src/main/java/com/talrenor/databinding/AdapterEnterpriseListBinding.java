/*
 * Binds the adapter_enterprise_list layout, a RelativeLayout with an action image, a
 * ShapeableImageView, a name and a status text, to final fields. inflate builds the tree and calls
 * bind, which checks actionImg, headshotImg, nameTxt and statusTxt in that order. bind returns the
 * binding only when all four exist; otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterEnterpriseListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView actionImg;

  @NonNull
  public final ShapeableImageView headshotImg;

  @NonNull
  public final TextView nameTxt;

  @NonNull
  public final TextView statusTxt;

  public AdapterEnterpriseListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView actionImg, @NonNull ShapeableImageView headshotImg,
      @NonNull TextView nameTxt, @NonNull TextView statusTxt) {
    this.rootView = rootView;
    this.actionImg = actionImg;
    this.headshotImg = headshotImg;
    this.nameTxt = nameTxt;
    this.statusTxt = statusTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root typed as RelativeLayout, narrowing the View return type of
    // ViewBinding.getRoot.
    return rootView;
  }

  @NonNull
  public static AdapterEnterpriseListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEnterpriseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached lets bind receive the layout root. The addView below then honours
    // attachToParent, which requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_enterprise_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEnterpriseListBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.actionImg;
      ImageView actionImg = ViewBindings.findChildViewById(rootView, id);
      if (actionImg == null) {
        break missingId;
      }

      id = R.id.headshotImg;
      // The generic return of findChildViewById is cast to ShapeableImageView on assignment. A
      // view of another type under this id therefore throws ClassCastException rather than
      // breaking out of the block.
      ShapeableImageView headshotImg = ViewBindings.findChildViewById(rootView, id);
      if (headshotImg == null) {
        break missingId;
      }

      id = R.id.nameTxt;
      TextView nameTxt = ViewBindings.findChildViewById(rootView, id);
      if (nameTxt == null) {
        break missingId;
      }

      id = R.id.statusTxt;
      TextView statusTxt = ViewBindings.findChildViewById(rootView, id);
      if (statusTxt == null) {
        break missingId;
      }

      return new AdapterEnterpriseListBinding((RelativeLayout) rootView, actionImg, headshotImg,
          nameTxt, statusTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
