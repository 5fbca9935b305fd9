/*
 * Works out the More page's ShowServiceCircleRule from the view model's app context, packaged as a
 * three-argument suspend lambda whose first two arguments are ignored. invoke makes a new instance
 * with the given continuation and returns whatever invokeSuspend returns.
 */
package app.background;

import android.content.Context;

import com.ixvinix.talrenor.ui.more.viewmodel.MorePageFragmentViewModel;

import app.account.ShowServiceCircleRule;
import util.ListUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.ResultKt;

public final class MorePageNetworkStatusCoroutine extends SuspendLambda implements Function3<Object, Object, Object, Object> {
   public final MorePageFragmentViewModel model;

   public MorePageNetworkStatusCoroutine(MorePageFragmentViewModel model, Continuation completion) {
     super(3, completion);
     this.model = model;
   }

   @Override
   public final Object invoke(Object first, Object second, Object completion) {
      // Returns the rule object built by invokeSuspend, not Unit.
      return new MorePageNetworkStatusCoroutine(this.model, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      // If the reference yields no context, the fallback rule has both flags set to false.
      Context context = this.model.appContextRef.get();
      if (context != null) {
         return ListUtils.getShowServiceCircleRule(context);
      }
      return new ShowServiceCircleRule(false, false);
   }
}
