/*
 * Bridges a Boolean refresh flow to the chat room list fragment: the emitted value is cast but
 * otherwise ignored, so true and false trigger the same handler message, and emit returns Unit
 * without suspending.
 */
package com.ixvinix.talrenor.ui.chatlist.fragment;

import android.os.Handler;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class RefreshCollector implements FlowCollector {
    public final ChatRoomListFragment fragment;

    public RefreshCollector(ChatRoomListFragment chatRoomListFragment) {
        this.fragment = chatRoomListFragment;
    }

    @Override
    public final Object emit(Object refreshed, Continuation continuation) {
        ((Boolean) refreshed).booleanValue();
        // Each emission posts message 4 to the fragment's handler, if it has one.
        Handler handler = this.fragment.handler;
        if (handler != null) {
            handler.sendEmptyMessage(4);
        }
        return Unit.INSTANCE;
    }
}
