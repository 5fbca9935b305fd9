/*
 * Holds the suspended state of the paging source's load. On resume it stores the value in result,
 * marks stateFlags and calls load again with a null argument and itself.
 */
package app.enterprise.ui;

import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseAddressBookPagingSource;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    /**
     * Only its top bit is written here, through the OR below, which keeps any other bits.
     */
    public int stateFlags;

    public final EnterpriseAddressBookPagingSource source;

    public LoadContinuation(EnterpriseAddressBookPagingSource pagingSource, Continuation completion) {
        super(completion);
        this.source = pagingSource;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // flag the call as a resumption
        this.stateFlags |= -0x80000000;
        return this.source.load(null, this);
    }
}
