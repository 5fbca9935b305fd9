/*
 * Fetches the current Firebase instance ID token in a background job and hands it to
 * SessionManager. enqueueWork queues the job under a fixed job id. When no user id is stored,
 * onHandleWork clears the login flag and exits. Otherwise it starts an asynchronous token request
 * whose listeners run on a private single-thread executor. A non-empty token is passed to setToken
 * and updateToken, and MQTTService is asked for a topic when the MQTT flag is "Y" and the token
 * changed.
 */
package com.talrenor;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ixvinix.talrenor.manager.SessionManager;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.NetworkUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GcmRegistrationIntentService extends JobIntentService {

    public static void enqueueWork(Context context, Intent intent) {
        if (context != null && intent != null) {
            // Limits the intent to this app's own package.
            intent.setPackage(context.getPackageName());
            // Every call uses this same job id for this service class.
            int jobId = 1004;
            enqueueWork(context, GcmRegistrationIntentService.class, jobId, intent);
        }
    }


    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // With no stored user id, the login flag becomes "N" and no token is requested.
            if (NetworkUtils.isEmpty(AppPreferences2.getUserId())) {
                AppPreferences2.setLoginFlag("N");
                return;
            }
            // Read before the request so the listener can compare it with the new token.
            String oldToken = SessionManager.getInstance().getToken(this);
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            // onHandleWork returns right after this registration, and the listeners run later on
            // executor. If the task fails, only the completion listener runs, and it shuts the
            // executor down.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(
                    executor,
                    new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult result) {
                            try {
                                String newToken = result.getToken();
                                if(NetworkUtils.isEmpty(newToken))
                                    return;
                                SessionManager.getInstance().setToken(GcmRegistrationIntentService.this, newToken);
                                SessionManager.getInstance().updateToken(GcmRegistrationIntentService.this, newToken);
                                // newToken is non-null here, so comparing it with oldToken works
                                // even when oldToken is null; a changed token triggers the topic
                                // request.
                                if (AppPreferences2.getMqttFlag().equals("Y") && !newToken.equals(oldToken)){
                                    MQTTService.actionGetTopic(GcmRegistrationIntentService.this);
                                }
                            }catch (Exception e) {
                                AppLogger.logException(e);
                                SessionManager.getInstance().handleTokenFailure(GcmRegistrationIntentService.this);
                            }

                        }
                    })
                    .addOnCompleteListener(executor, new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // Runs after both success and failure, so the executor's thread is
                            // shut down in either case.
                            executor.shutdown();
                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions raised while starting the request, not those thrown inside
            // the listeners.
            AppLogger.logError("Failed to complete token refresh ", e);
            SessionManager.getInstance().handleTokenFailure(this);
        }
    }
}
