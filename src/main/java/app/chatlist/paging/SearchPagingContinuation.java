/*
 * Continuation object for a suspended MessageSearchResultListPagingSource.load() call. It keeps
 * that call's resume value and label bits, plus two ints for load() to save across a suspension.
 * When the coroutine machinery resumes it, invokeSuspend stores the value, flags the resume and
 * calls load() again with this object.
 */
package app.chatlist.paging;

import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResultListPagingSource;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for MessageSearchResultListPagingSource.load(), holding its
 * result, label flags and saved state.
 */
public final class SearchPagingContinuation extends ContinuationImpl {

    /**
     * The paging source whose load() is re-entered on every resume.
     */
    public final MessageSearchResultListPagingSource pagingSource;
    public int savedIndex;
    public int savedOffset;
    /**
     * The value passed in by the last resume; load() is expected to read it on re-entry.
     */
    public Object result;
    /**
     * The high bit is set on each resume; the other bits are left for load() to use.
     */
    public int stateFlags;

    public SearchPagingContinuation(MessageSearchResultListPagingSource pagingSource, Continuation continuation) {
        super(continuation);
        this.pagingSource = pagingSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Store the value before re-entering load(), so it is already there when load() resumes.
        this.result = obj;
        // ORing in Integer.MIN_VALUE sets only the sign bit and keeps the lower label bits. This
        // is the Kotlin coroutine convention for telling load() that this object is being resumed
        // rather than being a fresh call.
        this.stateFlags |= Integer.MIN_VALUE;
        // Null is passed for the first argument because a resumed load() restores its inputs from
        // this continuation, not from its parameters.
        return pagingSource.load(null, this);
    }
}
