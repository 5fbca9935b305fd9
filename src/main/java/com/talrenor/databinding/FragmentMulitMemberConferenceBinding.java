/*
 * Holds typed references to the views of R.layout.fragment_mulit_member_conference so a fragment
 * can reach them without repeated lookups. Creation always runs inflate, then bind, then the
 * constructor. inflate builds the view tree, bind looks up every required child by id in a fixed
 * order, and the constructor only stores what bind found. The four conference slots are kept as
 * nested LayoutConferenceViewBinding objects rather than raw views, so their own children are
 * reached through those bindings. All fields are final and assigned once, so a freshly inflated
 * tree needs a new binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.component.SplitViewLayout;

// 定義多人會議的UI設計資源,透過viewbinding獲取各Component控制參數
public final class FragmentMulitMemberConferenceBinding implements ViewBinding {
  /**
   * This is the top of the inflated tree. bind casts the view it is given to RelativeLayout before
   * it is stored here, and getRoot hands it back.
   */
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBluetooth;

  @NonNull
  public final ImageView camera;

  /**
   * conferenceA to conferenceD hold nested bindings, one per slot. Each is built by
   * LayoutConferenceViewBinding.bind from the child view that carries the matching id.
   */
  @NonNull
  public final LayoutConferenceViewBinding conferenceA;

  @NonNull
  public final LayoutConferenceViewBinding conferenceB;

  @NonNull
  public final LayoutConferenceViewBinding conferenceC;

  @NonNull
  public final LayoutConferenceViewBinding conferenceD;

  @NonNull
  public final SplitViewLayout conferenceLayout;

  @NonNull
  public final ImageView hangupCall;

  @NonNull
  public final LinearLayout mediaToolsLayout;

  @NonNull
  public final LinearLayout memberArea;

  @NonNull
  public final ListView memberListView;

  @NonNull
  public final ImageView microPhone;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final ImageButton sidebarBtn;

  @NonNull
  public final ImageView switchCamera;

  @NonNull
  public final RelativeLayout toolContainer;

  /**
   * The constructor only stores the given references and performs no lookup or check. Callers
   * normally go through bind, which passes only references it has checked to be non-null.
   */
  public FragmentMulitMemberConferenceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnBluetooth, @NonNull ImageView camera,
      @NonNull LayoutConferenceViewBinding conferenceA,
      @NonNull LayoutConferenceViewBinding conferenceB,
      @NonNull LayoutConferenceViewBinding conferenceC,
      @NonNull LayoutConferenceViewBinding conferenceD,
      @NonNull SplitViewLayout conferenceLayout, @NonNull ImageView hangupCall,
      @NonNull LinearLayout mediaToolsLayout, @NonNull LinearLayout memberArea,
      @NonNull ListView memberListView, @NonNull ImageView microPhone, @NonNull ImageView moreBtn,
      @NonNull ImageButton sidebarBtn, @NonNull ImageView switchCamera,
      @NonNull RelativeLayout toolContainer) {
    this.rootView = rootView;
    this.btnBluetooth = btnBluetooth;
    this.camera = camera;
    this.conferenceA = conferenceA;
    this.conferenceB = conferenceB;
    this.conferenceC = conferenceC;
    this.conferenceD = conferenceD;
    this.conferenceLayout = conferenceLayout;
    this.hangupCall = hangupCall;
    this.mediaToolsLayout = mediaToolsLayout;
    this.memberArea = memberArea;
    this.memberListView = memberListView;
    this.microPhone = microPhone;
    this.moreBtn = moreBtn;
    this.sidebarBtn = sidebarBtn;
    this.switchCamera = switchCamera;
    this.toolContainer = toolContainer;
  }

  /**
   * This narrows the View return type of ViewBinding to RelativeLayout, the type bind cast the
   * root to, so callers need no cast of their own.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMulitMemberConferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMulitMemberConferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while leaving the add to the next step. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_mulit_member_conference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run after addView. When attachToParent is true and bind throws, the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMulitMemberConferenceBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress. After a break it names the first required
    // view that was not found.
    int id;
    // Each failed lookup breaks out of this labelled block to the error path below, and success
    // returns from inside it. The code after the block therefore runs only when some view is
    // missing.
    missingId: {
      id = R.id.btnBluetooth;
      // findChildViewById returns null when no view under rootView carries the id. Its generic
      // result is cast to the declared type on assignment, so a view of another class under the
      // same id fails with ClassCastException instead of taking the missing-id path.
      ImageView btnBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (btnBluetooth == null) {
        break missingId;
      }

      id = R.id.camera;
      ImageView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      // The slot is fetched as a plain View and then wrapped. If the wrapping call throws, that
      // exception propagates as it is and is not turned into the missing-id error here.
      id = R.id.conferenceA;
      View conferenceA = ViewBindings.findChildViewById(rootView, id);
      if (conferenceA == null) {
        break missingId;
      }
      LayoutConferenceViewBinding binding_conferenceA = LayoutConferenceViewBinding.bind(conferenceA);

      id = R.id.conferenceB;
      View conferenceB = ViewBindings.findChildViewById(rootView, id);
      if (conferenceB == null) {
        break missingId;
      }
      LayoutConferenceViewBinding binding_conferenceB = LayoutConferenceViewBinding.bind(conferenceB);

      id = R.id.conferenceC;
      View conferenceC = ViewBindings.findChildViewById(rootView, id);
      if (conferenceC == null) {
        break missingId;
      }
      LayoutConferenceViewBinding binding_conferenceC = LayoutConferenceViewBinding.bind(conferenceC);

      id = R.id.conferenceD;
      View conferenceD = ViewBindings.findChildViewById(rootView, id);
      if (conferenceD == null) {
        break missingId;
      }
      LayoutConferenceViewBinding binding_conferenceD = LayoutConferenceViewBinding.bind(conferenceD);

      id = R.id.conferenceLayout;
      SplitViewLayout conferenceLayout = ViewBindings.findChildViewById(rootView, id);
      if (conferenceLayout == null) {
        break missingId;
      }

      id = R.id.hangupCall;
      ImageView hangupCall = ViewBindings.findChildViewById(rootView, id);
      if (hangupCall == null) {
        break missingId;
      }

      id = R.id.mediaToolsLayout;
      LinearLayout mediaToolsLayout = ViewBindings.findChildViewById(rootView, id);
      if (mediaToolsLayout == null) {
        break missingId;
      }

      id = R.id.memberArea;
      LinearLayout memberArea = ViewBindings.findChildViewById(rootView, id);
      if (memberArea == null) {
        break missingId;
      }

      id = R.id.memberListView;
      ListView memberListView = ViewBindings.findChildViewById(rootView, id);
      if (memberListView == null) {
        break missingId;
      }

      id = R.id.microPhone;
      ImageView microPhone = ViewBindings.findChildViewById(rootView, id);
      if (microPhone == null) {
        break missingId;
      }

      id = R.id.moreBtn;
      ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.sidebarBtn;
      ImageButton sidebarBtn = ViewBindings.findChildViewById(rootView, id);
      if (sidebarBtn == null) {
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

      // This is reached only when all sixteen lookups succeeded. The cast also makes the root a
      // requirement: a root of any other type raises ClassCastException here rather than a
      // missing-id error.
      return new FragmentMulitMemberConferenceBinding((RelativeLayout) rootView, btnBluetooth,
          camera, binding_conferenceA, binding_conferenceB, binding_conferenceC, binding_conferenceD,
          conferenceLayout, hangupCall, mediaToolsLayout, memberArea, memberListView, microPhone,
          moreBtn, sidebarBtn, switchCamera, toolContainer);
    }
    // getResourceName turns the numeric id back into its package:type/name form. For example, a
    // missing toolContainer is reported by its resource name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the type thrown for every missing view, so code catching failures
    // from bind or inflate has to expect it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
