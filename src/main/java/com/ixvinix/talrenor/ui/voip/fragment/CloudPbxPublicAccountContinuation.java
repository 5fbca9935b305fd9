package com.ixvinix.talrenor.ui.voip.fragment;

/**
 * Continuation that holds the suspended state of checkPublicAccount on the login fragment.
 */
public final class CloudPbxPublicAccountContinuation extends n8.c {
   public w8.n savedFunction2;
   public Object result;
   public int label;
   public final CloudPbxLoginFragment fragment;

   public CloudPbxPublicAccountContinuation(CloudPbxLoginFragment fragment, l8.c completion) {
      super(completion);
      this.fragment = fragment;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // mark the call as a resumption
      label |= 0x80000000;
      return CloudPbxLoginFragment._access$checkPublicAccount(fragment, null, null, this);
   }
}
