/*
 * Coroutine continuation for the fragment's checkPublicAccount. It keeps a saved Function2, the
 * last result and the label across suspensions.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class CloudPbxPublicAccountContinuation extends ContinuationImpl {
   public Function2 savedFunction2;
   public Object result;
   public int label;
   public final CloudPbxLoginFragment fragment;

   public CloudPbxPublicAccountContinuation(CloudPbxLoginFragment fragment, Continuation completion) {
      super(completion);
      this.fragment = fragment;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // mark the call as a resumption
      label |= 0x80000000;
      // Resumes through the static accessor, passing null for both value parameters and this
      // object as the continuation.
      return CloudPbxLoginFragment._access$checkPublicAccount(fragment, null, null, this);
   }
}
