/*
 * Posts RevertMessageStatus.Stop to the view model's revert message status as a one-argument
 * suspend function whose only argument is the continuation. invoke uses create to make a fresh
 * instance bound to that continuation and runs invokeSuspend on it, which posts Stop and returns
 * Unit.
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

public final class StopCoroutine extends SuspendLambda implements Function1<Object, Object> {

    public final ChatRoomFragmentMessageViewModel viewModel;

    public StopCoroutine(ChatRoomFragmentMessageViewModel viewModel,
                         Continuation completion) {
        super(1, completion);
        this.viewModel = viewModel;
    }

    /**
     * The single-argument create fits arity 1: there is no input value to carry, only the view
     * model and the continuation.
     */
    @Override
    public final Continuation create(Continuation continuation) {
        StopCoroutine stopAction = new StopCoroutine(this.viewModel, continuation);

        return stopAction;
    }


    @Override
    public final Object invoke(Object object) {
        StopCoroutine stopAction = (StopCoroutine)this.create((Continuation)object);
        Unit unit = Unit.INSTANCE;
        stopAction.invokeSuspend(unit);
        return unit;
    }


    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(object);
        this.viewModel.getRevertMessageStatus().postValue(RevertMessageStatus.Stop.INSTANCE);
        return Unit.INSTANCE;
    }
}
