/*
 * Reads whether calls default to VoIP and whether that setting applies, then posts both as one
 * DefaultCallVoipSetting to CallSettingFragmentViewModel. The setting applies when a CPBX or
 * FreeSwitch account exists. The on/off value comes from the stored VoIP preference.
 */
package com.ixvinix.talrenor.ui.more.viewmodel;

import android.content.Context;

import app.account.AccountManager2;

import com.ixvinix.talrenor.preference.VoipPreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DefaultCallVoipSettingLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Context context;

    public final CallSettingFragmentViewModel viewModel;

    public DefaultCallVoipSettingLoader(Context context, CallSettingFragmentViewModel callSettingFragmentViewModel, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.viewModel = callSettingFragmentViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DefaultCallVoipSettingLoader(context, viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ((DefaultCallVoipSettingLoader) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        AccountManager2 accountManager = AccountManager2.getInstance();
        boolean defaultCallVoip = true;
        // True if any CPBX account exists. The || short-circuits, so the FreeSwitch check runs
        // only when there is no CPBX account.
        boolean hasAnyAccountName = accountManager.hasAnyCpbxAccount(context)
                    || AccountManager2.getInstance().hasAnyFreeSwitchAccount(context);
        VoipPreferences voipPreferences = VoipPreferences.getInstance(context);

        // defaultCallVoip ends up equal to the stored "is_default_call_voip" flag, and a missing
        // key reads as false.
        if (!voipPreferences.preferences.getBoolean("is_default_call_voip", false)) {
            defaultCallVoip = false;
        }
        // The first value says whether the setting applies, the second whether it is on.
        viewModel.getDefaultCallVoipSetting().postValue(new CallSettingFragmentViewModel.DefaultCallVoipSetting(hasAnyAccountName, defaultCallVoip));
        return Unit.INSTANCE;
    }
}
