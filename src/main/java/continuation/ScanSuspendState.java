/*
 * Continuation for RequestEngine.scan, keeping a Parser across the suspension. invokeSuspend
 * stores the resumed value, sets bit 31 of state and calls scan again with this object as its
 * continuation.
 */
package continuation;

import internal.BaseContinuation;

public final class ScanSuspendState extends BaseContinuation {
    public Object result;
    public int state;
    public Parser cursor;
    public final RequestEngine outer;

    public ScanSuspendState(RequestEngine outer, BaseContinuation completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.state |= Integer.MIN_VALUE;
        return this.outer.scan(null, this);
    }
}
