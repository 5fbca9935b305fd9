/*
 * A Kotlin suspend lambda of arity two that refreshes one peer's UI on the insurance conference
 * fragment, using the renderer found for that peer. create builds a new copy bound to the given
 * completion. invoke creates a copy and runs it at once. invokeSuspend does the work and returns
 * Unit without suspending. Both modes run the same body; create keeps mode 0 as 0 and turns every
 * other mode into 1.
 */
package app.webrtc.listener;

import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo;
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class InsurancePeerUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int mode;
    public final InsuranceConferenceFragment fragment;
    public final PeerInfo peerInfo;


    public InsurancePeerUpdateCoroutine(InsuranceConferenceFragment insuranceConferenceFragment, PeerInfo peerInfo, Continuation continuation, int i) {

        // Arity 2 matches Function2: the scope and the continuation.
        super(2, continuation);
        this.mode = i;
        this.fragment = insuranceConferenceFragment;
        this.peerInfo = peerInfo;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        PeerInfo peerInfo = this.peerInfo;
        switch (mode) {
            case 0:
                return new InsurancePeerUpdateCoroutine(fragment, peerInfo, completion, 0);
            default:
                return new InsurancePeerUpdateCoroutine(fragment, peerInfo, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        int i = this.mode;
        return ((InsurancePeerUpdateCoroutine) create((CoroutineScope) scope,
                (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int i = this.mode;
        Unit unit = Unit.INSTANCE;
        PeerInfo peerInfo = this.peerInfo;
        InsuranceConferenceFragment insuranceConferenceFragment = this.fragment;
        switch (i) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows a failure carried in result before the UI work; the body never
                // suspends.
                ResultKt.throwOnFailure(result);
                insuranceConferenceFragment
                        .updatePeerUI(peerInfo,
                                insuranceConferenceFragment.findRendererByPeer(peerInfo));
                return unit;
            default:
                // Runs the same steps as case 0: rethrows a carried failure, then updates the
                // peer's UI with its renderer.
                CoroutineSingletons suspendedMarker = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                insuranceConferenceFragment
                        .updatePeerUI(peerInfo,
                                insuranceConferenceFragment.findRendererByPeer(peerInfo));
                return unit;
        }
    }
}
