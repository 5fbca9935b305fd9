/*
 * Gives typed access to seven child views of one row built from the
 * adapter_chat_history_case_function layout, whose root is a LinearLayout. The children include
 * two buttons, a nested LinearLayout, a RelativeLayout, a SnatchRelativeLayout, a CardView and a
 * text view. Both inflate methods end in bind, which resolves the children by ID in a fixed order
 * and throws, naming the first absent ID. A returned binding therefore holds only non-null views.
 * The root is reached through rootView alone, separate from the nested caseFunctionLayout.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

/**
 *
 * @param rootView The root view of this binding
 * @param btnRealPerson Button|R.id.btnRealPerson|
 * @param btnSolved Button|R.id.btnSolved|
 * @param caseFunctionLayout LinearLayout|R.id.caseFunctionLayout|
 * @param checkboxArea RelativeLayout|R.id.checkboxArea|
 * @param contentLayout SnatchRelativeLayout|R.id.contentLayout|
 * @param qnrCard CardView|R.id.qnrCard|
 * @param tvMessage TextView|R.id.tvMessage|
 */
@SuppressWarnings("unused")
public final class AdapterChatHistoryCaseFunctionBinding implements ViewBinding {
    /**
     * The root view of this binding
     */

    @NonNull
    public final LinearLayout rootView;
    /**
     * Button : R.id.btnRealPerson
     */

    @NonNull
    public final Button btnRealPerson;
    /**
     * Button : R.id.btnSolved
     */

    @NonNull
    public final Button btnSolved;
    /**
     * LinearLayout : R.id.caseFunctionLayout
     */

    @NonNull
    public final LinearLayout caseFunctionLayout;
    /**
     * RelativeLayout : R.id.checkboxArea
     */

    @NonNull
    public final RelativeLayout checkboxArea;
    /**
     * SnatchRelativeLayout : R.id.contentLayout
     */

    @NonNull
    public final SnatchRelativeLayout contentLayout;
    /**
     * CardView : R.id.qnrCard
     */

    @NonNull
    public final CardView qnrCard;
    /**
     * TextView : R.id.tvMessage
     */

    @NonNull
    public final TextView tvMessage;
    /**
     * Assigns each argument unchecked. Consistency between the views holds only for instances that
     * bind builds.
     */
    public AdapterChatHistoryCaseFunctionBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnRealPerson, @NonNull Button btnSolved,
            @NonNull LinearLayout caseFunctionLayout, @NonNull RelativeLayout checkboxArea,
            @NonNull SnatchRelativeLayout contentLayout, @NonNull CardView qnrCard,
            @NonNull TextView tvMessage) {

        this.rootView = rootView;
        this.btnRealPerson = btnRealPerson;
        this.btnSolved = btnSolved;
        this.caseFunctionLayout = caseFunctionLayout;
        this.checkboxArea = checkboxArea;
        this.contentLayout = contentLayout;
        this.qnrCard = qnrCard;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the outer LinearLayout, not caseFunctionLayout, which is a separate child.
        return rootView;
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterChatHistoryCaseFunctionBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes cannot be turned into container params at
        // inflation time.
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterChatHistoryCaseFunctionBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies matching layout params while attaching stays with the addView below. A
        // true attachToParent with a null parent throws there.
        View root = inflater.inflate(R.layout.adapter_chat_history_case_function, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static AdapterChatHistoryCaseFunctionBinding bind(@NonNull View rootView) {
        // Tracks the ID of the current lookup, so the error path knows which one returned null.
        int id;
        missingId: {
            id = R.id.btnRealPerson;
            Button btnRealPerson = ViewBindings.findChildViewById(rootView, id);
            if (btnRealPerson != null) {
                id = R.id.btnSolved;
                Button btnSolved = ViewBindings.findChildViewById(rootView, id);
                if (btnSolved != null) {
                    id = R.id.caseFunctionLayout;
                    // caseFunctionLayout is a nested LinearLayout found by its own ID. It is a
                    // different view from the root even though both are LinearLayouts.
                    LinearLayout caseFunctionLayout = ViewBindings.findChildViewById(rootView, id);
                    if (caseFunctionLayout != null) {
                        id = R.id.checkboxArea;
                        RelativeLayout checkboxArea = ViewBindings.findChildViewById(rootView, id);
                        if (checkboxArea != null) {
                            id = R.id.contentLayout;
                            // findChildViewById returns a generic type that is assigned here to
                            // SnatchRelativeLayout. If the view with this ID is of another class,
                            // this assignment throws ClassCastException rather than falling to the
                            // missing-ID path.
                            SnatchRelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                            if (contentLayout != null) {
                                id = R.id.qnrCard;
                                CardView qnrCard = ViewBindings.findChildViewById(rootView, id);
                                if (qnrCard != null) {
                                    id = R.id.tvMessage;
                                    TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
                                    if (tvMessage != null) {
                                        // Reached only after all seven lookups return views. The
                                        // root is cast to LinearLayout, which throws if the
                                        // layout's root is another type.
                                        return new AdapterChatHistoryCaseFunctionBinding((LinearLayout) rootView,
                                            btnRealPerson, btnSolved, caseFunctionLayout, checkboxArea, contentLayout,
                                            qnrCard, tvMessage);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A null from any lookup lands here with id still set to that lookup's ID.
            break missingId;
        }
        // For example, if qnrCard is absent after the first five lookups succeed, id is
        // R.id.qnrCard and the message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
