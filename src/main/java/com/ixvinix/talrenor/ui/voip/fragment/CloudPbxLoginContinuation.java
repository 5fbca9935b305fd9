/*
 * Coroutine continuation for the fragment's saveAccount. It keeps the saved string, the last
 * result and the label so the suspended call can resume.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CloudPbxLoginContinuation extends ContinuationImpl {
   public String savedString;
   public Object result;
   public int label;
   public final CloudPbxLoginFragment fragment;

   public CloudPbxLoginContinuation(CloudPbxLoginFragment fragment, Continuation completion) {
      super(completion);
      this.fragment = fragment;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // mark the call as a resumption
      label |= 0x80000000;
      // Re-enters saveAccount with this object as its continuation.
      return fragment.saveAccount(null, this);
   }
}
