/*
 * Continuation used when the suspending loadFansFriend on a FansFriendChooserFragment resumes. It
 * keeps the delivered result and a label that loadFansFriend can read, then calls that method
 * again with this object so it can continue from where it stopped.
 */
package app.schedule;

import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.FansFriendChooserFragment;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadFansContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final FansFriendChooserFragment fragment;

    public LoadFansContinuation(FansFriendChooserFragment fragment, Continuation completion) {
        super(completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit, so the state number held in the
        // lower bits is kept.
        this.label |= Integer.MIN_VALUE;
        // re-enters loadFansFriend with this continuation
        return this.fragment.loadFansFriend(this);
    }
}
