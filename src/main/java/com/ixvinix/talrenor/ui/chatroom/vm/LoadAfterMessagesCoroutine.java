/*
 * Loads the messages that come after those already shown for a room, working through the given
 * MessageLoadState. It posts Loading, then always posts Finish with LoadMode.AFTER, the state's
 * count and a position of -1. The field name holds the ChatRoom and Name holds the Context.
 */
package com.ixvinix.talrenor.ui.chatroom.vm;

import android.content.Context;

import com.ixvinix.talrenor.global.component.LogUtil;

import app.chat.ChatRoom;

import kotlin.Unit;

import kotlin.ResultKt;
import java.text.SimpleDateFormat;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.account.ChatRoomManager;
import app.account.MessageLoadState;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

public final class LoadAfterMessagesCoroutine extends SuspendLambda implements Function2 {
    public final ChatRoomFragmentMessageViewModel viewModel;
    public final ChatRoom name;
    public final MessageLoadState state;
    public final Context Name;

    public LoadAfterMessagesCoroutine(final ChatRoomFragmentMessageViewModel model, final ChatRoom chatRoom, final MessageLoadState messageLoadState, final Context context, final Continuation continuation) {
        super(2, continuation);
        this.viewModel = model;
        this.name = chatRoom;
        this.state = messageLoadState;
        this.Name= context;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new LoadAfterMessagesCoroutine(this.viewModel, this.name, this.state, this.Name, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((LoadAfterMessagesCoroutine)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        final ChatRoomFragmentMessageViewModel model = this.viewModel;
        // Loading is posted before the load, so observers can show progress.
        model.getMessageResult().postValue(ChatRoomFragmentMessageViewModel.MessageLoadResult.Loading.INSTANCE);
        final SimpleDateFormat simpleDateFormat = LogUtil.logDateFormat;
        try {
            try {
                // With a null room nothing is loaded, but Finish is still posted.
                if (name != null) {
                    Context context = this.Name;
                    ChatRoomManager cm = ChatRoomManager.getInstance();
                    // The count read in finally is whatever loadMoreMessages leaves in this state.
                    cm.loadMoreMessages(context, name, this.state);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        } finally {
            // -1 is passed as the position because no particular message is targeted.
            model.getMessageResult().postValue(new ChatRoomFragmentMessageViewModel.MessageLoadResult.Finish(ChatRoomFragmentMessageViewModel.LoadMode.AFTER, this.state.count, -1));
        }

        return h8.Unit.INSTANCE;
    }
}
