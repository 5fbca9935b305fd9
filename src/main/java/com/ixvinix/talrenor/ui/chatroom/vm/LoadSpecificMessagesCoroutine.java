/*
 * Brings one message, identified by the key COPY, into the loaded list and reports where it sits.
 * The view model gives its position. If that is -1 or forceReload is set, both load states are
 * reset, anchored at the message's cursor and loaded in both directions, and the position is
 * looked up again. Finish reports LoadMode.SPECIFIC, the two states' combined count and the
 * position.
 */
package com.ixvinix.talrenor.ui.chatroom.vm;

import android.content.Context;
import android.util.Log;

import com.ixvinix.talrenor.global.component.LogUtil;

import app.chat.ChatRoom;
import app.chat.Message2;

import kotlin.Unit;

import kotlin.ResultKt;
import java.text.SimpleDateFormat;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.account.ChatRoomManager;
import app.account.MessageLoadState;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

public final class LoadSpecificMessagesCoroutine extends SuspendLambda implements Function2 {
    public final ChatRoomFragmentMessageViewModel viewModel;
    public final ChatRoom name;
    public final MessageLoadState state;
    public final MessageLoadState state2;
    public final String COPY;
    public final boolean forceReload;
    public final Context Name;

    public  LoadSpecificMessagesCoroutine(final ChatRoomFragmentMessageViewModel model, final String s, final boolean b, final ChatRoom chatRoom, final MessageLoadState firstCursor, final MessageLoadState secondCursor, final Context context, final Continuation continuation) {
        super(2, continuation);
        this.viewModel = model;
        this.COPY = s;
        this.forceReload = b;
        this.name = chatRoom;
        this.state = firstCursor;
        this.state2 = secondCursor;
        this.Name= context;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new LoadSpecificMessagesCoroutine(this.viewModel, this.COPY, this.forceReload, this.name, this.state, this.state2, this.Name, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((LoadSpecificMessagesCoroutine)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        MessageLoadState firstState = this.state;

        ResultKt.throwOnFailure(o);
        final ChatRoomFragmentMessageViewModel model = this.viewModel;
        model.getMessageResult().postValue(ChatRoomFragmentMessageViewModel.MessageLoadResult.Loading.INSTANCE);
        final SimpleDateFormat simpleDateFormat = LogUtil.logDateFormat;

        // Stays 0 when the room is null, the message is not found, or an error occurs before the
        // position is assigned, so Finish then reports position 0.
        int specificPos = 0;
        try {
            try {
                if (name != null) {

                    Context cont = this.Name;

                    Message2 nom = model.messageRepository.findMessage(cont, this.name, this.COPY);
                    if (nom != null) {

                        final Message2 vm1 = (nom);
                        // -1 means the message is not among the loaded messages.
                        specificPos = ChatRoomFragmentMessageViewModel._access$getScrollSpecificPos(model, name, vm1);
                        // reload around the message when it is not loaded yet or a reload is forced
                        if (specificPos == -1 || this.forceReload) {
                            // Both states are reset before anchoring, so loading starts afresh
                            // from the message rather than continuing earlier paging.
                            firstState.reset();
                            this.state2.reset();
                            this.state2.anchor = firstState.anchor = vm1.cursorInfo.anchor;
                            ChatRoomManager cm = ChatRoomManager.getInstance();
                            cm.loadMessagesBothWays(cont, this.name, firstState, this.state2);

                            // Looked up again after the load; it is -1 if the load still did not
                            // include the message.
                            specificPos = ChatRoomFragmentMessageViewModel._access$getScrollSpecificPos(model, name, vm1);
                        }
                    }

                }
            } catch (Exception ex) {
                Log.e("LoadSpecificMessages", "Failed to load specific messages", ex);
            }
        } finally {
            // The count is the sum of both directions, for example 20 loaded before plus 15 after
            // gives 35.
            model.getMessageResult().postValue(new ChatRoomFragmentMessageViewModel.MessageLoadResult.Finish(ChatRoomFragmentMessageViewModel.LoadMode.SPECIFIC, firstState.count + this.state2.count, specificPos));
        }

        return h8.Unit.INSTANCE;
    }
}
