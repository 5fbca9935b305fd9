/*
 * Runs the registration authentication call with the stored Context and reports the outcome to the
 * view model as an ApiResult holding a status code and a map. create copies the Context and view
 * model into a fresh instance for each completion. invoke builds that instance and runs its body
 * at once without suspending, always returning Unit.
 */
package com.ixvinix.talrenor.ui.register.viewmodel;

import android.content.Context;

import com.ixvinix.talrenor.api.RegisterApiProcessor;
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult;

import kotlin.Unit;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import java.util.HashMap;

public final class AuthenticationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final MplusAccountRegisterFragmentViewModel viewModel;

    public AuthenticationCoroutine(Context context, MplusAccountRegisterFragmentViewModel viewModel, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AuthenticationCoroutine(this.context, this.viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        AuthenticationCoroutine coroutine = (AuthenticationCoroutine) this.create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(outcome);
        ApiResult apiResult = new RegisterApiProcessor().authentication(this.context);
        HashMap<String, String> resultMap = new HashMap<>();
        // Status is 3 only when a result exists and reports success. A null result gives 4 with an
        // empty map, and a failed non-null result gives 4 with its cause and text.
        int status = apiResult != null && apiResult.isSuccess() ? 3 : 4;

        if (apiResult != null) {
            resultMap.put("result", apiResult.getCause());
            resultMap.put("text", apiResult.getText());
        }

        this.viewModel.mutableApiResult.postValue(new MplusAccountRegisterFragmentViewModel.ApiResult(status, resultMap));
        return Unit.INSTANCE;
    }
}
