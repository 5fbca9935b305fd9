package app.schedule;

import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.FansFriendChooserFragment;

/**
 * Continuation object for loadFansFriend, keeping the step reached in label and the last resumed
 * value in result between suspensions.
 */
public final class LoadFansContinuation extends n8.c {
    public int label;
    public Object result;
    public final FansFriendChooserFragment fragment;

    public LoadFansContinuation(FansFriendChooserFragment fragment, l8.c completion) {
        super(completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit leaves the lower bits of label untouched, so the recorded step
        // survives the re-entry.
        this.label |= Integer.MIN_VALUE;
        // re-enters loadFansFriend with this continuation
        return FansFriendChooserFragment._access$loadFansFriend(this.fragment, this);
    }
}
