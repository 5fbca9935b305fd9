package app.chatlist.paging;

import com.ixvinix.talrenor.ui.state.SyncChatRoomListData;

import h8.b0_2;

import i8.r0_2;

import m8.a_2;

import n8.i;

import w8.n;

/**
 * Suspend lambda that updates sync progress state.
 */
public final class SyncProgressUpdater extends i implements n {

    public int progress;

    public SyncProgressUpdater(int i, l8.c continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The progress value arrives boxed as a Number and is unboxed here before create() copies
        // it into a fresh instance.
        int intValue = ((Number) p1).intValue();
        l8.c continuation = (l8.c) p2;
        SyncProgressUpdater updater = (SyncProgressUpdater) create(Integer.valueOf(intValue), continuation);
        b0_2 unit = b0_2.a;
        // The new instance runs its body directly and the unit value is returned, because the
        // update never suspends.
        updater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        // Rethrows a failure carried in obj before any state is touched.
        r0_2.W(obj);
        int p1 = this.progress;
        SyncChatRoomListData syncChatRoomListData = SyncChatRoomListData.INSTANCE;
        // Each call publishes a new Progress state holding the value captured by create().
        syncChatRoomListData.updateState(new SyncChatRoomListData.State.Progress(p1));
        return b0_2.a;
    }

    @Override
    public final l8.c create(Object obj, l8.c continuation) {
        // The arity is always 2, matching the two arguments of invoke(); the progress value is
        // stored in a field instead of being passed through the constructor.
        SyncProgressUpdater updater = new SyncProgressUpdater(2, continuation);
        updater.progress = ((Number) obj).intValue();
        return updater;
    }
}
