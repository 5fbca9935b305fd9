/*
 * Wraps the view tree of the view_voip_dialing_dtmf layout in an object whose final fields hold
 * its required child views, so callers reach them without repeated lookups. Control runs from
 * either inflate overload, which inflates the layout and optionally attaches it, into bind, which
 * resolves each id under the root and only then calls the constructor. The binding holds plain
 * view references and no other state. A layout lacking any listed id fails in bind with a
 * NullPointerException naming that id, rather than yielding a partly filled binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class ViewVoipDialingDtmfBinding implements ViewBinding {
    /**
     * Root of the inflated tree. bind casts the view it receives to LinearLayout, so the layout's
     * top element must be one or bind throws ClassCastException.
     */
    public final LinearLayout rootView;

    @NonNull
    public final RelativeLayout dialPhoneNumberLayout;

    @NonNull
    public final RelativeLayout dialRoot;

    @NonNull
    public final RelativeLayout dialTitleBar;

    /**
     * Four row containers; like every field here, bind fails unless the layout defines the id,
     * even if no caller ever touches the view.
     */
    @NonNull
    public final LinearLayout dialpadLayoutLine1;

    @NonNull
    public final LinearLayout dialpadLayoutLine2;

    @NonNull
    public final LinearLayout dialpadLayoutLine3;

    @NonNull
    public final LinearLayout dialpadLayoutLine4;

    @NonNull
    public final ImageView ivClose;

    /**
     * Twelve key cells, one per digit plus asterisk and hash, declared alphabetically; bind looks
     * them up in this same alphabetical order, not keypad order.
     */
    @NonNull
    public final RelativeLayout rlAsterisk;

    @NonNull
    public final RelativeLayout rlEight;

    @NonNull
    public final RelativeLayout rlFive;

    @NonNull
    public final RelativeLayout rlFour;

    @NonNull
    public final RelativeLayout rlHashtag;

    @NonNull
    public final RelativeLayout rlNine;

    @NonNull
    public final RelativeLayout rlOne;

    @NonNull
    public final RelativeLayout rlSeven;

    @NonNull
    public final RelativeLayout rlSix;

    @NonNull
    public final RelativeLayout rlThree;

    @NonNull
    public final RelativeLayout rlTwo;

    @NonNull
    public final RelativeLayout rlZero;

    @NonNull
    public final TextView tvPhoneNumber;

    /**
     * Stores references only and checks nothing. bind passes its locals by position, and fifteen
     * parameters share the type RelativeLayout, so swapping two of them still compiles but binds
     * the wrong view; any change here must keep the call in bind in the same order.
     */
    public ViewVoipDialingDtmfBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout dialPhoneNumberLayout,
            @NonNull RelativeLayout dialRoot, @NonNull RelativeLayout dialTitleBar,
            @NonNull LinearLayout dialpadLayoutLine1, @NonNull LinearLayout dialpadLayoutLine2,
            @NonNull LinearLayout dialpadLayoutLine3, @NonNull LinearLayout dialpadLayoutLine4,
            @NonNull ImageView ivClose, @NonNull RelativeLayout rlAsterisk, @NonNull RelativeLayout rlEight,
            @NonNull RelativeLayout rlFive, @NonNull RelativeLayout rlFour, @NonNull RelativeLayout rlHashtag,
            @NonNull RelativeLayout rlNine, @NonNull RelativeLayout rlOne, @NonNull RelativeLayout rlSeven,
            @NonNull RelativeLayout rlSix, @NonNull RelativeLayout rlThree, @NonNull RelativeLayout rlTwo,
            @NonNull RelativeLayout rlZero, @NonNull TextView tvPhoneNumber) {
        this.rootView = rootView;
        this.dialPhoneNumberLayout = dialPhoneNumberLayout;
        this.dialRoot = dialRoot;
        this.dialTitleBar = dialTitleBar;
        this.dialpadLayoutLine1 = dialpadLayoutLine1;
        this.dialpadLayoutLine2 = dialpadLayoutLine2;
        this.dialpadLayoutLine3 = dialpadLayoutLine3;
        this.dialpadLayoutLine4 = dialpadLayoutLine4;
        this.ivClose = ivClose;
        this.rlAsterisk = rlAsterisk;
        this.rlEight = rlEight;
        this.rlFive = rlFive;
        this.rlFour = rlFour;
        this.rlHashtag = rlHashtag;
        this.rlNine = rlNine;
        this.rlOne = rlOne;
        this.rlSeven = rlSeven;
        this.rlSix = rlSix;
        this.rlThree = rlThree;
        this.rlTwo = rlTwo;
        this.rlZero = rlZero;
        this.tvPhoneNumber = tvPhoneNumber;
    }

    /**
     * Returns the same LinearLayout that bind received, typed more narrowly than the View that
     * ViewBinding declares.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater gets no parent to build layout params for the root, and nothing
     * is attached.
     */
    @NonNull
    public static ViewVoipDialingDtmfBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewVoipDialingDtmfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so the inflater can build layout params for the root from its XML
        // attributes, but attaching is left false so the step below does it explicitly; if
        // attachToParent is true and parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.view_voip_dialing_dtmf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a missing view throws with the root already added to
        // parent.
        return bind(root);
    }

    @NonNull
    public static ViewVoipDialingDtmfBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup stores its id in id before searching. A null result breaks out of this
        // labeled block with id still naming the view that was missing, and later ids are never
        // searched. For example, if dial_root is absent, dial_phone_number_layout is found, the
        // second lookup returns null, and the exception below names dial_root.
        missingId: {
            id = R.id.dial_phone_number_layout;
            // findChildViewById searches the children of rootView and their descendants and
            // returns null when nothing matches; it does not throw.
            RelativeLayout dialPhoneNumberLayout = ViewBindings.findChildViewById(rootView, id);
            if (dialPhoneNumberLayout == null) {
                break missingId;
            }

            id = R.id.dial_root;
            RelativeLayout dialRoot = ViewBindings.findChildViewById(rootView, id);
            if (dialRoot == null) {
                break missingId;
            }

            id = R.id.dial_title_bar;
            RelativeLayout dialTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (dialTitleBar == null) {
                break missingId;
            }

            id = R.id.dialpad_layout_line1;
            LinearLayout dialpadLayoutLine1 = ViewBindings.findChildViewById(rootView, id);
            if (dialpadLayoutLine1 == null) {
                break missingId;
            }

            id = R.id.dialpad_layout_line2;
            LinearLayout dialpadLayoutLine2 = ViewBindings.findChildViewById(rootView, id);
            if (dialpadLayoutLine2 == null) {
                break missingId;
            }

            id = R.id.dialpad_layout_line3;
            LinearLayout dialpadLayoutLine3 = ViewBindings.findChildViewById(rootView, id);
            if (dialpadLayoutLine3 == null) {
                break missingId;
            }

            id = R.id.dialpad_layout_line4;
            LinearLayout dialpadLayoutLine4 = ViewBindings.findChildViewById(rootView, id);
            if (dialpadLayoutLine4 == null) {
                break missingId;
            }

            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.rlAsterisk;
            RelativeLayout rlAsterisk = ViewBindings.findChildViewById(rootView, id);
            if (rlAsterisk == null) {
                break missingId;
            }

            id = R.id.rlEight;
            RelativeLayout rlEight = ViewBindings.findChildViewById(rootView, id);
            if (rlEight == null) {
                break missingId;
            }

            id = R.id.rlFive;
            RelativeLayout rlFive = ViewBindings.findChildViewById(rootView, id);
            if (rlFive == null) {
                break missingId;
            }

            id = R.id.rlFour;
            RelativeLayout rlFour = ViewBindings.findChildViewById(rootView, id);
            if (rlFour == null) {
                break missingId;
            }

            id = R.id.rlHashtag;
            RelativeLayout rlHashtag = ViewBindings.findChildViewById(rootView, id);
            if (rlHashtag == null) {
                break missingId;
            }

            id = R.id.rlNine;
            RelativeLayout rlNine = ViewBindings.findChildViewById(rootView, id);
            if (rlNine == null) {
                break missingId;
            }

            id = R.id.rlOne;
            RelativeLayout rlOne = ViewBindings.findChildViewById(rootView, id);
            if (rlOne == null) {
                break missingId;
            }

            id = R.id.rlSeven;
            RelativeLayout rlSeven = ViewBindings.findChildViewById(rootView, id);
            if (rlSeven == null) {
                break missingId;
            }

            id = R.id.rlSix;
            RelativeLayout rlSix = ViewBindings.findChildViewById(rootView, id);
            if (rlSix == null) {
                break missingId;
            }

            id = R.id.rlThree;
            RelativeLayout rlThree = ViewBindings.findChildViewById(rootView, id);
            if (rlThree == null) {
                break missingId;
            }

            id = R.id.rlTwo;
            RelativeLayout rlTwo = ViewBindings.findChildViewById(rootView, id);
            if (rlTwo == null) {
                break missingId;
            }

            id = R.id.rlZero;
            RelativeLayout rlZero = ViewBindings.findChildViewById(rootView, id);
            if (rlZero == null) {
                break missingId;
            }

            id = R.id.tvPhoneNumber;
            TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvPhoneNumber == null) {
                break missingId;
            }

            // Reached only when all twenty-one lookups succeed. The cast to LinearLayout happens
            // here, after the lookups, so a missing id is reported before a wrong root type.
            return new ViewVoipDialingDtmfBinding((LinearLayout) rootView, dialPhoneNumberLayout, dialRoot,
                    dialTitleBar, dialpadLayoutLine1, dialpadLayoutLine2, dialpadLayoutLine3, dialpadLayoutLine4, ivClose,
                    rlAsterisk, rlEight, rlFive, rlFour, rlHashtag, rlNine, rlOne, rlSeven, rlSix, rlThree, rlTwo,
                    rlZero, tvPhoneNumber);
        }
        // getResourceName yields the full package:type/entry form, for example one ending in
        // id/tvPhoneNumber, so the message pins down exactly which id the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null, so bind's @NonNull result holds on every path that
        // returns.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
