/*
 * Binds a FrameLayout-rooted layout that holds a ConstraintLayout area, two images, a mask view,
 * two text views and a CustomSurfaceViewRenderer. inflate reads the layout resource and calls
 * bind. bind looks up the seven required children by ID in a fixed order. On the first one
 * missing, it stops and throws an exception naming that ID; otherwise it builds the binding with
 * the root in two fields.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.component.CustomSurfaceViewRenderer;

public final class LayoutConferenceViewBinding implements ViewBinding {
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout area;

  @NonNull
  public final ImageView cameraClose;

  @NonNull
  public final FrameLayout conference;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * Typed as plain View, so any widget with this ID passes the lookup.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final CustomSurfaceViewRenderer renderView;

  @NonNull
  public final TextView tvInfo;

  public LayoutConferenceViewBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout area, @NonNull ImageView cameraClose,
      @NonNull FrameLayout conference, @NonNull ImageView ivAvatar, @NonNull View mask,
      @NonNull TextView nameText, @NonNull CustomSurfaceViewRenderer renderView,
      @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.area = area;
    this.cameraClose = cameraClose;
    this.conference = conference;
    this.ivAvatar = ivAvatar;
    this.mask = mask;
    this.nameText = nameText;
    this.renderView = renderView;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConferenceViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConferenceViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here. A true attachToParent must come with a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_conference_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConferenceViewBinding bind(@NonNull View rootView) {
    // Holds the ID tried most recently, so after a break it names exactly the child that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the constructor. Control then
    // falls to the throw at its end.
    missingId: {
      id = R.id.area;
      // findChildViewById searches the root's descendants, not the root itself. The returned type
      // is inferred from the variable, so a view of the wrong class throws ClassCastException.
      ConstraintLayout area = ViewBindings.findChildViewById(rootView, id);
      if (area == null) {
        break missingId;
      }

      id = R.id.cameraClose;
      ImageView cameraClose = ViewBindings.findChildViewById(rootView, id);
      if (cameraClose == null) {
        break missingId;
      }

      // conference is the root itself, so it needs no lookup and can never be reported missing.
      FrameLayout conference = (FrameLayout) rootView;

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.renderView;
      CustomSurfaceViewRenderer renderView = ViewBindings.findChildViewById(rootView, id);
      if (renderView == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The root cast matches the conference cast
      // above.
      return new LayoutConferenceViewBinding((FrameLayout) rootView, area, cameraClose, conference,
          ivAvatar, mask, nameText, renderView, tvInfo);
    }
    // For example, if only tvInfo is absent, the message ends with the resource name for
    // id/tvInfo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
