/*
 * Suspend lambda that takes an int progress value and publishes it to SyncChatRoomListData as a
 * Progress state. invoke() calls create() to build a new instance that holds the value, then runs
 * that instance's body at once. The body never suspends, so calling the lambda only posts the
 * state update.
 */
package app.chatlist.paging;

import com.ixvinix.talrenor.ui.state.SyncChatRoomListData;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/**
 * Suspend lambda that updates sync progress state.
 */
public final class SyncProgressUpdater extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Progress value copied in by create(); the instance that invoke() calls reads this field, not
     * a parameter.
     */
    public int progress;

    public SyncProgressUpdater(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The first argument must be a Number; the cast fails on anything else, and ints wider
        // than int range are truncated by intValue().
        int intValue = ((Number) p1).intValue();
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) p2;
        // Each call works on a fresh instance from create(), so concurrent invocations don't share
        // the progress field.
        SyncProgressUpdater updater = (SyncProgressUpdater) create(Integer.valueOf(intValue), continuation);
        Unit unit = Unit.INSTANCE;
        // The body's return value is dropped; it always returns Unit because nothing in it
        // suspends.
        updater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the coroutine was resumed with a failed Result, so the state
        // update is skipped.
        ResultKt.throwOnFailure(obj);
        int p1 = this.progress;
        SyncChatRoomListData syncChatRoomListData = SyncChatRoomListData.INSTANCE;
        // For example, with progress 40 this posts State.Progress(40) to the shared
        // SyncChatRoomListData singleton.
        syncChatRoomListData.updateState(new SyncChatRoomListData.State.Progress(p1));
        return Unit.INSTANCE;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches the lambda's (progress, continuation) Function2 signature.
        SyncProgressUpdater updater = new SyncProgressUpdater(2, continuation);
        updater.progress = ((Number) obj).intValue();
        return updater;
    }
}
