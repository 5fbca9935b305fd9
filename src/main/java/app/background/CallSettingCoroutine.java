/*
 * Reads one VoIP call setting from VoipPreferences and posts it into CallSettingFragmentViewModel,
 * packaged as a two-argument suspend lambda. The mode field picks the setting: 0 is the
 * echo-elimination flag, 1 is the force-IPv4 flag, and any other value is the telecom-manager
 * flag. invoke builds a fresh copy through create and runs invokeSuspend on it once. The body
 * never suspends, so the read and the post both happen inside that single call.
 */
package app.background;

import android.content.Context;

import com.ixvinix.talrenor.preference.VoipPreferences;
import com.ixvinix.talrenor.ui.more.viewmodel.CallSettingFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class CallSettingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Set at construction and passed on to every copy made by create. Any value other than 0 or 1
    * takes the default branch.
    */
   public final int mode;

   public final Context context;

   public final CallSettingFragmentViewModel model;

   public CallSettingCoroutine(Context context, CallSettingFragmentViewModel model, Continuation continuation, int mode) {
    super(2, continuation);
    this.mode = mode;
    this.context = context;
    this.model = model;
  }

   @Override
   public final Continuation create(Object value, Continuation completion) {
     // Ignores value and keeps context and model. Any mode other than 0 or 1 becomes 2 in the
     // copy, which runs the same default branch.
     switch (this.mode) {
       case 0:
         return new CallSettingCoroutine(context, model, completion, 0);
       case 1:
         return new CallSettingCoroutine(context, model, completion, 1);
       default:
         return new CallSettingCoroutine(context, model, completion, 2);
     }
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
     // All three branches do the same thing. The scope cast throws ClassCastException if scope is
     // not a CoroutineScope, and whatever invokeSuspend returns is dropped in favour of Unit.
     switch (mode) {
       case 0: {
           CallSettingCoroutine coroutine = (CallSettingCoroutine)this.create((CoroutineScope)scope, (Continuation)completion);
           Unit unit = Unit.INSTANCE;
           coroutine.invokeSuspend(unit);
           return unit;
       }

       case 1: {
           CallSettingCoroutine coroutine = (CallSettingCoroutine)this.create((CoroutineScope)scope, (Continuation)completion);
           Unit unit = Unit.INSTANCE;
           coroutine.invokeSuspend(unit);
           return unit;
       }

       default: {
           CallSettingCoroutine coroutine = (CallSettingCoroutine)this.create((CoroutineScope)scope, (Continuation)completion);
           Unit unit = Unit.INSTANCE;
           coroutine.invokeSuspend(unit);
           return unit;
       }
     }
   }

   @Override
   public final Object invokeSuspend(Object result) {
     Unit unit = Unit.INSTANCE;
     switch (this.mode) {
         case 0: {
             CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
             // Rethrows if result carries a failure. A missing key reads as false, so echo
             // elimination is off until it is stored.
             ResultKt.throwOnFailure(result);
             boolean enabled = VoipPreferences.getInstance(context).preferences.getBoolean("is_call_echo_eliminate", false);
             model.getCallEchoEliminateSetting().postValue(enabled);
             return unit;
         }
         case 1: {
             CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
             ResultKt.throwOnFailure(result);
             // Here a missing key reads as true, so IPv4 is forced unless the preference was saved
             // as false.
             boolean enabled = VoipPreferences.getInstance(context).preferences.getBoolean("is_force_use_ipv4", true);
             model.getForceIpV4Setting().postValue(enabled);
             return unit;
         }
         default: {
             CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
             ResultKt.throwOnFailure(result);
             // A missing key also defaults to true, unlike the echo flag in mode 0.
             boolean enabled = VoipPreferences.getInstance(context).preferences.getBoolean("is_using_telecom_manager", true);
             model.getUsingTelecomSetting().postValue(enabled);
             return unit;
         }
     }
   }
}
