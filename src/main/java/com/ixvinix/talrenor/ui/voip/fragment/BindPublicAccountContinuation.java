/*
 * Coroutine continuation for the fragment's bindPublicAccount. It holds the saved string, the last
 * result and the label between suspensions, and re-enters that method when resumed.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BindPublicAccountContinuation extends ContinuationImpl {
   public String savedString;
   public Object result;
   public int label;
   public final CloudPbxPasswordExpiredFragment fragment;

   public BindPublicAccountContinuation(CloudPbxPasswordExpiredFragment fragment, Continuation completion) {
      super(completion);
      this.fragment = fragment;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Stored so the re-entered method can read the value it was resumed with.
      this.result = result;
      // mark the call as a resumption
      label |= 0x80000000;
      // Passes itself as the continuation, so the method resumes through this object's state.
      return CloudPbxPasswordExpiredFragment._access$bindPublicAccount(fragment, null, this);
   }
}
