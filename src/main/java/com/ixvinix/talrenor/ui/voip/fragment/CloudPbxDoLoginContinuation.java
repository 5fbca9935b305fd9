/*
 * Holds the state of a suspended doLogin call on CloudPbxLoginFragment: three strings, a flag, the
 * last result and a step label. When resumed, invokeSuspend saves the incoming result, sets the
 * sign bit of label and calls doLogin again with null strings, false and this object.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CloudPbxDoLoginContinuation extends ContinuationImpl {

    public String spilledString0;

    public String spilledString1;

    public String spilledString2;

    public boolean spilledFlag;

    public Object result;

    public int label;

    public final CloudPbxLoginFragment loginFragment;

    public CloudPbxDoLoginContinuation(CloudPbxLoginFragment loginFragmet, Continuation continuationArg) {
        super(continuationArg);
        this.loginFragment = loginFragmet;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The result has to be stored here first, because doLogin is handed only this continuation
        // and not obj.
        this.result = obj;
        // Marks the continuation as resumed before re-entering doLogin.
        this.label |= Integer.MIN_VALUE;
        return CloudPbxLoginFragment._access$doLogin(this.loginFragment, (String) null, (String) null, (String) null, false, (Continuation) this);
    }
}
