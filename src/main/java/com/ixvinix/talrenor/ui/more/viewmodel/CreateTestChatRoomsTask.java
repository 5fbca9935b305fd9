package com.ixvinix.talrenor.ui.more.viewmodel;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that creates roomCount test chat rooms one after another. It reports
 * Initializing, then one Creating state per room, then Finish.
 */
public final class CreateTestChatRoomsTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final TestToolFragmentViewModel viewModel;

    public final boolean useFansPrefix;

    public final int roomCount;

    public final Context context;

    public CreateTestChatRoomsTask(TestToolFragmentViewModel testToolFragmentViewModel, boolean z, int i, Context context, Continuation continuation) {
        super(2, continuation);
        this.viewModel = testToolFragmentViewModel;
        this.useFansPrefix = z;
        this.roomCount = i;
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation rationale) {
        return new CreateTestChatRoomsTask(this.viewModel, this.useFansPrefix, this.roomCount, context, rationale);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((CreateTestChatRoomsTask) create((CoroutineScope) obj, (Continuation) obj2))
                .invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        this.viewModel.createRoomStateSource
                .postValue(TestToolFragmentViewModel.CreateChatRoomState.Initializing.INSTANCE);
        // An eight-digit zero-padded index keeps the names the same width. For example, index 7
        // with the fans prefix gives "Fansfake00000007" and room name "roomFansfake00000007".
        NumberFormat decimalFormat = new DecimalFormat("00000000");
        String str = this.useFansPrefix ? "Fansfake" : "fake";
        int i = this.roomCount;
        // A roomCount of zero or less creates nothing but still posts Initializing and Finish.
        for (int i2 = 0; i2 < i; i2++) {
            String format = decimalFormat.format((long) i2);
            String concat = str.concat(format);
            String roomName = "room" + concat;
            String roomDescription = "created chatRoom" + concat;
            this.viewModel.chatRoomManager.createChatRoom(this.context,
                    roomName, roomDescription, concat, null, null, null);
            // postValue keeps only the latest value before the main thread reads it, so observers
            // may skip some Creating states.
            this.viewModel.createRoomStateSource
                    .postValue(new TestToolFragmentViewModel.CreateChatRoomState.Creating("建立測試聊天室 " + concat));
        }
        this.viewModel.createRoomStateSource.postValue(TestToolFragmentViewModel.CreateChatRoomState.Finish.INSTANCE);
        return Unit.INSTANCE;
    }
}
