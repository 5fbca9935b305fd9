/*
 * Forwards each asynchronous task state that a flow emits to the fan-catch fragment, which reacts
 * to the change. It returns Unit at once and never suspends.
 */
package app.fans.handlers;

import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchFragment;
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansCatchFragmentViewModel;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class AsyncTaskStateCollector implements FlowCollector {
    public final FansCatchFragment fragment;

    public AsyncTaskStateCollector(FansCatchFragment fansCatchFragment) {
        this.fragment = fansCatchFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The value is cast without a check, so the flow must emit only AsyncTaskState objects;
        // any other type throws a ClassCastException and ends collection.
        FansCatchFragmentViewModel.AsyncTaskState asyncTaskState = (FansCatchFragmentViewModel.AsyncTaskState) value;
        FansCatchFragment fansCatchFragment = this.fragment;
        fansCatchFragment.onAsyncTaskStateChanged(asyncTaskState);
        return Unit.INSTANCE;
    }
}
