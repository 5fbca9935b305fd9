/*
 * Loads the data for the phonebook-access call setting and posts it to
 * CallSettingFragmentViewModel as one AccessPhoneBookSetting. It first decides whether the setting
 * applies at all, from the account types and per-account PBX flags. It then resets the stored
 * phonebook flag when contacts permission is missing, and reads that flag back. Both values are
 * posted together, so the observer gets a consistent pair.
 */
package com.ixvinix.talrenor.ui.more.viewmodel;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.account.AccountManager2;

import app.util.PrefEdits;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.preference.VoipPreferences;

import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class AccessPhoneBookSettingLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Context context;

    public final CallSettingFragmentViewModel viewModel;

    public AccessPhoneBookSettingLoader(Context context, CallSettingFragmentViewModel callSettingFragmentViewModel, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.viewModel = callSettingFragmentViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new AccessPhoneBookSettingLoader(context, viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ((AccessPhoneBookSettingLoader) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        // The body runs directly through create and then invokeSuspend, and its return value is
        // dropped, so callers always get Unit.
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Iterator accountIdIterator;
        ResultKt.throwOnFailure(result);
        // Starts false. It turns true when any CPBX or FreeSwitch account exists, or else when the
        // loop finds an account id with PBX enabled. With no accounts at all it stays false.
        boolean settingApplies = false;
        if (AccountManager2.getInstance().hasAnyCpbxAccount(context)
                    || AccountManager2.getInstance().hasAnyFreeSwitchAccount(context)) {
            settingApplies = true;
        } else {
            // Otherwise any account with PBX enabled counts
            accountIdIterator = AccountManager2.getInstance().getAccountIds(context).iterator();
            while (accountIdIterator.hasNext()) {
                if (EnterprisePreferences.getInstance(context).isPbxEnabled((String) accountIdIterator.next())) {
                    settingApplies = true;
                    break;
                }
            }
        }
        // Without the contacts permission, phonebook access is switched off
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            // Writing false before the read below means the posted value can never show phonebook
            // access as on while READ_CONTACTS is not granted. When the permission is granted, the
            // stored value is left as it is.
            PrefEdits.putBoolean(VoipPreferences.getInstance(context).preferences, "is_cpbx_access_phonebook", false);
        }
        boolean accessPhonebook = VoipPreferences.getInstance(context).isCpbxAccessPhonebook();
        // postValue hands the pair to the LiveData from whatever thread runs this body. The first
        // value says whether the setting applies, the second whether phonebook access is on.
        viewModel.getAccessPhoneBookSetting().postValue(new CallSettingFragmentViewModel.AccessPhoneBookSetting(settingApplies, accessPhonebook));
        return Unit.INSTANCE;
    }
}
