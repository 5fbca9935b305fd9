/*
 * Coroutine body that marks the local participant's renderer in the insurance conference fragment
 * as the screen-sharing member and swaps its avatar image. Afterwards, when restoreCameraOnShare
 * is set, it calls updateCameraButton(false).
 */
package app.webrtc.listener;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceViewRenderer;
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo;
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class LocalShareMarkCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InsuranceConferenceFragment fragment;

    public LocalShareMarkCoroutine(InsuranceConferenceFragment insuranceConferenceFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = insuranceConferenceFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LocalShareMarkCoroutine(this.fragment, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh instance for the given completion, runs its body at once and returns
        // Unit, since the body never suspends.
        LocalShareMarkCoroutine localShareMarkCoroutine = (LocalShareMarkCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        localShareMarkCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);
        // With a null binding, the body skips every view update and the camera button step.
        if (this.fragment.get_binding() != null) {
            PeerInfo localPeerInfo = this.fragment.getConferenceManager().localPeerInfo;
            // With no local peer info, or no renderer showing that peer, the marking is skipped
            // but the camera button step still runs.
            if (localPeerInfo != null) {
                ConferenceViewRenderer conferenceViewRradererfindRendererByPeer = this.fragment.findRendererByPeer(localPeerInfo);
                if (conferenceViewRradererfindRendererByPeer != null) {
                    conferenceViewRradererfindRendererByPeer.getBinding().ivAvatar.setImageResource(R.drawable.but_voice_headshot_l);
                    conferenceViewRradererfindRendererByPeer.setShareScreenMember(true);
                }
            }
            if (this.fragment.getRestoreCameraOnShare()) {
                this.fragment.updateCameraButton(false);
            }
        }
        return Unit.INSTANCE;
    }
}
