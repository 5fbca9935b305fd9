/*
 * Holds the resumption state for the suspending BulletinCache.fetchFcmToken. invokeSuspend stores
 * the delivered result, marks label and re-enters fetchFcmToken, passing this object.
 */
package com.ixvinix.talrenor.global.component;

import coroutine.ContinuationBase;

import app.chat.session.BulletinCache;

public final class SuspendCallContinuation extends ContinuationBase {
    public int label;
    public Object result;
    public final BulletinCache owner;

    public SuspendCallContinuation(BulletinCache owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override // coroutine.ContinuationBase
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit flags a resumed call and leaves the lower bits of label unchanged.
        this.label |= Integer.MIN_VALUE;
        return BulletinCache.fetchFcmToken(this.owner, this);
    }
}
