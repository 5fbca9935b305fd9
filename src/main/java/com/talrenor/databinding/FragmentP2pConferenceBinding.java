/*
 * Gives typed access to the views of the peer-to-peer conference layout: a big and a small area,
 * each with a CustomSurfaceViewRenderer and overlay views, three toggle buttons, and a set of
 * image views and containers. inflate creates R.layout.fragment_p2p_conference and passes its root
 * to bind, which resolves twenty-one child ids in order and builds the immutable binding. The root
 * view is stored twice, as rootView and as root, and no id lookup is made for root. Nothing here
 * attaches listeners or state; callers do that through the public fields.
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
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.component.CustomSurfaceViewRenderer;

/**
 * Instances come from bind, either directly or through inflate; the public constructor accepts any
 * views and checks nothing.
 */
@SuppressWarnings("unused")
public final class FragmentP2pConferenceBinding implements ViewBinding {
    /**
     * The view passed to bind and returned by getRoot; when built by bind it is the same object as
     * root.
     */
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final FrameLayout bigAlertArea;

    @NonNull
    public final FrameLayout bigArea;

    @NonNull
    public final TextView bigTextCameraClose;

    @NonNull
    public final TextView bigTextWaitRemoteJoin;

    /**
     * bind fetches the two renderer fields through the generic lookup like every other field, so a
     * view of another class under that id fails with ClassCastException at the assignment in bind.
     */
    @NonNull
    public final CustomSurfaceViewRenderer bigViewRender;

    @NonNull
    public final ImageView btnBluetooth;

    @NonNull
    public final ToggleButton btnRawSizeMask;

    @NonNull
    public final ToggleButton btnUseMediaPipe;

    @NonNull
    public final ToggleButton btnVirtualBg;

    @NonNull
    public final ImageView camera;

    @NonNull
    public final ImageView hangupCall;

    @NonNull
    public final ImageView infoBtn;

    @NonNull
    public final LinearLayout linearLayout3;

    @NonNull
    public final ImageView microPhone;

