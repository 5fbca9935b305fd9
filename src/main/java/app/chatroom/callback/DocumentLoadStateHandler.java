/*
 * Coroutine body with two behaviours chosen by mode. In mode 0 it receives a paging LoadState and
 * hands it to the document file fragment's load-state handler. In mode 1 it receives a
 * CoroutineScope and launches three DocumentFileCollector jobs, variants 1, 2 and 3, in that
 * scope. create() builds a fresh instance with the same fragment, stores the incoming argument in
 * data, and invoke() runs that instance's invokeSuspend() once with Unit. Neither branch suspends,
 * so each call completes in a single step.
 */
package app.chatroom.callback;

import androidx.paging.LoadState;

import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentFileFragment;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class DocumentLoadStateHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * 0 forwards load states; any other value launches collectors, and create() turns every
     * non-zero mode into 1.
     */
    public final int mode;
    public final DocumentFileFragment fragment;

    /**
     * Argument captured by create(): a LoadState in mode 0, a CoroutineScope otherwise. Only
     * invokeSuspend() reads it.
     */
    public Object data;

    /**
     * 構造函數
     */
    public DocumentLoadStateHandler(DocumentFileFragment param, Continuation apiCall, int mode) {
        // Arity 2 matches Function2: the received value plus the continuation.
        super(2, apiCall);
        this.mode = mode;
        this.fragment = param;
    }

    @Override
    public Continuation create(Object value, Continuation<?> continuation) {
        // Each invocation gets its own instance so that data is not shared between concurrent
        // calls.
        switch (mode) {
            case 0:
                DocumentLoadStateHandler script = new DocumentLoadStateHandler(this.fragment, continuation, 0);
                script.data = value;
                return script;
            default:
                script = new DocumentLoadStateHandler(this.fragment, continuation, 1);
                script.data = value;
                return script;
        }
    }

    @Override
    public Object invoke(Object param1, Object param2) {
        switch (mode) {
            case 0:
                return ((DocumentLoadStateHandler) create((LoadState) param1, (Continuation<? super DocumentLoadStateHandler>) param2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((DocumentLoadStateHandler) create((CoroutineScope) param1, (Continuation<? super DocumentLoadStateHandler>) param2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public Object invokeSuspend(Object object) {
        switch (mode) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the resume value holds a failure, before the fragment is touched.
                ResultKt.throwOnFailure(object);
                DocumentFileFragment.access$onFileListLoadStateChanged(this.fragment, (LoadState) this.data);
                return Unit.INSTANCE;
            default:
                coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(object);
                CoroutineScope coroutineScope = (CoroutineScope) this.data;

                // Each launch uses the default context and start options, so the three collectors
                // run as sibling children of the given scope and are cancelled with it.
                BuildersKt.launch$default(coroutineScope, null, null,
                        new DocumentFileCollector(this.fragment, null, 1), 3, null);

                BuildersKt.launch$default(coroutineScope, null, null,
                        new DocumentFileCollector(this.fragment, null, 2), 3, null);

                BuildersKt.launch$default(coroutineScope, null, null,
                        new DocumentFileCollector(this.fragment, null, 3), 3, null);

                return Unit.INSTANCE;
        }
    }
}
