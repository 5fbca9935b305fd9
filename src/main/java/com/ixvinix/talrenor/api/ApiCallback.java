package com.ixvinix.talrenor.api;

/**
 * What an ApiAsyncTask or ApiCoroutineTask reports: doInBackground on the worker thread after a
 * successful call, then onSuccess or onError on the main thread.
 */
public interface ApiCallback {

    void doInBackground(Integer status, Object result);

    void onSuccess(Object result, byte[] data);

    void onError(int status, Object result);
}
