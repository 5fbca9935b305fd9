package app.notification;

import kotlin.coroutines.Continuation;
import app.coroutines.internal.ContinuationBase;

/** Continuation for the suspending DeviceIdProvider.resolveDeviceId call. */
public final class NotificationSuspendContinuation extends ContinuationBase {
    public Object result;
    public int label;                 // tracks which suspension point to resume at
    public String target;

    public NotificationSuspendContinuation(Continuation completion) { super(completion); }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this as a resumed call, so the suspending function knows to
        // reuse this continuation instead of allocating a new one.
        label |= Integer.MIN_VALUE;
        // Re-enter the suspending call with its default arguments
        return DeviceIdProvider.resolveDeviceId(0L, null, this);
    }
}
