/*
 * Touch listener for the chat room's zoomable content that acts only on single taps, where it
 * hides the soft keyboard of the message input field. Every other gesture callback returns true
 * without doing anything.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.MotionEvent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.ui.chatroom.component.photoviewer.TouchDelegate;

import app.util.CommonUtils2;

public final class ChatRoomTouchListener implements TouchDelegate.OnTouchListener {
    /**
     * Activity and input field handed to the keyboard helper on a single tap; they are set once in
     * the constructor and never changed.
     */
    public final FragmentActivity activity;
    public final EditText editText;

    public ChatRoomTouchListener(FragmentActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final boolean onPinchToZoom(MotionEvent motionEvent, float[] points, float scale) {
        return true;
    }

    @Override
    public final boolean onBeginPinchToZoom(MotionEvent motionEvent, float[] points) {
        return true;
    }

    @Override
    public final void onEndPinchToZoom() {
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent, float x, float y) {
        return true;
    }

    @Override
    public final boolean onMoveUp(MotionEvent motionEvent, boolean moved) {
        return true;
    }

    @Override
    public final boolean onDoubleClick(MotionEvent motionEvent, float x, float y) {
        return true;
    }

    @Override
    public final boolean onMove(MotionEvent motionEvent, float x, float y) {
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // Tapping the chat content closes the keyboard opened for editText.
        CommonUtils2.hideKeyboardForView(activity, editText);
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public final boolean onFlingUp(MotionEvent motionEvent) {
        return true;
    }
}
