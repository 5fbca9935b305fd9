/*
 * Pairs a PagingData with a page number as a three-argument suspend function. invoke takes the
 * data, the page and a continuation, and builds a fresh instance with the same mode that holds the
 * data and the page as an int. invokeSuspend on that instance returns Pair(data, page). Both modes
 * run the same steps, so mode changes nothing in the result.
 */
package app.chatroom;

import androidx.paging.PagingData;

import kotlin.ResultKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class PagingCoroutine extends SuspendLambda implements Function3<Object, Object, Object, Object> {

    public PagingData pagingData;
    public int page;
    public final int mode;

    public PagingCoroutine(int arity, int mode, Continuation continuation) {
        super(arity, continuation);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object dataArg, Object pageArg, Object completion) {
        PagingData data = (PagingData)dataArg;
        // The page may be any Number; intValue narrows it, so a Long 4294967297 becomes the int 1.
        Number number = (Number)pageArg;
        switch (this.mode) {
            case 0:{
                    int value = number.intValue();
                    PagingCoroutine pagingAction = new PagingCoroutine(3, 0, (Continuation)completion);
                    pagingAction.pagingData = data;
                    pagingAction.page = value;
                    return pagingAction.invokeSuspend(Unit.INSTANCE);
            }
            // Any mode other than 0 builds its new instance as mode 1.
            default:{
                    int value = number.intValue();
                    PagingCoroutine pagingAction = new PagingCoroutine(3, 1, (Continuation)completion);
                    pagingAction.pagingData = data;
                    pagingAction.page = value;
                    return pagingAction.invokeSuspend(Unit.INSTANCE);
            }
        }
    }


    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.mode) {
            case 0:{
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    // Reads the fields that invoke set on this fresh instance: invoke(data, 3, c)
                    // yields Pair(data, 3), with the page boxed as an Integer.
                    PagingData pagingDataUpdate = this.pagingData;
                    int currentPage = this.page;
                    return new Pair(pagingDataUpdate, new Integer(currentPage));
            }
            default:{
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    PagingData pagingDataUpdate = this.pagingData;
                    int currentPage = this.page;
                    return new Pair(pagingDataUpdate, new Integer(currentPage));
            }
        }
    }

}
