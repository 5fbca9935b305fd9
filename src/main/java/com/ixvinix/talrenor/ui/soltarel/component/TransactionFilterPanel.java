/*
 * Drives a slide-in filter panel for transaction records. It looks up three type buttons and five
 * time-range buttons inside the given layout, attaches one shared listener to each group, and
 * keeps the current choice in filterType and filterTime. showPanel and hidePanel switch the title
 * text, play the two animations, and show or hide an overlay whose click listener is attached only
 * while the panel is shown. The all-types choice and the one-week range are checked at
 * construction.
 */
package com.ixvinix.talrenor.ui.soltarel.component;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.sticker.component.CheckableButton;

import java.util.Date;

import callbacks.PermissionRequester;
import app.soltarel.listener.TransactionFilterAnimationListener;
import app.soltarel.listener.DateFormatClickListener;
import app.soltarel.listener.TransactionTypeFilterListener;
import app.soltarel.listener.TransactionDateFilterListener;

public class TransactionFilterPanel {


    /**
     * The view references come straight from the constructor; hidePanel guards each of them
     * against null.
     */
    public final View overlayView;
    public final LinearLayout panelLayout;
    public final TextView titleView;


    public final Animation slideInAnimation;
    public final Animation slideOutAnimation;

    public final CheckableButton allTypeButton;
    public final CheckableButton redEnvelopeButton;
    public final CheckableButton paymentButton;
    public final CheckableButton oneWeekButton;
    public final CheckableButton threeWeekButton;
    public final CheckableButton oneMonthButton;
    public final CheckableButton threeMonthButton;
    public final CheckableButton halfYearButton;
    /**
     * Created once with the panel and reused: showPanel attaches it to the overlay, and hidePanel
     * detaches it by setting a null listener.
     */
    public final DateFormatClickListener overlayClickListener = new DateFormatClickListener();

    /**
     * getFilterDate treats this value as milliseconds for new Date(long); the field is public and
     * non-final, so it can change after construction.
     */
    public long filterTime;
    @Nullable
    public String filterType;

    public TransactionFilterPanel(Context context,
                                  LinearLayout panelLayout,
                                  View overlayView,
                                  TextView titleView) {
        // One listener instance serves all three type buttons and another serves all five date
        // buttons; each is constructed with this panel while the panel's final fields are still
        // unassigned.
        TransactionTypeFilterListener typeFilterListener = new TransactionTypeFilterListener(this);
        TransactionDateFilterListener dateFilterListener = new TransactionDateFilterListener(this);


        this.panelLayout = panelLayout;
        this.overlayView = overlayView;
        this.titleView = titleView;

        this.slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_celebrity_function_in);
        this.slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_celebrity_function_out);

        this.allTypeButton = panelLayout.findViewById(R.id.all_type_button);
        this.redEnvelopeButton = panelLayout.findViewById(R.id.red_envelop_button);
        this.paymentButton = panelLayout.findViewById(R.id.payment_button);
        this.allTypeButton.setOnClickListener(typeFilterListener);
        this.redEnvelopeButton.setOnClickListener(typeFilterListener);
        this.paymentButton.setOnClickListener(typeFilterListener);
        this.oneWeekButton = panelLayout.findViewById(R.id.one_week_button);
        this.threeWeekButton = panelLayout.findViewById(R.id.three_week_button);
        this.oneMonthButton = panelLayout.findViewById(R.id.one_month_button);
        this.threeMonthButton = panelLayout.findViewById(R.id.three_month_button);
        this.halfYearButton = panelLayout.findViewById(R.id.half_year_button);
        this.oneWeekButton.setOnClickListener(dateFilterListener);
        this.threeWeekButton.setOnClickListener(dateFilterListener);
        this.oneMonthButton.setOnClickListener(dateFilterListener);
        this.threeMonthButton.setOnClickListener(dateFilterListener);
        this.halfYearButton.setOnClickListener(dateFilterListener);

        // Only the slide-out animation gets a listener; slide-in has none.
        this.slideOutAnimation.setAnimationListener(new TransactionFilterAnimationListener(this));

        this.oneWeekButton.setChecked(true);
        // default filter: the last 7 days
        this.filterTime = PermissionRequester.getTimeBeforeDays(7);

        // The checked button and the stored value are set together so that the UI and filterType
        // agree from the start; "ALL" is the value this class uses for the all-types choice.
        this.allTypeButton.setChecked(true);
        this.filterType = "ALL";
    }

    /**
     * Builds a new Date on every call, so callers can change the result without affecting
     * filterTime.
     */
    public Date getFilterDate() {
        return new Date(this.filterTime);
    }

    @Nullable
    public String getFilterType() {
        return this.filterType;
    }

    /**
     * Starts the slide-out animation but leaves the panel's own visibility alone, so
     * isPanelShowing keeps returning true until that visibility changes.
     */
    public void hidePanel() {
        if (this.panelLayout != null) {
            this.panelLayout.startAnimation(this.slideOutAnimation);
        }

        if (this.titleView != null) {
            this.titleView.setText(R.string.transaction_record);
        }

        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.GONE);
            this.overlayView.setOnClickListener(null);
        }
    }

    /**
     * Only visibility decides the answer; an animation in progress does not affect it.
     */
    public boolean isPanelShowing() {
        return this.panelLayout!=null && this.panelLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The animation is started before the view is made visible; the title switches to the filter
     * label here, and hidePanel restores the record title.
     */
    public void showPanel() {
        this.panelLayout.startAnimation(this.slideInAnimation);
        this.panelLayout.setVisibility(View.VISIBLE);

        if (this.titleView != null) {
            this.titleView.setText(R.string.transaction_filter);
        }

        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.VISIBLE);
            this.overlayView.setOnClickListener(this.overlayClickListener);
        }
    }
}
