/*
 * Keeps the progress of RequestEngine.load across a suspension, including its callback, cursor,
 * result holder, request and index. On resume, invokeSuspend records the result, sets the top bit
 * of state, and re-enters the static load with this object as the continuation.
 */
package continuation;

import internal.BaseContinuation;

import loader.LoadCallback;
import loader.LoadCursor;

import coil3.request.ImageRequest;
import request.PendingResult;

import result.ResultHolder;

public final class LoadSuspendState extends BaseContinuation {
    public Object result;
    public int state;
    public Object value;
    public LoadCallback callback;
    public LoadCursor cursor;
    public ResultHolder holder;
    public ImageRequest imageRequest;
    public PendingResult pending;
    public int index;
    public final RequestEngine outer;

    public LoadSuspendState(RequestEngine outer, BaseContinuation completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting bit 31 leaves the step number in the low bits untouched, so 1 becomes
        // 0x80000001.
        this.state |= Integer.MIN_VALUE;
        return RequestEngine.load(this.outer, null, null, null, null, null, null, this);
    }
}
