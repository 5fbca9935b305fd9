/*
 * Continuation state for the suspend method P0 of a_2. It keeps the resumed result and label, and
 * on resumption calls P0 again with itself so that P0 can carry on from the state it stored.
 */
package app.util;

import n2.a_2;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerContinuation extends ContinuationImpl {
    public String[] L$0;
    public Object result;
    public int label;
    public final a_2 this$0;

    public OwnerContinuation(a_2 owner, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.this$0.P0(null, this);
    }
}
