/*
 * Background task that reports a tracking pixel and stores scheduling values in the "_actracking"
 * SharedPreferences. AsyncTask runs doInBackground on a worker thread, which calls tracking().
 * That method reads the advertising ID and limit-tracking flag, sends them with the client id and
 * the first list through TrackingPixel, and records the trigger time on an HTTP 200. onPostExecute
 * then runs on the main thread with that Boolean and parses the saved responseMessage for an
 * "interval" to store as the cycle time. The two phases share only contextRef and responseMessage.
 */
package app.tracking2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import app.imageloader.UrlImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixvinix.talrenor.global.component.LogUtil;
import app.tracking.TrackingPixel;

public final class TrackingLogTask extends AsyncTask {
    public final UrlImageLoader settings;
    /**
     * A weak reference, so the task does not keep the Context alive. Each use checks get() for
     * null first.
     */
    public WeakReference contextRef = null;
    /**
     * Written on the worker thread by tracking() and read afterwards in updateTrackingCycleTime.
     * It stays null if no response was received.
     */
    public String responseMessage = null;

    public TrackingLogTask(UrlImageLoader settings, Context context) {
        super();
        this.settings = settings;
        this.contextRef = new WeakReference(context);
    }

    /**
     * Returns FALSE when the context is gone, when no advertising ID is obtained, on a non-200
     * code, or on any exception in the send step. This includes an empty array, since lists[0] is
     * read inside the try block. It returns TRUE only after the trigger time is saved. Only
     * lists[0] is used.
     */
    public Boolean tracking(List[] lists) {
        if (this.contextRef == null || this.contextRef.get() == null) {
            return Boolean.FALSE;
        }

        String adsId = null;
        boolean isLimitTrackingEnabled = false;
        try {
            // This Play services call blocks, which is why it runs here in the background. Every
            // failure is logged and swallowed, which leaves adsId null.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo((Context) this.contextRef.get());
            if (info != null) {
                adsId = info.getId();
                isLimitTrackingEnabled = info.isLimitAdTrackingEnabled();
            }
        } catch (IllegalStateException e) {
            LogUtil.logError("Utility", e.getMessage());
        } catch (GooglePlayServicesRepairableException e) {
            LogUtil.logError("Utility", e.getMessage());
        } catch (IOException e) {
            LogUtil.logError("Utility", e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            LogUtil.logError("Utility", e.getMessage());
        } catch (Exception e) {
            LogUtil.logError("Utility", e.getMessage());
        }

        // A null or empty ID ends the task before any network request is made.
        if (adsId == null || "".equals(adsId)) {
            return Boolean.FALSE;
        }

        String finalAdsId = adsId;
        boolean finalIsLimitTrackingEnabled = isLimitTrackingEnabled;

        try {
            Context context = (Context) this.contextRef.get();
            String clientId = (String) settings.clientId;
            HashMap returnMap = TrackingPixel.sendTrackingPixel(lists[0], finalIsLimitTrackingEnabled, clientId, finalAdsId);
            // A map without "return_code" fails to unbox here, and the exception is caught below,
            // giving FALSE.
            int i = (Integer) returnMap.get("return_code");
            responseMessage = (String) returnMap.get("return_message");
            if (i != HttpURLConnection.HTTP_OK) {
                return Boolean.FALSE;
            }
            context = (Context) this.contextRef.get();
            // The trigger time is stored in epoch milliseconds and only after a 200 response.
            long triggerTime = System.currentTimeMillis();
            context.getSharedPreferences("_actracking", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("_lastTriggerTime", triggerTime)
                    .apply();

        } catch (Exception e) {
            Log.e("_Tracker", "_Tracker." + e.getMessage(), e);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Runs on the main thread. A cycle time is stored only when the report succeeded and a
     * response body was kept. Failure paths only log.
     */
    public void updateTrackingCycleTime(Boolean trackingSuccess) {
        if (this.contextRef != null && this.contextRef.get() != null) {
            if (trackingSuccess) {
                if (contextRef.get() != null && responseMessage != null) {
                    try {
                        JSONObject json = new JSONObject(responseMessage);
                        // A missing key leaves any stored cycle time unchanged. For example,
                        // {"interval":30} stores 30 × 1000 × 60 = 1,800,000 ms.
                        if (!json.has("interval")) {
                            LogUtil.logDebug("_Tracker", "returnMessage does not contain tracking cycle time.");
                        } else {
                            // The interval is given in minutes.
                            long cycleTime = json.getLong("interval") * 1000L * 60L;
                            LogUtil.logDebug("Utility", "putTrackingCycleTime invoked!!");
                            ((Context) contextRef.get()).getSharedPreferences("_actracking", Context.MODE_PRIVATE).edit().putLong("_trackingCycleTime", cycleTime).apply();
                        }
                    } catch (JSONException e) {
                        // This is reached for malformed JSON or a non-numeric interval, and
                        // nothing is stored.
                        LogUtil.logError("_Tracker", e.getMessage());
                        LogUtil.logError("_Tracker", "returnMessage: " + responseMessage);
                    }
                } else {
                    LogUtil.logError("_Tracker", "getContext from reference return null");
                }
            } else {
                LogUtil.logError("_Tracker", "Report To Server Fail.");
            }
        }
    }

    @Override
    public final Object doInBackground(Object[] osParams) {
        // Called by AsyncTask on a worker thread.
        return this.tracking((List[]) osParams);
    }

    @Override
    public final void onPostExecute(Object result) {
        // The result is always a non-null Boolean from tracking(), so the unboxing in
        // updateTrackingCycleTime is safe from null.
        updateTrackingCycleTime((Boolean) result);
    }
}
