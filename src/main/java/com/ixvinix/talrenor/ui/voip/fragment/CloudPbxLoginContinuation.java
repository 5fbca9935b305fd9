package com.ixvinix.talrenor.ui.voip.fragment;

/**
 * Continuation that holds the suspended state of saveAccount on the login fragment.
 */
public final class CloudPbxLoginContinuation extends n8.c {
   public String savedString;
   public Object result;
   public int label;
   public final CloudPbxLoginFragment fragment;

   public CloudPbxLoginContinuation(CloudPbxLoginFragment fragment, l8.c completion) {
      super(completion);
      this.fragment = fragment;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // The result is stored, then the top label bit is set so that saveAccount resumes instead of
      // starting again.
      this.result = result;
      // mark the call as a resumption
      label |= 0x80000000;
      return fragment.saveAccount(null, this);
   }
}
