/*
 * Keeps one shared loader per process that starts a background thread to load every chat room and
 * passes the results to registered listeners through a callback object. The loading flag stops a
 * second thread from starting while a load is running. A call made during a load instead sends the
 * current room snapshot from ChatRoomManager to listeners as an in-progress update. Listeners live
 * in a list guarded by listenerLock, and the callback takes the same lock while notifying them.
 */
package com.ixvinix.talrenor.ui.chatlist.component;

import android.content.Context;

import androidx.annotation.Nullable;

import app.account.ChatRoomManager;
import app.chat.ChatRoom;
import app.chat.sync.HousekeepingThread;
import app.chatroom.history.BackgroundRequestThread;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatRoomListLoader {

    /**
     * Set by the first loadAllChatRooms call that starts a thread; while it is true, later calls
     * only push a snapshot. release clears it.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public static ChatRoomListLoader sInstance = null;

    public final Object listenerLock = new Object();
    public final LinkedList<OnChatRoomListLoadListener> listeners = new LinkedList<>();
    /**
     * Built with this loader so it can read the listeners and listenerLock fields.
     * loadAllChatRooms also calls its onLoad directly.
     */
    public final ChatRoomListLoaderCallback callback = new ChatRoomListLoaderCallback(this);
    /**
     * The most recently started load thread, kept so release can interrupt it.
     */
    public BackgroundRequestThread loadThread;

    /**
     * Double-checked creation: the unlocked check skips the lock once an instance exists, and the
     * second check inside the class lock stops two threads from both creating one.
     */
    public static ChatRoomListLoader getInstance() {
        if (sInstance == null) {
            synchronized (ChatRoomListLoader.class) {
                if (sInstance == null) {
                    sInstance = new ChatRoomListLoader();
                }
            }
        }

        return sInstance;
    }

    /**
     * Logs and returns when the account is not ready. Otherwise it starts a HousekeepingThread
     * with the context and the argument 6.
     */
    public void getAllChatRoomUnreadBadgeCount(Context context) {
        if (!AppPreferences2.isAccountReady()) {
            LogUtil.i("ChatRoomListLoader", "isSetUpOK false");
            return;
        }
        new HousekeepingThread(context, 6).start();
    }

    public void loadAllChatRooms(@Nullable Context context, boolean compact) {
        if (context == null) {
            return;
        }

        // getAndSet reads and sets the flag in one atomic step, so of two concurrent callers only
        // one starts a thread.
        if (loading.getAndSet(true)) {
            // Already loading: hand the current snapshot to the listeners
            List<ChatRoom> chatRoomList = ChatRoomManager.getInstance().getRoomsSnapshot();
            // A null or empty snapshot sends nothing to the listeners.
            if (chatRoomList != null && !chatRoomList.isEmpty())
                callback.onLoad(chatRoomList);
            return;
        }

        loadThread = new BackgroundRequestThread(this, context, compact);
        loadThread.start();
    }

    /**
     * Register chat room list load listener
     *
     * @param listener The listener which will be notified when chat rooms are loaded.
     */
    public void registerListener(OnChatRoomListLoadListener listener) {
        synchronized (listenerLock) {
            // A listener already in the list is not added again, so it is notified once per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void release() {
        listeners.clear();
        if (loadThread != null) loadThread.interrupt();
        loading.set(false);
        // The next getInstance call builds a fresh loader with no listeners and a cleared flag.
        sInstance = null;
    }

    /**
     * Unregister chat room list load listener
     *
     * @param listener an chat room load listener
     */
    public void unregisterListener(OnChatRoomListLoadListener listener) {
        synchronized (listenerLock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public interface OnChatRoomListLoadListener {

        void onLoadChatRoomInProgress(List<ChatRoom> list);

        void onLoadChatRoomComplete(List<ChatRoom> list);
    }
}
