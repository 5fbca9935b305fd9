/*
 * Gives typed access to the views of the fragment_loop_conference layout. It holds a large and a
 * small CustomSurfaceViewRenderer, text and alert areas for each, control icons and a tool
 * container. The constructor is private, so an instance exists only after bind has found all
 * sixteen children under a RelativeLayout root. bind checks the ids in a fixed order: the big-area
 * views, four control icons, the small-area views, then switchCamera, the tool container and the
 * duration text. It stops at the first one missing.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixvinix.talrenor.ui.webrtc.component.CustomSurfaceViewRenderer;
import com.talrenor.R;


public final class FragmentLoopConferenceBinding implements ViewBinding {
  /**
   * A RelativeLayout, unlike the LinearLayout roots of the other bindings in this package; bind
   * casts the root to this type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout bigAlertArea;

  @NonNull
  public final TextView bigTextCameraClose;

  @NonNull
  public final TextView bigTextRemoteRecord;

  /**
   * A custom view class from the app's webrtc package. The layout must declare that class, or a
   * subclass, at this id.
   */
  @NonNull
  public final CustomSurfaceViewRenderer bigViewRender;

  @NonNull
  public final ImageView camera;

  @NonNull
  public final ImageView hangupCall;

  @NonNull
  public final ImageView infoBtn;

  @NonNull
  public final ImageView microPhone;

  @NonNull
  public final FrameLayout smallAlertArea;

  @NonNull
  public final FrameLayout smallArea;

  /**
   * An ImageView, while the matching big-area view, bigTextCameraClose, is a TextView. Swapping
   * the two in the layout would fail at assignment in bind.
   */
  @NonNull
  public final ImageView smallIconCameraClose;

  @NonNull
  public final TextView smallTextRemoteRecord;

  /**
   * The second renderer, looked up by its own id independently of bigViewRender.
   */
  @NonNull
  public final CustomSurfaceViewRenderer smallViewRender;

  @NonNull
  public final ImageView switchCamera;

  @NonNull
  public final RelativeLayout toolContainer;

  @NonNull
  public final TextView tvVirtualBgDuration;

  /**
   * Private and takes all sixteen views, so only bind can create an instance.
   */
  private FragmentLoopConferenceBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout bigAlertArea, @NonNull TextView bigTextCameraClose, @NonNull TextView bigTextRemoteRecord, @NonNull CustomSurfaceViewRenderer bigViewRender, @NonNull ImageView camera, @NonNull ImageView hangupCall, @NonNull ImageView infoBtn, @NonNull ImageView microPhone, @NonNull FrameLayout smallAlertArea, @NonNull FrameLayout smallArea, @NonNull ImageView smallIconCameraClose, @NonNull TextView smallTextRemoteRecord, @NonNull CustomSurfaceViewRenderer smallViewRender, @NonNull ImageView switchCamera, @NonNull RelativeLayout toolContainer, @NonNull TextView tvVirtualBgDuration) {
    this.rootView = rootView;
    this.bigAlertArea = bigAlertArea;
    this.bigTextCameraClose = bigTextCameraClose;
    this.bigTextRemoteRecord = bigTextRemoteRecord;
    this.bigViewRender = bigViewRender;
    this.camera = camera;
    this.hangupCall = hangupCall;
    this.infoBtn = infoBtn;
    this.microPhone = microPhone;
    this.smallAlertArea = smallAlertArea;
    this.smallArea = smallArea;
    this.smallIconCameraClose = smallIconCameraClose;
    this.smallTextRemoteRecord = smallTextRemoteRecord;
    this.smallViewRender = smallViewRender;
    this.switchCamera = switchCamera;
    this.toolContainer = toolContainer;
    this.tvVirtualBgDuration = tvVirtualBgDuration;
  }

  /**
   * Returns the RelativeLayout root, narrowing the View type that ViewBinding declares.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoopConferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoopConferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, while parent still supplies layout params for the
    // RelativeLayout root.
    View root = inflater.inflate(R.layout.fragment_loop_conference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoopConferenceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bigAlertArea;
      FrameLayout bigAlertArea = ViewBindings.findChildViewById(rootView, id);
      if (bigAlertArea == null) {
        break missingId;
      }

      id = R.id.bigTextCameraClose;
      TextView bigTextCameraClose = ViewBindings.findChildViewById(rootView, id);
      if (bigTextCameraClose == null) {
        break missingId;
      }

      id = R.id.bigTextRemoteRecord;
      TextView bigTextRemoteRecord = ViewBindings.findChildViewById(rootView, id);
      if (bigTextRemoteRecord == null) {
        break missingId;
      }

      id = R.id.bigViewRender;
      // Like every lookup here, this assignment casts to the declared type, so a different view
      // class at this id throws ClassCastException instead of returning null.
      CustomSurfaceViewRenderer bigViewRender = ViewBindings.findChildViewById(rootView, id);
      if (bigViewRender == null) {
        break missingId;
      }

      id = R.id.camera;
      ImageView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.hangupCall;
      ImageView hangupCall = ViewBindings.findChildViewById(rootView, id);
      if (hangupCall == null) {
        break missingId;
      }

      id = R.id.infoBtn;
      ImageView infoBtn = ViewBindings.findChildViewById(rootView, id);
      if (infoBtn == null) {
        break missingId;
      }

      id = R.id.microPhone;
      ImageView microPhone = ViewBindings.findChildViewById(rootView, id);
      if (microPhone == null) {
        break missingId;
      }

      id = R.id.smallAlertArea;
      FrameLayout smallAlertArea = ViewBindings.findChildViewById(rootView, id);
      if (smallAlertArea == null) {
        break missingId;
      }

      id = R.id.smallArea;
      FrameLayout smallArea = ViewBindings.findChildViewById(rootView, id);
      if (smallArea == null) {
        break missingId;
      }

      id = R.id.smallIconCameraClose;
      ImageView smallIconCameraClose = ViewBindings.findChildViewById(rootView, id);
      if (smallIconCameraClose == null) {
        break missingId;
      }

      id = R.id.smallTextRemoteRecord;
      TextView smallTextRemoteRecord = ViewBindings.findChildViewById(rootView, id);
      if (smallTextRemoteRecord == null) {
        break missingId;
      }

      id = R.id.smallViewRender;
      // The small renderer is the thirteenth lookup. If both renderers are missing, only
      // bigViewRender is reported, because it comes fourth.
      CustomSurfaceViewRenderer smallViewRender = ViewBindings.findChildViewById(rootView, id);
      if (smallViewRender == null) {
        break missingId;
      }

      id = R.id.switchCamera;
      ImageView switchCamera = ViewBindings.findChildViewById(rootView, id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.toolContainer;
      RelativeLayout toolContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolContainer == null) {
        break missingId;
      }

      id = R.id.tvVirtualBgDuration;
      // Checked last, so it is reported only when the other fifteen views are all present.
      TextView tvVirtualBgDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVirtualBgDuration == null) {
        break missingId;
      }

      // All sixteen lookups passed, and only now is the root cast to RelativeLayout.
      return new FragmentLoopConferenceBinding((RelativeLayout) rootView, bigAlertArea, bigTextCameraClose, bigTextRemoteRecord, bigViewRender, camera, hangupCall, infoBtn, microPhone, smallAlertArea, smallArea, smallIconCameraClose, smallTextRemoteRecord, smallViewRender, switchCamera, toolContainer, tvVirtualBgDuration);
    }
    // For example, if only toolContainer is missing, the first fourteen lookups succeed and the
    // message names toolContainer, the fifteenth id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
