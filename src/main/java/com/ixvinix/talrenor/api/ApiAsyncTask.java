/*
 * Runs one processor method, chosen by name, on a background thread and reports the outcome to an
 * ApiCallback, optionally behind a progress dialog the user cannot cancel. The first element of
 * the first execute() argument names a public method on the processor class that takes (Context,
 * ArrayList, ArrayList). That method gets a fresh processor instance plus a params list and a
 * results list, which this task builds and keeps in fields. doInBackground fills those fields and
 * onPostExecute reads them on the main thread, so callbacks see the same lists the processor saw.
 * The Context is held weakly, and once it is collected no callback fires.
 */
package com.ixvinix.talrenor.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.global.component.LogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ApiAsyncTask extends AsyncTask<Object[], Void, Integer> {
    private Class<? extends ApiProcessor> processorClass;
    private WeakReference<Context> contextRef;
    private ApiCallback callback;
    private String message;
    private String methodName = null;
    private boolean showProgress;
    private ProgressDialog progressDialog = null;
    private Object params = null;
    private Object results = null;
    private String extraParam;

    /**
     * Uses the base ApiProcessor class and no extra parameter.
     */
    public ApiAsyncTask(Context context, String message, ApiCallback callback, boolean showProgress) {
        this(context, ApiProcessor.class, message, callback, showProgress, null);
    }

    public ApiAsyncTask(Context context, String message, ApiCallback callback, boolean showProgress, String extraParam){
        this(context, ApiProcessor.class, message, callback, showProgress, extraParam);
    }

    public ApiAsyncTask(Context context, Class<? extends ApiProcessor> processorClass, String message, ApiCallback callback, boolean showProgress) {
        this(context, processorClass, message, callback, showProgress, null);
    }


    /**
     * All other constructors end here. processorClass must have a public no-argument constructor,
     * because doInBackground creates a new instance through newInstance() on every run.
     */
    public ApiAsyncTask(Context context, Class<? extends ApiProcessor> processorClass, String message, ApiCallback callback, boolean showProgress, String extraParam) {
        contextRef = new WeakReference<>(context);
        this.processorClass = processorClass;
        this.callback = callback;
        this.message = message;
        this.showProgress = showProgress;
        this.extraParam = extraParam;
    }

    private void dismissProgressDialog() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // Only dismisses a dialog that onPreExecute created and that is still on screen, and skips
        // dismissal while the activity is finishing.
        if (!((Activity) context).isFinishing() && progressDialog != null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute when the task is cancelled, so the dialog is removed here
        // too; the callback is never told.
        super.onCancelled();
        dismissProgressDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            // Because it is not cancelable, the dialog stays until onPostExecute or onCancelled
            // dismisses it.
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Integer doInBackground(Object[]... params) {
        Integer result = null;
        try {
            Context context = contextRef.get();
            if (context == null)
                return null;
            // Only params[0][0] is read. For example, execute(new Object[]{"fetchList"}) looks up
            // a method named fetchList, and any further elements are ignored.
            methodName = params[0][0].toString();
            ApiAsyncTask.this.params = new ArrayList<Object>(3);
            ApiAsyncTask.this.results = new ArrayList<Object>(3);
            ((ArrayList<Object>) ApiAsyncTask.this.params).add(methodName);
            if (extraParam != null){
                ((ArrayList<Object>) ApiAsyncTask.this.params).add(extraParam);
            }
            ((ArrayList<Object>) ApiAsyncTask.this.results).add(methodName);
            // getMethod finds only public methods whose parameter types are exactly Context,
            // ArrayList, ArrayList. A missing method throws, ends in the catch below, and gives a
            // null result.
            Method processor = processorClass.getMethod(methodName,
                    new Class[]{Context.class, ArrayList.class, ArrayList.class});
            Object rawResult = processor.invoke(processorClass.newInstance(),
                    new Object[]{context, ApiAsyncTask.this.params, ApiAsyncTask.this.results});
            // A return of 0 calls callback.doInBackground on this worker thread, before
            // onPostExecute runs; any other value skips that call. A non-Integer return throws
            // ClassCastException, which the catch turns into a null result.
            if (rawResult != null && ((Integer)rawResult).intValue() == 0)
                callback.doInBackground((Integer) rawResult, ApiAsyncTask.this.params);
            result = (rawResult != null) ? ((Integer) rawResult).intValue() : null;

        } catch (Exception e) {
            LogUtil.logException(e);
        }
        // A null result means the context was gone, the processor returned null, or something
        // threw.
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (showProgress) {
            dismissProgressDialog();
        }
        try {
            // Trace: 0 calls onSuccess(params, null); 619 calls nothing; 5 calls onError(5,
            // results); null calls onError(999998, results).
            if (result != null && result == 0) {
                callback.onSuccess(ApiAsyncTask.this.params, null);
            } else if (result != null && result == 619) {
                // result 619 is not reported to the callback
            } else {
                if (result != null) {
                    callback.onError(result, ApiAsyncTask.this.results);
                } else {
                    callback.onError(999998, ApiAsyncTask.this.results);
                }
            }
        } catch (Exception e) {
            // Exceptions thrown by the callback are logged and not rethrown.
            LogUtil.logException(e);
        }
    }
}
