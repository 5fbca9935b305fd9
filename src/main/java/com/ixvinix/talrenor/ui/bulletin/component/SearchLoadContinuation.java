/*
 * Continuation object for BulletinSearchListPagingSource.load, holding its label, result and flags
 * between suspensions.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchLoadContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public int suspendFlags;

    public final BulletinSearchListPagingSource source;

    public SearchLoadContinuation(BulletinSearchListPagingSource bulletinSearchListPagingSource, Continuation continuation) {
        super(continuation);
        this.source = bulletinSearchListPagingSource;
    }

    @Override
    public final Object invokeSuspend(Object resumedResult) {
        // Stores the resumed value, sets the top bit of suspendFlags, and re-enters load with this
        // same continuation and a null first argument.
        this.result = resumedResult;
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.source.load(null, this);
    }
}
