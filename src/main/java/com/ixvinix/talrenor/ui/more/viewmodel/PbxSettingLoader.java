/*
 * Decides whether the PBX call setting applies and reads its stored value, then posts both as one
 * PbxSetting to CallSettingFragmentViewModel. The setting applies once any push-enabled account
 * has a non-empty PBX call number stored in EnterprisePreferences. The on/off value comes from
 * VoipPreferences.
 */
package com.ixvinix.talrenor.ui.more.viewmodel;

import android.content.Context;

import app.account.AccountManager2;

import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.preference.VoipPreferences;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class PbxSettingLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Context context;

    public final CallSettingFragmentViewModel viewModel;

    public PbxSettingLoader(Context context, CallSettingFragmentViewModel callSettingFragmentViewModel, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.viewModel = callSettingFragmentViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PbxSettingLoader(context, viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ((PbxSettingLoader) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Iterator accountIdIterator;
        ResultKt.throwOnFailure(result);
        // Only push-enabled accounts are considered. An empty list skips the loop and leaves
        // settingApplies false.
        ArrayList accounts = AccountManager2.getInstance().getPushEnabledAccounts(context);

        boolean settingApplies = false;
        if (!accounts.isEmpty()) {
            // Enabled once any account has a stored PBX call number
            accountIdIterator = accounts.iterator();
            while (accountIdIterator.hasNext()) {
                String accountId = (String) accountIdIterator.next();
                EnterprisePreferences enterprisePreferences = EnterprisePreferences.getInstance(context);
                // The key is built per account. For example, account id "a1" reads
                // "pbx_call_number_a1". A missing key gives null, and both null and "" fail the
                // check below.
                String number = enterprisePreferences.preferences.getString("pbx_call_number_" + accountId, null);
                if (number != null && number.length() != 0) {
                    settingApplies = true;
                    // The loop stops at the first account with a number, since one match is
                    // enough.
                    break;
                }
            }
        }
        // A missing "VOIP_PBX_SETTING" key reads as true, so the setting counts as on until it is
        // stored otherwise.
        boolean pbxSetting = VoipPreferences.getInstance(context).preferences.getBoolean("VOIP_PBX_SETTING", true);
        viewModel.getPbxSetting().postValue(new CallSettingFragmentViewModel.PbxSetting(settingApplies, pbxSetting));
        return Unit.INSTANCE;
    }
}