    /**
     * Not looked up by id: bind fills it with rootView cast to RelativeLayout, so when bind builds
     * the binding, root and rootView refer to the same view.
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
    public final RelativeLayout toolContainer;

    @NonNull
    public final TextView tvVirtualBgDuration;

    /**
     * Takes the two root references as separate arguments, so a direct caller could pass different
     * views; bind always passes the same object for both.
     */
    public FragmentP2pConferenceBinding(@NonNull RelativeLayout rootView,
                                        @NonNull FrameLayout bigAlertArea, @NonNull FrameLayout bigArea,
                                        @NonNull TextView bigTextCameraClose, @NonNull TextView bigTextWaitRemoteJoin,
                                        @NonNull CustomSurfaceViewRenderer bigViewRender, @NonNull ImageView btnBluetooth,
                                        @NonNull ToggleButton btnRawSizeMask, @NonNull ToggleButton btnUseMediaPipe,
                                        @NonNull ToggleButton btnVirtualBg, @NonNull ImageView camera,
                                        @NonNull ImageView hangupCall, @NonNull ImageView infoBtn,
                                        @NonNull LinearLayout linearLayout3, @NonNull ImageView microPhone,
                                        @NonNull RelativeLayout root, @NonNull FrameLayout smallAlertArea,
                                        @NonNull FrameLayout smallArea, @NonNull ImageView smallIconCameraClose,
                                        @NonNull CustomSurfaceViewRenderer smallViewRender,
                                        @NonNull ImageView switchCamera, @NonNull RelativeLayout toolContainer,
                                        @NonNull TextView tvVirtualBgDuration) {
        this.rootView = rootView;
        this.bigAlertArea = bigAlertArea;
        this.bigArea = bigArea;
        this.bigTextCameraClose = bigTextCameraClose;
        this.bigTextWaitRemoteJoin = bigTextWaitRemoteJoin;
        this.bigViewRender = bigViewRender;
        this.btnBluetooth = btnBluetooth;
        this.btnRawSizeMask = btnRawSizeMask;
        this.btnUseMediaPipe = btnUseMediaPipe;
        this.btnVirtualBg = btnVirtualBg;
        this.camera = camera;
        this.hangupCall = hangupCall;
        this.infoBtn = infoBtn;
        this.linearLayout3 = linearLayout3;
        this.microPhone = microPhone;
        this.root = root;
        this.smallAlertArea = smallAlertArea;
        this.smallArea = smallArea;
        this.smallIconCameraClose = smallIconCameraClose;
        this.smallViewRender = smallViewRender;
        this.switchCamera = switchCamera;
        this.toolContainer = toolContainer;
        this.tvVirtualBgDuration = tvVirtualBgDuration;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * A null parent means no layout params are built for the root, so the layout_ attributes on
     * the root element are not applied and the view starts detached.
     */
    @NonNull
    public static FragmentP2pConferenceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so the inflater returns the layout's root rather than
     * parent, then adds it by hand. A true attachToParent with a null parent throws
     * NullPointerException at addView. If bind throws afterwards, the root already added to parent
     * stays there.
     */
    @NonNull
    public static FragmentP2pConferenceBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_p2p_conference, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: if btnBluetooth is missing, the five lookups before it succeed, id is
     * R.id.btnBluetooth at the break, the fifteen after it are never tried, and the exception
     * names btnBluetooth. Each generic lookup also casts at assignment, so a view of the wrong
     * class under a correct id throws ClassCastException instead of the missing-view error.
     */
    @NonNull
    public static FragmentP2pConferenceBinding bind(@NonNull View rootView) {
        // Looks up each child view in turn; the first missing one breaks out with its id.
        int id;
        missingId:
        {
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

            id = R.id.bigTextWaitRemoteJoin;
            TextView bigTextWaitRemoteJoin = ViewBindings.findChildViewById(rootView, id);
            if (bigTextWaitRemoteJoin == null) {
                break missingId;
            }

            id = R.id.bigViewRender;
            CustomSurfaceViewRenderer bigViewRender = ViewBindings.findChildViewById(rootView, id);
            if (bigViewRender == null) {
                break missingId;
            }

            id = R.id.btnBluetooth;
            ImageView btnBluetooth = ViewBindings.findChildViewById(rootView, id);
            if (btnBluetooth == null) {
                break missingId;
            }

            id = R.id.btnRawSizeMask;
            ToggleButton btnRawSizeMask = ViewBindings.findChildViewById(rootView, id);
            if (btnRawSizeMask == null) {
                break missingId;
            }

            id = R.id.btnUseMediaPipe;
            ToggleButton btnUseMediaPipe = ViewBindings.findChildViewById(rootView, id);
            if (btnUseMediaPipe == null) {
                break missingId;
            }

            id = R.id.btnVirtualBg;
            ToggleButton btnVirtualBg = ViewBindings.findChildViewById(rootView, id);
            if (btnVirtualBg == null) {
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

            id = R.id.linearLayout3;
            LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout3 == null) {
                break missingId;
            }

            id = R.id.microPhone;
            ImageView microPhone = ViewBindings.findChildViewById(rootView, id);
            if (microPhone == null) {
                break missingId;
            }

            // This cast runs midway through the lookups, after microPhone and before
            // smallAlertArea. A root that is not a RelativeLayout therefore throws
            // ClassCastException here even if a later id is missing. The cast leaves id unchanged.
            RelativeLayout root = (RelativeLayout) rootView;

            // From here id moves through the seven remaining views, so a failure now reports one
            // of those ids.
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

            id = R.id.toolContainer;
            RelativeLayout toolContainer = ViewBindings.findChildViewById(rootView, id);
            if (toolContainer == null) {
                break missingId;
            }

            id = R.id.tvVirtualBgDuration;
            TextView tvVirtualBgDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvVirtualBgDuration == null) {
                break missingId;
            }

            // Casts rootView again for the first argument; the same cast already succeeded for
            // root, so this one cannot fail, and both arguments are the same object.
            return new FragmentP2pConferenceBinding((RelativeLayout) rootView, bigAlertArea, bigArea,
                    bigTextCameraClose, bigTextWaitRemoteJoin, bigViewRender, btnBluetooth,
                    btnRawSizeMask, btnUseMediaPipe, btnVirtualBg, camera, hangupCall, infoBtn,
                    linearLayout3, microPhone, root, smallAlertArea, smallArea, smallIconCameraClose,
                    smallViewRender, switchCamera, toolContainer, tvVirtualBgDuration);
        }
        // Converts the id of the lookup that failed into its resource name, so the message names
        // the view instead of giving a number.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a NullPointerException, so callers that want to handle an
        // incomplete layout must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
