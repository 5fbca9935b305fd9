/*
 * Reports whether leaving a chat room can proceed. It posts Loading, waits for the app to be
 * visible, and posts Finish carrying ChatNotifyHelper.checkStartNumbers for the room. The field
 * name holds the ChatRoom and Name holds the Context.
 */
package com.ixvinix.talrenor.ui.chatroom.vm;

import android.content.Context;

import com.ixvinix.talrenor.global.component.LogUtil;

import app.chat.ChatRoom;

import app.chat.notify.ChatNotifyHelper;

import app.util.AppUtils;

import kotlin.Unit;

import kotlin.ResultKt;
import java.text.SimpleDateFormat;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

public final class LeaveChatRoomCoroutine extends SuspendLambda implements Function2 {
    public final ChatRoom name;
    public final ChatRoomFragmentViewModel viewModel;
    public final Context Name;

    public LeaveChatRoomCoroutine(final ChatRoom chatRoom, final ChatRoomFragmentViewModel model, final Context context, final Continuation continuation) {
        super(2, continuation);
        this.name = chatRoom;
        this.viewModel = model;
        this.Name= context;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new LeaveChatRoomCoroutine(this.name, this.viewModel, this.Name, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((LeaveChatRoomCoroutine)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        final SimpleDateFormat simpleDateFormat = LogUtil.logDateFormat;
        // Loading comes first, so observers see progress during the wait.
        this.viewModel.getLeaveChatRoom().postValue(ChatRoomFragmentViewModel.LeaveChatRoomResult.Loading.INSTANCE);
        boolean b = AppUtils.waitUntilAppVisible(this.Name);
        // A failed wait posts Finish(false) and skips the check.
        if (!b) {
            this.viewModel.getLeaveChatRoom().postValue(new ChatRoomFragmentViewModel.LeaveChatRoomResult.Finish(false));
            return Unit.INSTANCE;
        }
         // b is reused: from here on it holds the check's result instead of the wait's.
         b = ChatNotifyHelper.checkStartNumbers(this.Name, this.name);
        // Observers get exactly one Finish per run, either false from the wait or the check's
        // value.
        this.viewModel.getLeaveChatRoom().postValue(new ChatRoomFragmentViewModel.LeaveChatRoomResult.Finish(b));
        return Unit.INSTANCE;
    }
}
