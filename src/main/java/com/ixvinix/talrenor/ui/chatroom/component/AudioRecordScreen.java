/*
 * Places an AudioRecorderView on top of a given container and, alongside it, a full-screen
 * focusable PopupWindow holding an empty placeholder that does not take touches. show attaches the
 * recorder and posts the popup's display to the container. Dismissing the popup, or calling
 * dismiss directly, removes the recorder and clears its references. Permission requests from the
 * recorder go to PermissionRequester with a microphone explanation when the context is a
 * FragmentActivity.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.talrenor.R;

import callbacks.PermissionRequester;
import app.ui.callbacks.ViewClickDispatcher;
import app.message.sync.MessageSyncHandler;

public class AudioRecordScreen implements AudioRecorderView.OnRequirePermissionListener, PopupWindow.OnDismissListener {
    public final Context context;

    public AudioRecorderView recorderView;
    public PopupWindow popupWindow;
    public ViewGroup container;

    /**
     * Attached to the recorder's cancel bar in show.
     */
    public final ViewClickDispatcher cancelClickListener = new ViewClickDispatcher(this, 16);



    public AudioRecordScreen(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss() {
        // Runs when the popup closes. The isShowing check in dismiss keeps it from closing the
        // popup a second time.
        dismiss();
    }

    @Override
    public void onRequirePermission(String[] permissions) {
        // When the context is not a FragmentActivity, the request is dropped.
        if (context instanceof FragmentActivity) {
            PermissionRequester.requestPermissions((FragmentActivity) context,
                    permissions,
                    context.getString(R.string.permission_microphone_tip),
                    new MessageSyncHandler(1));
        }
    }


    public void setVisible(boolean visible) {
        if (recorderView != null) {
            if (visible)
                recorderView.setVisibility(View.VISIBLE);
            else
                recorderView.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        // The recorder is removed only when both references are set; clearing them makes a second
        // dismiss skip this block.
        if (container != null && recorderView != null) {
            container.removeView(recorderView);

            container = null;
            recorderView = null;
        }
        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show(ViewGroup container, AudioRecorderView.OnAudioRecordedListener callback) {
        // A null container returns before anything is created, so popupWindow and isShow keep
        // their earlier state.
        if (container == null) {
            return;
        }

        this.container = container;
        this.recorderView = new AudioRecorderView(this.context);
        recorderView.setOnAudioRecordedListener(callback);
        recorderView.setOnRequirePermissionListener(this);
        View audioCancelBar = recorderView.findViewById(R.id.chatDialogCancelAudioBar);
        // The inflated recorder must contain chatDialogCancelAudioBar, or this call throws.
        audioCancelBar.setOnClickListener(cancelClickListener);
        container.addView(recorderView);
        recorderView.bringToFront();

        FrameLayout placeholderView = new FrameLayout(this.context);

        //noinspection deprecation
        this.popupWindow = new PopupWindow(placeholderView, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, true);
        // Touch is turned off, so the placeholder popup receives no touch events. The dismiss
        // listener links its closing back to this screen.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable());
        this.popupWindow.setTouchable(false);
        this.popupWindow.setOnDismissListener(this);

        // Showing is deferred through container.post. Until the posted runnable runs, isShow
        // returns false.
        container.post(new ShowPopupRunnable(this, container));
    }

    public void enableButton(boolean enabled) {
        // Does nothing when no recorder is shown.
        if (recorderView != null)
            recorderView.setEnableButton(enabled);
    }

    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

}
