package com.solnonia.pt.voip;

/**
 * The LinphoneAPICallBack callback interface
 */
public interface LinphoneAPICallBack<T1,T2> {

    /**
     * The onSuccess callback
     *
     * @param result the success result
     */
    void onSuccess(T1 result);

    /**
     * The onFailure callback
     *
     * @param error the failure detail
     */
    void onFailure(T2 error);
}
