/*
 * Posts a RevertMessageStatus.Fail holding a given list to the view model's revert message status.
 * invoke passes the list to create, which stores it in failedList on a fresh instance bound to the
 * new continuation. invokeSuspend on that instance casts the list back and posts it.
 */
package app.chatroom;

import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentMessageViewModel;
import com.ixvinix.talrenor.ui.more.component.RevertMessageStatus;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class FailCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object failedList;
    public final ChatRoomFragmentMessageViewModel viewModel;


    public FailCoroutine(ChatRoomFragmentMessageViewModel viewModel,
                         Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object object, Continuation object2) {
        FailCoroutine failAction = new FailCoroutine(this.viewModel, object2);
        failAction.failedList = object;
        return failAction;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // The first argument must be a List, or this cast throws ClassCastException before
        // anything is posted; the block's result is discarded and Unit is returned.
        FailCoroutine failAction = (FailCoroutine)this.create((List)object, (Continuation)object2);
        Unit unit = Unit.INSTANCE;
        failAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(object);
        List failedList = (List)this.failedList;
        this.viewModel.getRevertMessageStatus().postValue(new RevertMessageStatus.Fail(failedList));
        return Unit.INSTANCE;
    }
}
