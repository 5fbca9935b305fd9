/*
 * Coroutine body that picks a renderer view in the insurance conference fragment. A local stream
 * always gets the screen renderer, and a remote stream gets the first of renderers A to D whose
 * peer info is null. The choice is returned straight from invoke because invokeSuspend never
 * suspends.
 */
package app.webrtc.listener;

import com.ixvinix.talrenor.ui.webrtc.component.ConferenceViewRenderer;
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class FindFreeRendererCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InsuranceConferenceFragment fragment;
    public final boolean isLocal;

    public FindFreeRendererCoroutine(InsuranceConferenceFragment insuranceConferenceFragment, boolean isLocal, Continuation continuation) {
        super(2, continuation);
        this.fragment = insuranceConferenceFragment;
        this.isLocal = isLocal;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FindFreeRendererCoroutine(this.fragment, this.isLocal, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh instance bound to the given completion and runs its body at once,
        // returning the chosen renderer or null rather than Unit.
        return ((FindFreeRendererCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);
        // Otherwise the first renderer slot that has no peer yet, or null when all are taken
        if (!this.isLocal) {
            // A slot field that is itself null also counts as free, so that null is returned at
            // once and later slots are not checked. Example: if A holds a peer and B has no peer
            // info, B is returned without looking at C or D.
            ConferenceViewRenderer rendererA = this.fragment.rendererA;
            if ((rendererA != null ? rendererA.getPeerInfo() : null) == null) {
                return this.fragment.rendererA;
            }
            ConferenceViewRenderer rendererB = this.fragment.rendererB;
            if ((rendererB != null ? rendererB.getPeerInfo() : null) == null) {
                return this.fragment.rendererB;
            }
            ConferenceViewRenderer rendererC = this.fragment.rendererC;
            if ((rendererC != null ? rendererC.getPeerInfo() : null) == null) {
                return this.fragment.rendererC;
            }
            ConferenceViewRenderer rendererD = this.fragment.rendererD;
            if ((rendererD != null ? rendererD.getPeerInfo() : null) == null) {
                return this.fragment.rendererD;
            }
            return null;
        }
        return this.fragment.screenRenderer;
    }
}
