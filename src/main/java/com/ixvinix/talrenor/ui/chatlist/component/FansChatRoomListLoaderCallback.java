/*
 * Delivers fans chat room load events to the listeners registered on the owning
 * FansChatRoomListLoader, holding its listenerLock for each pass. onLoad maps to
 * onLoadChatRoomInProgress and drops a null list. onComplete maps to onLoadChatRoomComplete and,
 * unlike the general callback, forwards the list even when it is null, so listener completion
 * handlers receive null in that case.
 */
package com.ixvinix.talrenor.ui.chatlist.component;

import app.account.AccountLoadListener;

import com.ixvinix.talrenor.global.component.LogUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;

public final class FansChatRoomListLoaderCallback implements AccountLoadListener {

    /**
     * Owning loader whose listeners list and listenerLock this callback reads.
     */
    public final FansChatRoomListLoader chatRoomListLoader;

    public FansChatRoomListLoaderCallback(FansChatRoomListLoader chatRoomListLoader) {
        this.chatRoomListLoader = chatRoomListLoader;
    }

    @Override
    public final void onComplete(List chatRoomList) {
        // Each listener runs on the calling thread while the lock is held, so register and
        // unregister calls from other threads wait for the pass to end.
        synchronized (chatRoomListLoader.listenerLock) {
            if (chatRoomListLoader.listeners != null) {
                for (FansChatRoomListLoader.OnChatRoomListLoadListener listener : chatRoomListLoader.listeners) {
                    // Both branches only touch logging state; the completion call below runs
                    // whether or not the list is null.
                    if (chatRoomList != null) {
                        chatRoomList.size();
                        Objects.toString(listener);
                        SimpleDateFormat dateFormat = LogUtil.dateFormat;
                    } else {
                        Objects.toString(listener);
                        SimpleDateFormat dateFormat = LogUtil.dateFormat;
                    }
                    listener.onLoadChatRoomComplete(chatRoomList);
                }
            }
        }
    }

    @Override
    public final void onLoad(List chatRoomList) {
        // A null progress list is dropped before the lock is taken.
        if (chatRoomList == null) return;

        synchronized (chatRoomListLoader.listenerLock) {
            if (chatRoomListLoader.listeners != null) {
                for (FansChatRoomListLoader.OnChatRoomListLoadListener listener : chatRoomListLoader.listeners) {
                    chatRoomList.size();
                    Objects.toString(listener);
                    SimpleDateFormat dateFormat = LogUtil.dateFormat;
                    listener.onLoadChatRoomInProgress(chatRoomList);
                }
            }
        }
    }
}
