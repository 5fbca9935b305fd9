/*
 * Test-tool task that creates roomCount fake chat rooms through the view model's chatRoomManager.
 * It reports progress on createRoomStateSource in a fixed order: Initializing, then one Creating
 * per room, then Finish. Each fake user id is built from a prefix and a zero-padded index.
 */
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

public final class CreateTestChatRoomsTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final TestToolFragmentViewModel viewModel;

    public final boolean useFansPrefix;

    public final int roomCount;

    public final Context context;

    public CreateTestChatRoomsTask(TestToolFragmentViewModel testToolFragmentViewModel, boolean fansPrefix, int count, Context context, Continuation continuation) {
        super(2, continuation);
        this.viewModel = testToolFragmentViewModel;
        this.useFansPrefix = fansPrefix;
        this.roomCount = count;
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CreateTestChatRoomsTask(this.viewModel, this.useFansPrefix, this.roomCount, context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ((CreateTestChatRoomsTask) create((CoroutineScope) scope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Initializing is posted before any room is created, so observers see it even when
        // roomCount is zero.
        this.viewModel.createRoomStateSource
                .postValue(TestToolFragmentViewModel.CreateChatRoomState.Initializing.INSTANCE);
        // The eight-zero pattern pads the index to eight digits. For example, index 7 with
        // useFansPrefix false gives fakeUserId "fake00000007", room name "roomfake00000007" and
        // description "created chatRoomfake00000007".
        NumberFormat decimalFormat = new DecimalFormat("00000000");
        String prefix = this.useFansPrefix ? "Fansfake" : "fake";
        int count = this.roomCount;
        // When roomCount is zero or negative, the loop body never runs and only Initializing and
        // Finish are posted.
        for (int index = 0; index < count; index++) {
            String indexText = decimalFormat.format((long) index);
            String fakeUserId = prefix.concat(indexText);
            String roomName = "room" + fakeUserId;
            String roomDescription = "created chatRoom" + fakeUserId;
            this.viewModel.chatRoomManager.createChatRoom(this.context,
                    roomName, roomDescription, fakeUserId, null, null, null);
            // One Creating state is posted after each createChatRoom call. Its message is the
            // fixed text followed by the fake user id.
            this.viewModel.createRoomStateSource
                    .postValue(new TestToolFragmentViewModel.CreateChatRoomState.Creating("建立測試聊天室 " + fakeUserId));
        }
        // Finish is posted once the loop ends.
        this.viewModel.createRoomStateSource.postValue(TestToolFragmentViewModel.CreateChatRoomState.Finish.INSTANCE);
        return Unit.INSTANCE;
    }
}
