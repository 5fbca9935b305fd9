/*
 * Clears a chat room's stored messages and, if clearing succeeds, sends a delete message to the
 * room's peer. Progress is reported as Loading and then Finish on the view model's LiveData. The
 * field name holds the ChatRoom and Name holds the Context.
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

import app.chat.image.ChatMessageSender;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

public final class ClearChatRoomMessagesCoroutine extends SuspendLambda implements Function2 {
   public final ChatRoomFragmentViewModel viewModel;
   public final  ChatRoom name;
   public final Context Name;

    public ClearChatRoomMessagesCoroutine(final ChatRoom chatRoom, final ChatRoomFragmentViewModel model, final Context context, final Continuation continuation) {
        super(2, continuation);
        this.name = chatRoom;
        this.viewModel = model;
        this.Name= context;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new ClearChatRoomMessagesCoroutine(this.name, this.viewModel, this.Name, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ClearChatRoomMessagesCoroutine)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);

        final SimpleDateFormat simpleDateFormat = LogUtil.logDateFormat;
        // Loading is posted before any work, so observers can show progress.
        this.viewModel.getClearChatRoomMessage().postValue(ChatRoomFragmentViewModel.ClearChatRoomMessageResult.Loading.INSTANCE);
        // The delete message is sent only when clearRoomMessages reports success.
        if (ChatRoomManager.getInstance().clearRoomMessages(this.Name, this.name)) {
            String f;
            // A single chat is addressed by userId and a group chat by groupId.
            if (this.name.isSingleChat()) {
                f = this.name.userId;
            } else {
                f = this.name.groupId;
            }
            ChatMessageSender.getInstance().sendDeleteMessage(this.Name, f, "9999");
        }
        // Finish carries no outcome, so observers see the same result whether or not the clear
        // succeeded.
        this.viewModel.getClearChatRoomMessage().postValue(ChatRoomFragmentViewModel.ClearChatRoomMessageResult.Finish.INSTANCE);
        return Unit.INSTANCE;
    }
}
