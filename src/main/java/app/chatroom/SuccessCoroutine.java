/*
 * Posts RevertMessageStatus.Success to the view model's revert message status, taking only a
 * continuation. invoke builds a fresh instance through create and runs invokeSuspend on it,
 * ignores what that returns and hands back Unit. The block rethrows a failed result before
 * posting.
 */
package app.chatroom;

import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentMessageViewModel;
import com.ixvinix.talrenor.ui.more.component.RevertMessageStatus;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class SuccessCoroutine extends SuspendLambda implements Function1<Object, Object> {

    public final ChatRoomFragmentMessageViewModel viewModel;

    public SuccessCoroutine(ChatRoomFragmentMessageViewModel viewModel, Continuation continuation) {
        super(1, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        SuccessCoroutine successAction = new SuccessCoroutine(this.viewModel, continuation);
        return successAction;
    }

    @Override
    public final Object invoke(Object object) {
        SuccessCoroutine successAction = (SuccessCoroutine)this.create((Continuation)object);
        Unit unit = Unit.INSTANCE;
        successAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(object);
        // Posts the shared Success instance, the same object each time; the view model field is
        // the only state the block uses.
        this.viewModel.getRevertMessageStatus().postValue(RevertMessageStatus.Success.INSTANCE);
        return Unit.INSTANCE;
    }
}
