/*
 * Function1 that takes a duration and posts it to the manager's mutableVirtualBgDuration,
 * returning Unit.INSTANCE. Both modes do exactly the same thing.
 */
package app.webrtc.capture;

import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class PostValueFunction implements Function1 {
    public final int mode;
    public final WebRtcManager manager;

    public PostValueFunction(WebRtcManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final Object invoke(Object duration) {
        switch (mode) {
            case 0:
                // The argument must be a Long. Any other type throws ClassCastException, and null
                // throws NullPointerException on unboxing.
                long longValue = ((Long) duration).longValue();
                manager.mutableVirtualBgDuration.postValue(Long.valueOf(longValue));
                break;
            default:
                long durationValue = ((Long) duration).longValue();
                manager.mutableVirtualBgDuration.postValue(Long.valueOf(durationValue));
                break;
        }
        return Unit.INSTANCE;
    }
}
