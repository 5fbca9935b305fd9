/*
 * Runs the parsing of one JSON reply as a coroutine body and returns what AddressBookParser's
 * shared instance yields for the stored response. create and invoke follow the same order as other
 * suspend lambdas: build a copy bound to the caller's continuation, then run that copy's
 * invokeSuspend.
 */
package app.enterprise.ui;

import com.ixvinix.talrenor.ui.enterprise.utils.AddressBookParser;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

public final class ParseContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final JSONObject response;

    public ParseContinuation(JSONObject response, Continuation completion) {
        super(2, completion);
        this.response = response;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ParseContinuation parseContinuation = new ParseContinuation(this.response, completion);
        return parseContinuation;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The casts throw ClassCastException on a wrong scope or continuation type.
        return ((ParseContinuation) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumed value is rethrown here before any parsing happens.
        ResultKt.throwOnFailure(result);
        return AddressBookParser.getInstance().parseResponse(this.response);
    }

}
