/*
 * Binds a layout whose views are inflated straight into a caller-supplied parent, so that parent
 * becomes the binding's root. The single inflate method requires the parent, inflates into it, and
 * then runs bind on the parent. bind finds fourteen children by ID in a fixed order and passes
 * them to the constructor. Because the root is a plain View rather than a view created by this
 * layout, getRoot hands back whatever container was supplied. A missing child makes bind throw a
 * NullPointerException that carries the child's resource name.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class LayoutAllInOneTopBrandingBinding implements ViewBinding {
  /**
   * Typed as View because it is the parent passed to inflate or the view given to bind, not a view
   * of a known class; no cast is made.
   */
  @NonNull
  public final View rootView;

  /**
   * Declared as a plain View, so a view of any type carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View avatarGuidelineBottom;

  @NonNull
  public final View avatarGuidelineTop;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Guideline guideBrandingEnd;

  @NonNull
  public final Guideline guideBrandingStart;

  @NonNull
  public final Guideline guideEnd;

  @NonNull
  public final Guideline guideStart;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvSubTitle2;

  @NonNull
  public final TextView tvSubTitleSideCart;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTopTitle;

  public LayoutAllInOneTopBrandingBinding(@NonNull View rootView,
      @NonNull View avatarGuidelineBottom, @NonNull View avatarGuidelineTop,
      @NonNull ImageButton closeButton, @NonNull Guideline guideBrandingEnd,
      @NonNull Guideline guideBrandingStart, @NonNull Guideline guideEnd,
      @NonNull Guideline guideStart, @NonNull ShapeableImageView ivAvatar,
      @NonNull ImageView ivBackground, @NonNull TextView tvSubTitle, @NonNull TextView tvSubTitle2,
      @NonNull TextView tvSubTitleSideCart, @NonNull TextView tvTitle,
      @NonNull TextView tvTopTitle) {
    this.rootView = rootView;
    this.avatarGuidelineBottom = avatarGuidelineBottom;
    this.avatarGuidelineTop = avatarGuidelineTop;
    this.closeButton = closeButton;
    this.guideBrandingEnd = guideBrandingEnd;
    this.guideBrandingStart = guideBrandingStart;
    this.guideEnd = guideEnd;
    this.guideStart = guideStart;
    this.ivAvatar = ivAvatar;
    this.ivBackground = ivBackground;
    this.tvSubTitle = tvSubTitle;
    this.tvSubTitle2 = tvSubTitle2;
    this.tvSubTitleSideCart = tvSubTitleSideCart;
    this.tvTitle = tvTitle;
    this.tvTopTitle = tvTopTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAllInOneTopBrandingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not stop a null argument, so this check throws early with the
    // message parent before any inflation is attempted.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so there is no detached root
    // to return and no attachToParent choice to make.
    inflater.inflate(R.layout.layout_all_in_one_top_branding, parent);
    // bind is given the parent because the inflated children now sit inside it, and their IDs are
    // looked up among the parent's children.
    return bind(parent);
  }

  @NonNull
  public static LayoutAllInOneTopBrandingBinding bind(@NonNull View rootView) {
    // On a missing child view, 'id' holds the ID that was not found.
    int id;
    // Each failed lookup breaks out of this block with id set to that view's ID; on success, the
    // constructor call returns from inside the block.
    missingId: {
      id = R.id.avatarGuidelineBottom;
      View avatarGuidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (avatarGuidelineBottom == null) {
        break missingId;
      }

      id = R.id.avatarGuidelineTop;
      View avatarGuidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (avatarGuidelineTop == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.guideBrandingEnd;
      Guideline guideBrandingEnd = ViewBindings.findChildViewById(rootView, id);
      if (guideBrandingEnd == null) {
        break missingId;
      }

      id = R.id.guideBrandingStart;
      Guideline guideBrandingStart = ViewBindings.findChildViewById(rootView, id);
      if (guideBrandingStart == null) {
        break missingId;
      }

      id = R.id.guideEnd;
      Guideline guideEnd = ViewBindings.findChildViewById(rootView, id);
      if (guideEnd == null) {
        break missingId;
      }

      id = R.id.guideStart;
      Guideline guideStart = ViewBindings.findChildViewById(rootView, id);
      if (guideStart == null) {
        break missingId;
      }

      // The avatar lookup is eighth in the order, so it is reported missing only if the seven
      // views before it were all found.
      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvSubTitle2;
      TextView tvSubTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle2 == null) {
        break missingId;
      }

      id = R.id.tvSubTitleSideCart;
      TextView tvSubTitleSideCart = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleSideCart == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTopTitle;
      TextView tvTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTitle == null) {
        break missingId;
      }

      // No cast is applied to rootView, so bind works on any container that holds these children.
      return new LayoutAllInOneTopBrandingBinding(rootView, avatarGuidelineBottom,
          avatarGuidelineTop, closeButton, guideBrandingEnd, guideBrandingStart, guideEnd,
          guideStart, ivAvatar, ivBackground, tvSubTitle, tvSubTitle2, tvSubTitleSideCart, tvTitle,
          tvTopTitle);
    }
    // Turns the saved ID into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
