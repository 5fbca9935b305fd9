/*
 * Runs log upload as queued background work: enqueueWork schedules an intent, and onHandleWork,
 * run by JobIntentService off the main thread, uploads the call log only when the last login was
 * within 24 hours and a network is available.
 */
package com.ixvinix.talrenor.global.component;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.ixvinix.talrenor.util.DateUtils;
import com.ixvinix.talrenor.util.NetworkUtils;
import com.ixvinix.talrenor.g.SessionStore;

public class AppLogUploadService extends JobIntentService {

    public AppLogUploadService() {
    }

    /**
     * A null context or intent is ignored silently instead of being queued.
     */
    public static void enqueueWork(Context context, Intent work) {
        if (context == null) {
            return;
        }
        if (work == null) {
            return;
        }

        // Restricts the intent to this app's package before it is queued.
        work.setPackage(context.getPackageName());
        // 1005 is the job ID JobIntentService uses for this service's work; calls that enqueue
        // work for this service must pass the same ID.
        enqueueWork(context, AppLogUploadService.class, 1005, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        long lastLoginTime = SessionStore.getInstance(this).getLastLoginTime();
        // For example, a last login 30 hours ago fails this check and the work ends without
        // uploading.
        if (!DateUtils.isWithinHours(lastLoginTime, 24)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }

        try {
            // Waits five seconds before uploading; an interrupt is only logged, and the upload
            // still runs afterward.
            Thread.sleep(5 * 1000);
        } catch (InterruptedException e) {
            AppLogger.logException(e);
        }
        CallLog.upload(this);
    }
}
