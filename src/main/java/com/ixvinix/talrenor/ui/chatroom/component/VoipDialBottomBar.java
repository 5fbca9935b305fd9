/*
 * Shows a call bar pinned to the bottom of a given container, together with a full-window popup,
 * and removes both together. show inflates the bar, wires the cancel and call areas to click
 * listeners that hold this instance, optionally changes the call-type label, adds the bar and
 * brings it to front, then opens the popup. Whether dismiss is called directly or the popup closes
 * on its own, onDismiss routes to dismiss, which removes the bar and closes the popup only if it
 * is still showing.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrenor.R;

public class VoipDialBottomBar implements PopupWindow.OnDismissListener {

    public interface OnVoipButtonClickListener {
        void onDial();
    }

    public final Context context;
    /**
     * Both click listeners are built once with this instance and reused on every show.
     */
    public final ActionClickListener cancelListener = new ActionClickListener(this, 1);
    public final VoipDialClickListener callListener = new VoipDialClickListener(this);
    public View barView;
    public ViewGroup container;
    public PopupWindow popupWindow;
    /**
     * Replaced on each show call.
     */
    public OnVoipButtonClickListener clickListener;

    public VoipDialBottomBar(Context context) {
        this.context = context;
    }

    public void show(ViewGroup container, int type, OnVoipButtonClickListener clickListener) {
        this.container = container;
        this.clickListener = clickListener;
        // Inflated with a null root, so the layout parameters come from lp when the bar is added.
        barView = LayoutInflater.from(context).inflate(R.layout.chat_dialog_free_call_bar, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom rule only takes effect when the container lays out its children as a
        // RelativeLayout.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        barView.findViewById(R.id.btnCancel).setOnClickListener(cancelListener);
        barView.findViewById(R.id.callLayout).setOnClickListener(callListener);

        TextView tvCallType = (TextView) barView.findViewById(R.id.tvCallType);

        // Any other type value keeps the label text from the layout.
        if (type == 1)
            tvCallType.setText(R.string.mplus_cpbx);

        container.addView(barView, lp);
        barView.bringToFront();
        // The popup is focusable and has empty content, and with touch turned off, taps still
        // reach the window underneath.
        popupWindow = new PopupWindow(new FrameLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOnDismissListener(this);
        popupWindow.showAtLocation(container, Gravity.NO_GRAVITY, 0, 0);
    }


    public void dismiss() {
        // Clearing the fields after removal makes a repeated call skip this block.
        if (this.container != null && this.barView != null) {
            this.container.removeView(barView);
            this.container = null;
            this.barView = null;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * Reports the popup state, not the bar's; the bar may be hidden by setVisible while this
     * returns true.
     */
    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no layout space; does nothing before
     * show or after dismiss.
     */
    public void setVisible(boolean visable) {
        if (barView != null) {
            if (visable)
                barView.setVisibility(View.VISIBLE);
            else
                barView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDismiss() {
        dismiss();
    }

}
