package app.webrtc.listener;

import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo;
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment;

/**
 * A suspend lambda of arity 2 that refreshes one peer's view; both modes do the same work.
 */
public final class InsurancePeerUpdateCoroutine extends n8.i implements w8.n {
    public final int mode;
    public final InsuranceConferenceFragment fragment;
    public final PeerInfo peerInfo;


    /**
     * The 2 passed to super is the lambda's arity, matching invoke's two arguments.
     */
    public InsurancePeerUpdateCoroutine(InsuranceConferenceFragment insuranceConferenceFragment, PeerInfo peerInfo, l8.c continuation, int i) {

        super(2, continuation);
        this.mode = i;
        this.fragment = insuranceConferenceFragment;
        this.peerInfo = peerInfo;
    }

    @Override
    public final l8.c create(Object obj, l8.c continuation) {
        PeerInfo peerInfo = this.peerInfo;
        switch (mode) {
            case 0:
                return new InsurancePeerUpdateCoroutine(fragment, peerInfo, continuation, 0);
            default:
                return new InsurancePeerUpdateCoroutine(fragment, peerInfo, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        // Builds a new instance with the given continuation and runs it at once with the unit
        // value.
        return ((InsurancePeerUpdateCoroutine) create((rb.a0_2) obj,
                (l8.c) obj2)).invokeSuspend(h8.b0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.mode;
        h8.b0_2 unit = h8.b0_2.a;
        PeerInfo peerInfo = this.peerInfo;
        InsuranceConferenceFragment insuranceConferenceFragment = this.fragment;
        switch (i) {
            case 0:
                m8.a_2 coroutineSingletons = m8.a_2.COROUTINE_SUSPENDED;
                // Rethrows a failure carried in obj before the UI work; the body never suspends.
                i8.r0_2.W(obj);
                InsuranceConferenceFragment
                        ._access$updatePeerUI(insuranceConferenceFragment, peerInfo,
                                insuranceConferenceFragment.findRendererByPeer(peerInfo));
                return unit;
            default:
                m8.a_2 coroutineSingletons2 = m8.a_2.COROUTINE_SUSPENDED;
                i8.r0_2.W(obj);
                InsuranceConferenceFragment
                        ._access$updatePeerUI(insuranceConferenceFragment, peerInfo,
                                insuranceConferenceFragment.findRendererByPeer(peerInfo));
                return unit;
        }
    }
}
