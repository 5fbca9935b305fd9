/*
 * Runs one of two background jobs for SettingPageFragmentViewModel, chosen by mode. Mode 0 checks
 * for accounts, clears an expired answering-machine schedule and posts whether any account exists.
 * Any other value counts new gifts in GiftBox and posts the count. create copies context and model
 * with mode normalized to 0 or 1, and invoke runs invokeSuspend on that copy once and returns
 * Unit; neither branch suspends.
 */
package app.background;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvinix.talrenor.dbinfo.gift.GiftBox;
import com.ixvinix.talrenor.preference.MenuPreferences;
import com.ixvinix.talrenor.ui.more.viewmodel.SettingPageFragmentViewModel;

import app.account.AccountManager2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class SettingPageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final int mode;

   public final Context context;

   public final SettingPageFragmentViewModel model;

   public SettingPageCoroutine(Context context, SettingPageFragmentViewModel model, Continuation completion, int mode) {
    super(2, completion);
    this.mode = mode;
    this.context = context;
    this.model = model;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
     // Every mode other than 0 maps to 1, the gift-count branch.
     switch (mode) {
       case 0:
        return new SettingPageCoroutine(context, model, completion, 0);
       default:
        return new SettingPageCoroutine(context, model, completion, 1);
     }
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
     switch (mode) {
       case 0: {
           SettingPageCoroutine coroutine = (SettingPageCoroutine)this.create((CoroutineScope)scope, (Continuation)completion);
           Unit unit = Unit.INSTANCE;
           coroutine.invokeSuspend(unit);
           return unit;
       }

       default: {
           SettingPageCoroutine coroutine = (SettingPageCoroutine)this.create((CoroutineScope)scope, (Continuation)completion);
           Unit unit = Unit.INSTANCE;
           coroutine.invokeSuspend(unit);
           return unit;
       }
     }
   }

   @Override
   public final Object invokeSuspend(Object result) {
     Unit unit = Unit.INSTANCE;
     Context context = this.context;
     SettingPageFragmentViewModel model = this.model;
     switch (mode) {
         case 0: {
             CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
             ResultKt.throwOnFailure(result);
             // With no accounts, the schedule is left alone and false is posted.
             boolean enabled = AccountManager2.getInstance().hasAccounts(context);
             if (enabled) {
                 // Reset the answering machine schedule once its end time has passed
                 long endTime = MenuPreferences.getInstance(context).preferences
                         .getLong("ANSWER_MACHIME_END_DATETIME", 0L);
                 // A missing end time reads as 0, and any positive current time is larger, so the
                 // reset also runs when no schedule was ever stored.
                 if (System.currentTimeMillis() > endTime) {
                     // The end time and start time are written through separate editors, each
                     // applied on its own, and only then is the enabled flag cleared.
                     SharedPreferences.Editor editor = MenuPreferences.getInstance(context).preferences.edit();
                     editor.putLong("ANSWER_MACHIME_END_DATETIME", 0L);
                     editor.apply();
                     SharedPreferences.Editor startTimeEditor = MenuPreferences.getInstance(context).preferences.edit();
                     startTimeEditor.putLong("ANSWER_MACHIME_START_DATETIME", 0L);
                     startTimeEditor.apply();
                     MenuPreferences.getInstance(context).setAnswerMachineEnabled(false);
                 }
             }
             // Posts the result of the account check, not the answering-machine state, whether or
             // not the reset ran.
             model.getAnswerMachineStatus().postValue(enabled);
             return unit;
         }
         default: {
             CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
             ResultKt.throwOnFailure(result);
             // If the gift lookup throws any exception, the exception is dropped and no count is
             // posted for this run.
             try {
                 int newGiftCount = GiftBox.getInstance().getNewGiftList(context);
                 model.getNewGiftCount().postValue(Integer.valueOf(newGiftCount));
             } catch (Exception e) {
             }
             return unit;
         }
     }
   }
}
