/*
 * Finds the current account, asks the CPBX service for that account's do-not-disturb status when
 * the account is set up for CPBX, and posts the result to
 * MorePageFragmentViewModel.cpbxDoNotDisturbSource. create copies helper, context and model into a
 * new instance, and invoke runs that instance's invokeSuspend once and returns Unit. The body does
 * not suspend, so the status request runs inside that call.
 */
package app.background;

import android.content.Context;

import com.ixvinix.talrenor.api.json.CPBXJson;
import com.ixvinix.talrenor.ui.more.viewmodel.MorePageFragmentViewModel;

import app.account.AccountManager2;
import app.chatroom.history.AccountSettingResult;
import app.chatroom.history.ApiRequestHelper;
import app.chatroom.history.Success;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class DoNotDisturbCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final AccountManager2 helper;

   public final Context context;

   public final MorePageFragmentViewModel model;

   public DoNotDisturbCoroutine(AccountManager2 helper, Context context, MorePageFragmentViewModel model, Continuation completion) {
     super(2, completion);
     this.helper = helper;
     this.context = context;
     this.model = model;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
    return new DoNotDisturbCoroutine(this.helper, this.context, this.model, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
    DoNotDisturbCoroutine coroutine = (DoNotDisturbCoroutine)this.create((CoroutineScope)scope, (Continuation)completion);
    Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      AccountManager2 accountManager = this.helper;
      Context context = this.context;
      String account = accountManager.findAccountWithName(context);
      // Stays false unless every step succeeds. A missing or empty account, an unconfigured
      // account, a non-Success response and data of another type all post false.
      boolean active = false;
      if (account != null) {
         CPBXJson.DoNotDisturb doNotDisturb = null;
         // Only accounts configured for CPBX are queried
         if (account.length() <= 0 || !AccountManager2.isCpbxAccountConfigured(context, account)) {
            // Setting account to null skips the request below. An empty name counts as
            // unconfigured without consulting AccountManager2.
            account = null;
         }

         if (account != null) {
            AccountSettingResult response = ApiRequestHelper.requestDoNotDisturbStatus(context, account);
            if (response instanceof Success) {
               Object value = ((Success)response).getData();
               if (value instanceof CPBXJson.DoNotDisturb) {
                  doNotDisturb = (CPBXJson.DoNotDisturb)value;
               }

               // A Success whose data is not a DoNotDisturb leaves this null, so active stays
               // false.
               if (doNotDisturb != null) {
                  active = doNotDisturb.isActive();
               }
            }
         }
      }

      // Reached on every path, so observers get exactly one value per run.
      this.model.cpbxDoNotDisturbSource.postValue(active);
      return Unit.INSTANCE;
   }
}
