/*
 * Binds the adapter_chat_history_qnr layout: a LinearLayout root with eleven required children,
 * three of them ViewStub placeholders (optionLayout, replyLayout, trueFalseLayout) that this
 * binding leaves uninflated. bind resolves each child by ID in a fixed order, each lookup nested
 * inside the previous one's success, and throws NullPointerException naming the first ID not
 * found. The inflate overloads build the tree and then call bind, so every instance meets the same
 * checks. Code that uses the stubs must inflate them itself; the fields keep pointing at the
 * stubs.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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

public final class AdapterChatHistoryQnrBinding implements ViewBinding {
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout attachLayout;

    @NonNull
    public final RelativeLayout checkboxArea;

    @NonNull
    public final SnatchRelativeLayout contentLayout;

    @NonNull
    public final TextView contentTextView;

    /**
     * Once a ViewStub is inflated it removes itself from its parent, so after that this field no
     * longer refers to a view in the hierarchy; the view returned by inflate() is the one to use.
     * The same holds for replyLayout and trueFalseLayout.
     */
    @NonNull
    public final ViewStub optionLayout;

    @NonNull
    public final CardView qnrCard;

    @NonNull
    public final LinearLayout qnrLayout;

    @NonNull
    public final ViewStub replyLayout;

    /**
     * Held as a plain View, so the layout may declare any view type at this ID.
     */
    @NonNull
    public final View titleDivider;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final ViewStub trueFalseLayout;

    /**
     * Parameters follow field order, with the root first; bind passes the root cast to
     * LinearLayout.
     */
    public AdapterChatHistoryQnrBinding(@NonNull LinearLayout linearLayout, LinearLayout linearLayout2, RelativeLayout relativeLayout, SnatchRelativeLayout snatchRelativeLayout, TextView textView, ViewStub viewStub, CardView cardView, LinearLayout linearLayout3, ViewStub viewStub2, View view, TextView textView2, ViewStub viewStub3) {
        this.rootView = linearLayout;
        this.attachLayout = linearLayout2;
        this.checkboxArea = relativeLayout;
        this.contentLayout = snatchRelativeLayout;
        this.contentTextView = textView;
        this.optionLayout = viewStub;
        this.qnrCard = cardView;
        this.qnrLayout = linearLayout3;
        this.replyLayout = viewStub2;
        this.titleDivider = view;
        this.titleTextView = textView2;
        this.trueFalseLayout = viewStub3;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AdapterChatHistoryQnrBinding bind(@NonNull View view) {
        // i is reassigned before each lookup so the final exception names the failing ID; for
        // example, if attachLayout through qnrCard are found but qnrLayout is missing, i equals
        // R.id.qnrLayout at the throw.
        int i = R.id.attachLayout;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            i = R.id.checkboxArea;
            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
            if (relativeLayout != null) {
                i = R.id.contentLayout;
                SnatchRelativeLayout snatchRelativeLayout = (SnatchRelativeLayout) ViewBindings.findChildViewById(view, i);
                if (snatchRelativeLayout != null) {
                    i = R.id.contentTextView;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView != null) {
                        i = R.id.optionLayout;
                        ViewStub viewStub = (ViewStub) ViewBindings.findChildViewById(view, i);
                        if (viewStub != null) {
                            i = R.id.qnrCard;
                            CardView cardView = (CardView) ViewBindings.findChildViewById(view, i);
                            if (cardView != null) {
                                i = R.id.qnrLayout;
                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                if (linearLayout2 != null) {
                                    i = R.id.replyLayout;
                                    ViewStub viewStub2 = (ViewStub) ViewBindings.findChildViewById(view, i);
                                    if (viewStub2 != null) {
                                        i = R.id.titleDivider;
                                        // No cast is applied here, so only the presence of
                                        // titleDivider is checked.
                                        View findChildViewById = ViewBindings.findChildViewById(view, i);
                                        if (findChildViewById != null) {
                                            i = R.id.titleTextView;
                                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (textView2 != null) {
                                                i = R.id.trueFalseLayout;
                                                ViewStub viewStub3 = (ViewStub) ViewBindings.findChildViewById(view, i);
                                                if (viewStub3 != null) {
                                                    // The root is cast only after all eleven lookups
                                                    // succeed, so a missing child is reported before a
                                                    // wrong root type would surface as
                                                    // ClassCastException.
                                                    return new AdapterChatHistoryQnrBinding((LinearLayout) view, linearLayout, relativeLayout, snatchRelativeLayout, textView, viewStub, cardView, linearLayout2, viewStub2, findChildViewById, textView2, viewStub3);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed lookup; getResourceName turns the numeric ID held in i into its
        // full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static AdapterChatHistoryQnrBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static AdapterChatHistoryQnrBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflates without attaching so the parent only supplies layout params; attachment happens
        // only when z is true, which then requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.adapter_chat_history_qnr, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
