/*
 * Holds the suspended progress of PermissionRequester.merge: the requester, request, item list,
 * cursor and several counters. invokeSuspend saves the value it is resumed with, flags state with
 * its top bit, and calls merge again with this object as the last argument.
 */
package continuation;

import kotlin.coroutines.Continuation;

import internal.BaseContinuation;

import java.util.List;

import loader.LoadCursor;

import callbacks.PermissionRequester;

import coil3.request.ImageRequest;
import request.PendingResult;

public final class MergeSuspendState extends BaseContinuation {
    public Object result;
    public int state;
    public Requester requester;
    public PendingResult pending;
    public int step;
    public int index;
    public int position;
    public ImageRequest imageRequest;
    public List items;
    public LoadCursor cursor;

    public MergeSuspendState(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // OR-ing with Integer.MIN_VALUE sets only bit 31 and keeps the lower step bits.
        this.state |= Integer.MIN_VALUE;
        return PermissionRequester.merge(null, null, null, null, this);
    }
}
