/*
 * Posts a RevertMessageStatus.Progress with a progress number to the view model's revert message
 * status. invoke takes the progress as a Number, and create stores it as an int in a fresh
 * instance bound to the new continuation. invokeSuspend on that instance posts the value and
 * returns Unit.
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

public final class ProgressCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ChatRoomFragmentMessageViewModel viewModel;
    public int progress;

    public ProgressCoroutine(ChatRoomFragmentMessageViewModel chatRoomFragmentMessageViewModel,
                             Continuation completion) {
        super(2, completion);
        this.viewModel = chatRoomFragmentMessageViewModel;
    }

    @Override
    public final Continuation create(Object object, Continuation object2) {
        ProgressCoroutine progressAction = new ProgressCoroutine(this.viewModel, object2);
        progressAction.progress = ((Number)object).intValue();
        return progressAction;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // The value is narrowed to int here and again in create, so a Double 42.9 posts as 42; a
        // non-Number argument throws ClassCastException.
        int value = ((Number)object).intValue();
        ProgressCoroutine progressAction = (ProgressCoroutine)this.create(Integer.valueOf(value), (Continuation)object2);
        Unit unit = Unit.INSTANCE;
        // The block's result is ignored, and invoke returns Unit in its place.
        progressAction.invokeSuspend(unit);
        return unit;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        int currentProgress = this.progress;
        this.viewModel.getRevertMessageStatus().postValue(new RevertMessageStatus.Progress(currentProgress));

        return Unit.INSTANCE;
    }
}
