/*
 * Maps the fragment_video_call layout onto typed final fields. These cover two
 * CustomSurfaceViewRenderer surfaces with their big and small areas, call-control images such as
 * answer, hang-up, microphone, camera, camera switch and Bluetooth, and the text and container
 * views around them. inflate builds the tree and passes its root to bind, which looks up each
 * child by id in field order and constructs the binding only after every lookup succeeds. A
 * missing child stops binding with a NullPointerException that names its id, and getRoot exposes
 * the RelativeLayout root.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.component.CustomSurfaceViewRenderer;

public final class FragmentVideoCallBinding implements ViewBinding {
  /**
   * The root of the tree. bind stores this same RelativeLayout here and in the root field.
   */
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView answer;

  @NonNull
  public final FrameLayout bigAlertArea;

  @NonNull
  public final FrameLayout bigArea;

  @NonNull
  public final TextView bigTextCameraClose;

  @NonNull
  public final CustomSurfaceViewRenderer bigViewRender;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView btnBluetooth;

  @NonNull
  public final ImageView camera;

  @NonNull
  public final RelativeLayout closeCameraAnswerBtn;

  /**
   * Typed as plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View closeCameraAnswerBtnMask;

  @NonNull
  public final TextView connectText;

  @NonNull
  public final ImageView hangupCall;

  @NonNull
  public final ImageView infoBtn;

  @NonNull
  public final LinearLayout mediaToolsLayout;

  @NonNull
  public final ImageView microPhone;

  @NonNull
  public final TextView nameText;

  /**
   * Not a separate child. When built by bind, root and rootView point to the same RelativeLayout,
   * because bind passes the cast root view for both.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final FrameLayout smallAlertArea;

  @NonNull
  public final FrameLayout smallArea;

  @NonNull
  public final ImageView smallIconCameraClose;

  @NonNull
  public final CustomSurfaceViewRenderer smallViewRender;

  @NonNull
  public final ImageView switchCamera;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final RelativeLayout toolContainer;

  /**
   * Stores the views as given, with no checks of its own. bind is the path that ensures each
   * argument was actually found in the layout.
   */
  public FragmentVideoCallBinding(@NonNull RelativeLayout rootView, @NonNull ImageView answer,
      @NonNull FrameLayout bigAlertArea, @NonNull FrameLayout bigArea,
      @NonNull TextView bigTextCameraClose, @NonNull CustomSurfaceViewRenderer bigViewRender,
      @NonNull LinearLayout bottomLayout, @NonNull ImageView btnBluetooth,
      @NonNull ImageView camera, @NonNull RelativeLayout closeCameraAnswerBtn,
      @NonNull View closeCameraAnswerBtnMask, @NonNull TextView connectText,
      @NonNull ImageView hangupCall, @NonNull ImageView infoBtn,
      @NonNull LinearLayout mediaToolsLayout, @NonNull ImageView microPhone,
      @NonNull TextView nameText, @NonNull RelativeLayout root, @NonNull FrameLayout smallAlertArea,
      @NonNull FrameLayout smallArea, @NonNull ImageView smallIconCameraClose,
      @NonNull CustomSurfaceViewRenderer smallViewRender, @NonNull ImageView switchCamera,
      @NonNull TextView textView2, @NonNull RelativeLayout toolContainer) {
    this.rootView = rootView;
    this.answer = answer;
    this.bigAlertArea = bigAlertArea;
    this.bigArea = bigArea;
    this.bigTextCameraClose = bigTextCameraClose;
    this.bigViewRender = bigViewRender;
    this.bottomLayout = bottomLayout;
    this.btnBluetooth = btnBluetooth;
    this.camera = camera;
    this.closeCameraAnswerBtn = closeCameraAnswerBtn;
    this.closeCameraAnswerBtnMask = closeCameraAnswerBtnMask;
    this.connectText = connectText;
    this.hangupCall = hangupCall;
    this.infoBtn = infoBtn;
    this.mediaToolsLayout = mediaToolsLayout;
    this.microPhone = microPhone;
    this.nameText = nameText;
    this.root = root;
    this.smallAlertArea = smallAlertArea;
    this.smallArea = smallArea;
    this.smallIconCameraClose = smallIconCameraClose;
    this.smallViewRender = smallViewRender;
    this.switchCamera = switchCamera;
    this.textView2 = textView2;
    this.toolContainer = toolContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This local named root is the inflated view and is unrelated to the root field. Inflating
    // with attachToRoot false keeps it as the return value, and addView attaches it only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_video_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoCallBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in "id".
    int id;
    // Twenty-three children are looked up one after another. The first null breaks out of this
    // block, so later ids are never checked and only one missing view is reported per failure.
    missingId: {
      id = R.id.answer;
      // findChildViewById returns a generic type, so each local's declared type is applied as an
      // implicit cast. A view of a different class under this id throws ClassCastException here
      // rather than being reported as missing.
      ImageView answer = ViewBindings.findChildViewById(rootView, id);
      if (answer == null) {
        break missingId;
      }

      id = R.id.bigAlertArea;
      FrameLayout bigAlertArea = ViewBindings.findChildViewById(rootView, id);
      if (bigAlertArea == null) {
        break missingId;
      }

      id = R.id.bigArea;
      FrameLayout bigArea = ViewBindings.findChildViewById(rootView, id);
      if (bigArea == null) {
        break missingId;
      }

      id = R.id.bigTextCameraClose;
      TextView bigTextCameraClose = ViewBindings.findChildViewById(rootView, id);
      if (bigTextCameraClose == null) {
        break missingId;
      }

      id = R.id.bigViewRender;
      // Both renderers, this one and smallViewRender, must be present; a layout that lacks either
      // makes bind throw.
      CustomSurfaceViewRenderer bigViewRender = ViewBindings.findChildViewById(rootView, id);
      if (bigViewRender == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnBluetooth;
      ImageView btnBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (btnBluetooth == null) {
        break missingId;
      }

      id = R.id.camera;
      ImageView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.closeCameraAnswerBtn;
      RelativeLayout closeCameraAnswerBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeCameraAnswerBtn == null) {
        break missingId;
      }

      id = R.id.closeCameraAnswerBtnMask;
      View closeCameraAnswerBtnMask = ViewBindings.findChildViewById(rootView, id);
      if (closeCameraAnswerBtnMask == null) {
        break missingId;
      }

      id = R.id.connectText;
      TextView connectText = ViewBindings.findChildViewById(rootView, id);
      if (connectText == null) {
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

      id = R.id.mediaToolsLayout;
      LinearLayout mediaToolsLayout = ViewBindings.findChildViewById(rootView, id);
      if (mediaToolsLayout == null) {
        break missingId;
      }

      id = R.id.microPhone;
      ImageView microPhone = ViewBindings.findChildViewById(rootView, id);
      if (microPhone == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // root is not found by id; it is the root view cast directly. If the root is not a
      // RelativeLayout, this cast throws ClassCastException after the first sixteen lookups have
      // passed, and no id is reported.
      RelativeLayout root = (RelativeLayout) rootView;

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

      id = R.id.smallViewRender;
      CustomSurfaceViewRenderer smallViewRender = ViewBindings.findChildViewById(rootView, id);
      if (smallViewRender == null) {
        break missingId;
      }

      id = R.id.switchCamera;
      ImageView switchCamera = ViewBindings.findChildViewById(rootView, id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.toolContainer;
      RelativeLayout toolContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolContainer == null) {
        break missingId;
      }

      // rootView is cast again for the rootView field. The earlier cast for root has already
      // succeeded by this point, so both arguments carry the same object.
      return new FragmentVideoCallBinding((RelativeLayout) rootView, answer, bigAlertArea, bigArea,
          bigTextCameraClose, bigViewRender, bottomLayout, btnBluetooth, camera,
          closeCameraAnswerBtn, closeCameraAnswerBtnMask, connectText, hangupCall, infoBtn,
          mediaToolsLayout, microPhone, nameText, root, smallAlertArea, smallArea,
          smallIconCameraClose, smallViewRender, switchCamera, textView2, toolContainer);
    }
    // id still holds the lookup that failed, for example R.id.smallViewRender when only that
    // renderer is absent, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
