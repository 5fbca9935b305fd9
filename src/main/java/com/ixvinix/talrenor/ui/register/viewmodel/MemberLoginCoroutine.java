/*
 * Runs the member login request with the given parameters and posts exactly one ApiResult to the
 * view model describing the response. create binds the parameters and view model to a fresh
 * instance, and invoke runs the body immediately, returning Unit whatever the outcome.
 */
package com.ixvinix.talrenor.ui.register.viewmodel;

import com.ixvinix.talrenor.global.component.ApiProcessor;

import kotlin.Unit;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import java.util.HashMap;
import java.util.Map;

public final class MemberLoginCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Passed straight to ApiProcessor.memberLogin, and create hands the same map to each new
     * instance.
     */
    public final HashMap loginParams;
    public final MplusAccountRegisterFragmentViewModel viewModel;

    public MemberLoginCoroutine(HashMap loginParams, MplusAccountRegisterFragmentViewModel viewModel, Continuation completion) {
        super(2, completion);
        this.loginParams = loginParams;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new MemberLoginCoroutine(this.loginParams, this.viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        MemberLoginCoroutine coroutine = (MemberLoginCoroutine) this.create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(outcome);
        Map response = ApiProcessor.memberLogin(this.loginParams);
        HashMap resultMap = new HashMap<>();
        MplusAccountRegisterFragmentViewModel viewModel = this.viewModel;
        if (response != null) {
            String result = (String) response.get("result");
            int status;
            // Only a result of "0" counts as success; a missing result compares unequal and lands
            // in the failure branch.
            if ("0".equals(result)) {
                // Success posts status 1 with userId, account and isNew copied from the response.
                // Failure posts status 2 with the response's text and result code.
                resultMap.put("userId", response.get("userId"));
                resultMap.put("account", response.get("account"));
                resultMap.put("isNew", response.get("isNew"));
                status = 1;
            } else {
                resultMap.put("text", response.get("text"));
                resultMap.put("result", result);
                status = 2;
            }

            viewModel.mutableApiResult.postValue(new MplusAccountRegisterFragmentViewModel.ApiResult(status, resultMap));
        } else {
            // A missing response posts 999998 with an empty map, so observers still receive a
            // result for the call.
            viewModel.mutableApiResult.postValue(new MplusAccountRegisterFragmentViewModel.ApiResult(999998, resultMap));
        }

        return Unit.INSTANCE;
    }
}
