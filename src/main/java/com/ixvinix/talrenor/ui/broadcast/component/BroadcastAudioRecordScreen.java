package com.ixvinix.talrenor.ui.broadcast.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.chatroom.component.AudioRecorderView;

import callbacks.PermissionRequester;
import app.message.sync.MessageSyncHandler;

/**
 * Places an AudioRecorderView into a caller-supplied container and relays the recorder's events to
 * one listener. show must be called first: it resets hasRecording, registers this object as the
 * recorder's permission and result listener, and adds the view above the container's other
 * children. A completed recording sets hasRecording from whether its path is non-empty, and
 * onDismiss reports that flag, so the listener learns whether anything was recorded. dismiss
 * detaches the view again.
 */
public class BroadcastAudioRecordScreen implements PopupWindow.OnDismissListener, AudioRecorderView.OnRequirePermissionListener, AudioRecorderView.OnAudioRecordedListener {

    public AudioRecorderView recordView;
    public ViewGroup container;
    public final Context context;
    public OnAudioRecordScreenEventListener eventListener;
    /**
     * Reset by show and set only by onAudioRecordComplete. An empty or null path leaves it false,
     * so a dismissal after a failed recording reports false.
     */
    public boolean hasRecording;

    public interface OnAudioRecordScreenEventListener {
        void onRecordComplete(String path);

        void onRecordScreenDismiss(boolean hasRecording);
    }

    public BroadcastAudioRecordScreen(Context context) {
        this.context = context;
    }

    public void show(ViewGroup container, OnAudioRecordScreenEventListener eventListener) {
        this.container = container;
        this.eventListener = eventListener;

        hasRecording = false;

        AudioRecorderView recorderView = new AudioRecorderView(context);
        recorderView.setOnRequirePermissionListener(this);
        recorderView.setOnAudioRecordedListener(this);

        // 隱藏錄音時上滑取消的提示列
        View cancelAuioBar = recorderView.findViewById(R.id.chatDialogCancelAudioBar);
        if (cancelAuioBar != null) {
            cancelAuioBar.setVisibility(View.GONE);
        }

        this.recordView = recorderView;
        container.addView(recorderView);
        recorderView.bringToFront();
    }

    public void dismiss() {
        // Both references are cleared after removal, so a second dismiss, or a dismiss before
        // show, does nothing.
        if (null != container && null != recordView) {
            container.removeView(recordView);
            container = null;
            recordView = null;
        }
    }

    @Override
    public void onRequirePermission(String[] permissions) {
        // The request needs a FragmentActivity. With any other kind of context, no permission is
        // requested and no tip is shown.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            String tips = context.getString(R.string.permission_microphone_tip);
            PermissionRequester.requestPermissions(activity, permissions, tips, new MessageSyncHandler(2));
        }
    }

    @Override
    public void onAudioRecordComplete(String path) {
        hasRecording = !TextUtils.isEmpty(path);
        if (null != eventListener) {
            eventListener.onRecordComplete(path);
        }
    }

    @Override
    public void onDismiss() {
        LogUtil.f("AudioRecordWindow", " onDismiss");
        if (null != eventListener) {
            eventListener.onRecordScreenDismiss(hasRecording);
        }
    }
}
