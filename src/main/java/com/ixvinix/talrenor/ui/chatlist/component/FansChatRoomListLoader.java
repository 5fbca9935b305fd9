/*
 * Shared loader for fans chat rooms that starts a MessageQueueHolder thread with itself, the
 * context, a compact flag and a service circle title. Results come back through
 * FansChatRoomListLoaderCallback to listeners guarded by listenerLock. The loading flag stops a
 * second thread from starting while it is set. Unlike the general loader, a call made during a
 * load simply returns without sending a snapshot. release clears the listeners under the lock,
 * interrupts the thread, resets the flag and drops the singleton.
 */
package com.ixvinix.talrenor.ui.chatlist.component;

import android.content.Context;

import app.chat.ChatRoom;
import app.chat.image.MessageQueueHolder;

import com.ixvinix.talrenor.global.component.LogUtil;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class FansChatRoomListLoader {

    /**
     * Set by the call that starts a thread and cleared by release; while it is set, further load
     * calls return at once.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public static FansChatRoomListLoader sInstance = null;

    public final Object listenerLock = new Object();
    public final LinkedList<OnChatRoomListLoadListener> listeners = new LinkedList<OnChatRoomListLoadListener>();
    public final FansChatRoomListLoaderCallback callback = new FansChatRoomListLoaderCallback(this);
    /**
     * The last started load thread, which release interrupts.
     */
    public MessageQueueHolder loadThread;

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance.
     */
    public static FansChatRoomListLoader getInstance() {
        if (sInstance == null) {
            synchronized (FansChatRoomListLoader.class) {
                if (sInstance == null) {
                    sInstance = new FansChatRoomListLoader();
                }
            }
        }

        return sInstance;
    }

    public void loadAllChatRooms(Context context, boolean compact, String serviceCircleTitle) {
        // A null context returns before the flag is touched, so a later call with a context can
        // still start a load.
        if (context == null) {
            SimpleDateFormat dateFormat = LogUtil.dateFormat;
            return;
        }

        // The atomic getAndSet lets only one concurrent caller start a thread; the others return.
        if (loading.getAndSet(true)) {
            SimpleDateFormat dateFormat = LogUtil.dateFormat;
            return;
        }

        loadThread = new MessageQueueHolder(this, context, compact, serviceCircleTitle);
        loadThread.start();
    }

    /**
     * Register chat room list load listener
     *
     * @param listener The listener which will be notified when chat rooms are loaded.
     */
    public void registerListener(OnChatRoomListLoadListener listener) {
        synchronized (listenerLock) {
            // Duplicates are ignored, so each listener gets one callback per event.
            if (!listeners.contains(listener)) {
                Objects.toString(listener);
                SimpleDateFormat dateFormat = LogUtil.dateFormat;
                listeners.add(listener);
            }
        }
    }

    public void release() {
        SimpleDateFormat dateFormat = LogUtil.dateFormat;
        synchronized (listenerLock) {
            // Cleared first and under the lock, so callbacks that arrive after this reach no
            // listener.
            listeners.clear();
        }
        if (loadThread != null) loadThread.interrupt();
        loading.set(false);
        // The next getInstance call creates a new loader with no listeners and a cleared flag.
        sInstance = null;
    }

    /**
     * Unregister chat room list load listener
     *
     * @param listener an chat room load listener
     */
    public void unregisterListener(OnChatRoomListLoadListener listener) {
        synchronized (listenerLock) {
            // Only a registered listener is removed; an unknown one leaves the list unchanged.
            if (listeners.contains(listener)) {
                Objects.toString(listener);
                SimpleDateFormat dateFormat = LogUtil.dateFormat;
                listeners.remove(listener);
            }
        }
    }

    public interface OnChatRoomListLoadListener {

        void onLoadChatRoomInProgress(List<ChatRoom> list);

        void onLoadChatRoomComplete(List<ChatRoom> list);
    }
}
