/*
 * Flow collector that ignores each emitted value and runs a stored suspend block instead, passing
 * the collector's continuation so the block may suspend.
 */
package app.flow;

import kotlin.Unit;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;

public final class SuspendCollector implements FlowCollector {
    public final int id;
    public final Function1 block;

    public SuspendCollector(Function1 block, int id) {
        this.id = id;
        this.block = block;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation continuation) {
        // Every id, including values other than 0 and 1, reaches an identical body: invoke the
        // block and map its result.
        switch (this.id) {
            case 0: {
                Unit unit = Unit.INSTANCE;
                Object result = this.block.invoke(continuation);
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // COROUTINE_SUSPENDED is passed through so the caller suspends too; any other
                // result from the block is replaced by Unit.
                return result != suspended ? unit : result;
            }
            case 1: {
                Unit unit = Unit.INSTANCE;
                Object result = this.block.invoke(continuation);
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                return result != suspended ? unit : result;
            }
            default: {
                Unit unit = Unit.INSTANCE;
                Object result = this.block.invoke(continuation);
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                return result != suspended ? unit : result;
            }
        }
    }
}
