package app.webrtc.capture;

import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager;

import app.util4.Unit;

import w8.k;

/**
 * Function that posts a Long to mutableVirtualBgDuration and returns Unit; both modes post the
 * value unchanged.
 */
public final class PostValueFunction implements k {
    public final int mode;
    public final WebRtcManager manager;

    public PostValueFunction(WebRtcManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                // A non-Long argument throws ClassCastException, and null throws on unboxing.
                long longValue = ((Long) obj).longValue();
                manager.mutableVirtualBgDuration.postValue(Long.valueOf(longValue));
                break;
            default:
                long longValue2 = ((Long) obj).longValue();
                manager.mutableVirtualBgDuration.postValue(Long.valueOf(longValue2));
                break;
        }
        return Unit.INSTANCE;
    }
}
