/*
 * Continuation that carries the state of RecentDaysChecker.checkRecentDays across suspensions. Its
 * public fields hold values for that method. When the continuation is resumed, invokeSuspend calls
 * checkRecentDays again with this object.
 */
package app.support;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function1;

public final class FetchContinuation extends ContinuationImpl {
    public Function1 pendingKey;
    public long lastTime;
    public Context context;
    public Function2 result;
    public String token;
    public int stepA;
    public int stepB;
    public int stepC;
    public Function1 pendingValue;
    public Function2 pendingStore;
    public Object lastResult;
    public int stateBits;
    public final RecentDaysChecker owner;

    public FetchContinuation(RecentDaysChecker owner,
                             ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.lastResult = value;
        // Records the resumed value and sets the sign bit of stateBits. It then calls
        // checkRecentDays with null for every argument except this continuation and returns
        // whatever that call returns.
        this.stateBits |= Integer.MIN_VALUE;
        return owner.checkRecentDays(
                null, null, null,
                null, null, null, this);
    }
}
