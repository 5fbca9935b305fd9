/*
 * Saves the progress of RequestEngine.fetch while it is suspended, in fields for its result,
 * state, request, callback, cursor and index. invokeSuspend stores the value it is resumed with
 * and then calls fetch again, passing this object as the continuation.
 */
package continuation;

import internal.BaseContinuation;

import loader.LoadCallback;
import loader.LoadCursor;

import coil3.request.ImageRequest;
import request.PendingResult;

public final class FetchSuspendState extends BaseContinuation {
    public Object result;
    public int state;
    public Object value;
    public PendingResult pending;
    public LoadCallback callback;
    public LoadCursor cursor;
    public ImageRequest imageRequest;
    public int index;
    public final RequestEngine outer;

    public FetchSuspendState(RequestEngine outer, BaseContinuation completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Integer.MIN_VALUE sets only bit 31 and keeps the lower bits. For example, a state of 2
        // becomes 0x80000002.
        this.state |= Integer.MIN_VALUE;
        return this.outer.fetch(null, null, null, null, null, this);
    }
}
