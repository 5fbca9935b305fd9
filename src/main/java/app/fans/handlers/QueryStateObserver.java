/*
 * Coroutine lambda that receives each fetch state of the celebrity chooser view model and passes
 * it to the fragment's loading update. create makes a fresh instance that holds the emitted value.
 * invoke runs that instance's body immediately, so the work completes without ever suspending and
 * the caller gets Unit back.
 */
package app.fans.handlers;

import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityChooserFragment;
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityChooserFragmentViewModel;

import kotlin.Unit;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

public final class QueryStateObserver extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object state;
    public final CelebrityChooserFragment fragment;

    public QueryStateObserver(CelebrityChooserFragment celebrityChooserFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = celebrityChooserFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        QueryStateObserver queryStateObserver = new QueryStateObserver(fragment, completion);
        // The value is stored on each new instance, so invokeSuspend reads the state for this
        // particular call.
        queryStateObserver.state = value;
        return queryStateObserver;
    }

    @Override // functions.Function2
    public final Object invoke(Object fetchState, Object completion) {
        // The first argument must be a FetchState, or this cast throws.
        QueryStateObserver queryStateObserver = (QueryStateObserver) create((CelebrityChooserFragmentViewModel.FetchState) fetchState, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        queryStateObserver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result passed in is rethrown here, before the fragment is touched.
        ResultKt.throwOnFailure(result);
        CelebrityChooserFragmentViewModel.FetchState fetchState = (CelebrityChooserFragmentViewModel.FetchState) this.state;
        fragment.updateLoading(fetchState);
        return Unit.INSTANCE;
    }
}
