/*
 * Decides whether the friends screen shows placeholder rows. The body returns five skeleton
 * entries only while the view model's load state has no value and the stored friend count differs
 * from the size of the manager's cached friend list; otherwise it returns an empty list. It runs
 * without suspending and returns null when the context reference has been cleared.
 */
package app.background2;

import android.content.Context;

import com.ixvinix.talrenor.dao.main.MemberDao;
import com.ixvinix.talrenor.ui.friend.component.FriendListModel;
import com.ixvinix.talrenor.ui.friend.viewmodel.FriendListFragmentViewModel;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.account.MemberManager;

public final class FriendSkeletonCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FriendListFragmentViewModel this$0;

    public FriendSkeletonCoroutine(FriendListFragmentViewModel friendListFragmentViewModel, Continuation continuation) {
        super(2, continuation);
        this.this$0 = friendListFragmentViewModel;
    }

    /**
     * Ignores the receiver and binds a new instance to the continuation, carrying only the view
     * model.
     */
    public final Continuation create(Object obj, Continuation continuation) {
        return new FriendSkeletonCoroutine(this.this$0, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        FriendSkeletonCoroutine friendSkeletonCoroutine = (FriendSkeletonCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        return friendSkeletonCoroutine.invokeSuspend(unit);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        FriendListFragmentViewModel friendListFragmentViewModel = this.this$0;
        Context context = (Context) friendListFragmentViewModel.appContextRef.get();
        if (context == null) {
            // Null here differs from the empty list below, which means the context exists but no
            // placeholders are needed.
            return null;
        }
        ArrayList skeletons = new ArrayList();
        if (friendListFragmentViewModel.getLoadFriendState().getValue() == null) {
            MemberManager memberManager = friendListFragmentViewModel.memberManager;
            // Placeholder rows while the cached friend list is still incomplete.
            if (MemberDao.getInstance().getFriendCount(context) != memberManager.friendList.size()) {
                // Example: 120 stored friends against an empty cache gives five placeholders; 120
                // against 120 gives none.
                for (int i = 0; i < 5; i++) {
                    skeletons.add(FriendListModel.Skeleton.INSTANCE);
                }
            }
        }
        return skeletons;
    }
}
