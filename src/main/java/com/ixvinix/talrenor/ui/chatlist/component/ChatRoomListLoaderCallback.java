/*
 * Relays AccountLoadListener events to every listener registered on the owning ChatRoomListLoader.
 * It holds that loader's listenerLock for each pass, so registering or unregistering from other
 * threads waits until the pass ends. onLoad maps to onLoadChatRoomInProgress and onComplete maps
 * to onLoadChatRoomComplete. Both drop a null list before taking the lock.
 */
package com.ixvinix.talrenor.ui.chatlist.component;

import app.account.AccountLoadListener;

import java.util.List;

public final class ChatRoomListLoaderCallback implements AccountLoadListener {

    public final ChatRoomListLoader chatRoomListLoader;

    public ChatRoomListLoaderCallback(ChatRoomListLoader chatRoomListLoader) {
        this.chatRoomListLoader = chatRoomListLoader;
    }

    @Override
    public final void onComplete(List chatRoomList) {
        if (chatRoomList == null) return;

        // Listeners run on the calling thread while the lock is held, in the order they were
        // registered.
        synchronized (chatRoomListLoader.listenerLock) {
            if (chatRoomListLoader.listeners != null) {
                for (ChatRoomListLoader.OnChatRoomListLoadListener listener : chatRoomListLoader.listeners) {
                    chatRoomList.size();
                    listener.onLoadChatRoomComplete(chatRoomList);
                }
            }
        }
    }

    @Override
    public final void onLoad(List chatRoomList) {
        if (chatRoomList == null) return;

        synchronized (chatRoomListLoader.listenerLock) {
            if (chatRoomListLoader.listeners != null) {
                for (ChatRoomListLoader.OnChatRoomListLoadListener listener : chatRoomListLoader.listeners) {
                    chatRoomList.size();
                    listener.onLoadChatRoomInProgress(chatRoomList);
                }
            }
        }
    }
}
