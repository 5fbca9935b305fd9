/*
 * Requests runtime permissions and reports the answer to a ListRequestListener in one of two ways.
 * An instance, reached from a BaseActivity, drives an ActivityResultLauncher and must be fed the
 * launcher's result through isGranted(results). The static fallback calls
 * ActivityCompat.requestPermissions and needs the activity to pass its onRequestPermissionsResult
 * on. Either way only permissions not yet granted are asked, and a request whose permissions are
 * all granted is answered at once with false as the second argument. The companion also holds the
 * SMS user-consent receiver, the current screen name, and thin date and time helpers, most of them
 * aliases forwarding to one another or to DateUtils and TimeUtils.
 */
package callbacks

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.fragment.app.Fragment
import app.util.CommonUtils2
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import app.support.ResultCallback
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.util.DateUtils
import util.TimeUtils
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ixvinix.talrenor.global.component.LogUtil

class PermissionRequester(
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
) {
    /**
     * The permissions of the last request that were not yet granted; isGranted judges the
     * launcher's answer against this list, so it must not change between launch and result.
     */
    private val pendingPermissions = ArrayList<String>()
    private val pendingExtras = ArrayList<Any?>()
    private var extras: HashMap<String?, Any?>? = null
    /**
     * Only one request is tracked: a new call replaces this callback, and the earlier caller then
     * gets no answer.
     */
    var callback: ListRequestListener? = null
    fun requestPermissions(data: FragmentActivity?,
        permissions: Array<String>,
        extras: ArrayList<Any?>?,
        extraData: HashMap<String?, Any?>?,
        callback: ListRequestListener?
    ) {
        // An empty array returns before the callback is stored, so that caller is never answered.
        if (permissions.isEmpty()) return

        this.extras = extraData
        pendingPermissions.clear()
        this.callback = callback

        // Filter out already granted permissions
        for (permission in permissions) {
            // data must not be null here; the !! throws otherwise.
            if (ContextCompat.checkSelfPermission(
                    (data)!!,
                    permission
                ) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission)
            }
        }

        pendingExtras.clear()
        if (extras != null) {
            pendingExtras.addAll(extras)
        }

        // Launch permission request if needed
        if (pendingPermissions.isNotEmpty()) {
            // Only the missing permissions go to the launcher, and its result must come back
            // through isGranted(results).
            permissionLauncher.launch(pendingPermissions.toTypedArray<String>())
        } else {
            this.callback?.onRequestSuccess(
                permissions.asList(), false
            )
            // Cleared so a stray launcher result cannot answer this request a second time.
            this.callback = null
        }
    }

    /**
     * The launcher's answer to a request: success (from the user's consent) when every asked
     * permission was granted, else failure with the refused ones.
     */
    fun isGranted(results: Map<String, Boolean>) {
        val callback = callback ?: return
        // With no pending request the result is ignored; the callback is cleared before calling
        // out, so it may start a new request that stores its own callback.
        this.callback = null
        // A permission missing from results counts as refused: pending [CAMERA, RECORD_AUDIO] with
        // results {CAMERA=true} gives refused [RECORD_AUDIO].
        val refused = pendingPermissions.filter { results[it] != true }
        if (refused.isEmpty()) {
            // A copy, since the next requestPermissions clears pendingPermissions.
            callback.onRequestSuccess(ArrayList(pendingPermissions), true)
        } else {
            callback.onRequestFailed(refused)
        }
    }

    /**
     * The static helpers callers reach through this class: permission requests from an activity
     * (through its BaseActivity's requester), the SMS user-consent retriever, screen tracking,
     * and the date and time checks that share this name.
     */
    companion object {
        const val PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE

        /** A request that only needs to know that every permission was granted. */
        fun interface OnRequesterListener {
            fun onRequestGranted()
        }

        // ---- permission requests ----

        @JvmStatic
        fun isGranted(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

        /**
         * Java callers pass the requester explicitly; this only forwards.
         */
        @JvmStatic
        fun requestPermissions(
            helper: PermissionRequester,
            activity: FragmentActivity?,
            permissions: Array<String>,
            extras: ArrayList<Any?>?,
            extraData: HashMap<String?, Any?>?,
            callback: ListRequestListener?
        ) = helper.requestPermissions(activity, permissions, extras, extraData, callback)

        /**
         * Asks for the permissions through the activity's requester, with tip as the reason shown
         * for each. An activity without one (not a BaseActivity) gets the answer from what is
         * already granted.
         */
        @JvmStatic
        fun requestPermissions(activity: FragmentActivity, permissions: Array<String>, tip: String?, callback: ListRequestListener?) {
            // Only a BaseActivity carries a requester; any other activity falls through to the
            // system dialog below.
            val helper = (activity as? BaseActivity)?.permissionHelper
            if (helper != null) {
                val tips = HashMap<String?, Any?>()
                // Each permission is keyed to the same tip, with null turned into an empty string.
                for (permission in permissions) tips[permission] = tip ?: ""
                helper.requestPermissions(activity, permissions, null, tips, callback)
                return
            }
            // Without a requester the system dialog is asked for directly; the activity hands the
            // answer to onRequestPermissionsResult.
            val missing = permissions.filter { !isGranted(activity, it) }
            if (missing.isEmpty()) {
                callback?.onRequestSuccess(permissions.asList(), false)
                return
            }
            // All fallback requests share one code, so a second request before the first is
            // answered replaces its callback.
            pendingCallbacks[REQUEST_CODE] = callback
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        }

        private const val REQUEST_CODE = 0x5e1
        /**
         * Static, so a pending callback, and whatever it captures, stays alive until its result
         * arrives.
         */
        private val pendingCallbacks = HashMap<Int, ListRequestListener?>()

        /** The system dialog's answer to a request made by requestPermissions. */
        @JvmStatic
        fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // containsKey rather than a null check, because a request made with a null callback is
            // still stored and must be removed.
            if (!pendingCallbacks.containsKey(requestCode)) return
            val callback = pendingCallbacks.remove(requestCode)
            // Each permission is matched with grantResults by index, and a missing entry counts as
            // refused. An interrupted request arrives with empty arrays and is reported as success
            // with an empty list.
            val refused = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
            if (refused.isEmpty()) callback?.onRequestSuccess(permissions.asList(), true) else callback?.onRequestFailed(refused)
        }

        /**
         * handleResult and the request overloads below are aliases with no behaviour of their own.
         */
        @JvmStatic
        fun handleResult(activity: Activity?, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
            onRequestPermissionsResult(activity, requestCode, permissions, grantResults)

        @JvmStatic
        fun request(activity: FragmentActivity, permissions: List<String>, callback: ListRequestListener?) =
            requestPermissions(activity, permissions.toTypedArray(), null, callback)

        @JvmStatic
        fun request(activity: FragmentActivity, permission: String, tip: String?, callback: ListRequestListener?) =
            requestPermissions(activity, arrayOf(permission), tip, callback)

        /**
         * Adapts a grant-only listener: it hears only success, and refusal or a settings prompt is
         * dropped.
         */
        @JvmStatic
        fun requestPermissions(activity: FragmentActivity, permissions: Array<String>, tip: String?, listener: OnRequesterListener) =
            requestPermissions(activity, permissions, tip, object : ListRequestListener {
                override fun onRequestSuccess(list: List<String>, allGranted: Boolean) = listener.onRequestGranted()
                override fun onGotoSetPermission() {}
                override fun onRequestFailed(list: List<String>) {}
            })

        @JvmStatic
        fun request(activity: FragmentActivity, permissions: Array<String>, tip: String?, callback: ListRequestListener?) =
            requestPermissions(activity, permissions, tip, callback)

        @JvmStatic
        fun requestAppPermission(activity: FragmentActivity, permissions: Array<String>, tip: String?, callback: ListRequestListener?) =
            requestPermissions(activity, permissions, tip, callback)

        // ---- SMS user consent (play-services-auth-api-phone) ----

        @JvmField
        var smsReceiver: BroadcastReceiver? = null

        /**
         * Held statically so the receiver and client outlive the calling fragment; a new
         * startSmsRetriever replaces both references.
         */
        @JvmField
        var retrieverClient: SmsRetrieverClient? = null

        /**
         * Set while a screen waits for a code; the consent screen's result (the message) is
         * handed to it. Screens clear it so a late result is dropped.
         */
        @JvmField
        var resultCallback: ResultCallback? = null

        /**
         * Listens for one SMS holding a code: when it arrives, the system's consent screen is
         * launched through launcher, whose result carries the message on to callback.
         */
        @JvmStatic
        fun startSmsRetriever(fragment: Fragment, launcher: ActivityResultLauncher<Intent>?, callback: ResultCallback?) {
            val context = fragment.requireContext()
            val client = SmsRetriever.getClient(context)
            retrieverClient = client
            // Any earlier screen's callback is replaced, so only the latest waiter gets the
            // message.
            resultCallback = callback
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    // Other actions, missing extras and non-success statuses such as a timeout are
                    // ignored without a callback.
                    if (SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) return
                    val extras = intent.extras ?: return
                    @Suppress("DEPRECATION")
                    val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
                    if (status.statusCode != CommonStatusCodes.SUCCESS) return
                    @Suppress("DEPRECATION")
                    val consent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT) ?: return
                    launcher?.launch(consent)
                }
            }
            smsReceiver = receiver
            // Exported because Play services sends the broadcast from another app; SEND_PERMISSION
            // limits senders to those holding it.
            ContextCompat.registerReceiver(
                context, receiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED
            )
            // A null sender number accepts a code from any sender.
            client.startSmsUserConsent(null)
        }

        // ---- screen tracking ----

        /** The screen last shown, by its class's simple name. */
        @JvmStatic
        @set:JvmName("storeCurrentScreen")
        var currentScreen: String? = null

        /**
         * currentScreen's setter is renamed storeCurrentScreen for Java so it does not clash with
         * this method's signature; the names below all just record the screen.
         */
        @JvmStatic
        fun setCurrentScreen(name: String?) {
            currentScreen = name
        }

        @JvmStatic
        fun onScreenShown(name: String?) = setCurrentScreen(name)

        @JvmStatic
        fun track(name: String?) = setCurrentScreen(name)

        @JvmStatic
        fun trackScreen(name: String?) = setCurrentScreen(name)

        @JvmStatic
        fun request(name: String?) = setCurrentScreen(name)

        @JvmStatic
        fun setTag(name: String?) = setCurrentScreen(name)

        @JvmStatic
        fun handleException(e: Throwable) = LogUtil.logException(e)

        @JvmStatic
        fun logException(e: Throwable) = LogUtil.logException(e)

        /**
         * Build.MODEL is a platform field; the elvis keeps the result non-null for callers.
         */
        @JvmStatic
        fun getDeviceName(): String = Build.MODEL ?: ""

        // ---- dates and times (milliseconds, or "yyyyMMddHHmmss" text) ----

        @JvmStatic
        fun formatDate(date: Date?, pattern: String): String = DateUtils.format(date, pattern)

        /**
         * The formatting and parsing helpers forward to DateUtils unchanged.
         */
        @JvmStatic
        fun formatDateString(date: Date?, pattern: String): String = DateUtils.format(date, pattern)

        @JvmStatic
        fun format(date: Date?, pattern: String): String = DateUtils.format(date, pattern)

        @JvmStatic
        fun formatTime(date: Date?, pattern: String): String = DateUtils.format(date, pattern)

        @JvmStatic
        fun formatNow(pattern: String): String = DateUtils.format(pattern)

        @JvmStatic
        fun formatTimestamp(pattern: String): String = DateUtils.format(pattern)

        @JvmStatic
        fun parseDate(text: String?, pattern: String): Date? = DateUtils.parseDate(text, pattern)

        /**
         * Milliseconds since the epoch as decimal text, not a formatted date; the five aliases
         * below return the same.
         */
        @JvmStatic
        fun getCurrentTime(): String = System.currentTimeMillis().toString()

        @JvmStatic
        fun currentTime(): String = getCurrentTime()

        @JvmStatic
        fun currentTimeMillisString(): String = getCurrentTime()

        @JvmStatic
        fun getCurrentTimeString(): String = getCurrentTime()

        @JvmStatic
        fun getCurrentTimestamp(): String = getCurrentTime()

        @JvmStatic
        fun getTimestamp(): String = getCurrentTime()

        /** The current time cut down to the minute. */
        @JvmStatic
        fun getRoundOffTime(): String = (System.currentTimeMillis() / 60000 * 60000).toString()

        /**
         * All three day helpers forward to DateUtils.daysAgo.
         */
        @JvmStatic
        fun daysAgo(days: Int): Long = DateUtils.daysAgo(days)

        @JvmStatic
        fun getDateDaysAgo(days: Int): Long = DateUtils.daysAgo(days)

        @JvmStatic
        fun getTimeBeforeDays(days: Int): Long = DateUtils.daysAgo(days)

        /** The same time of day, months calendar months back. */
        @JvmStatic
        fun getDateMonthsAgo(months: Int): Long = Calendar.getInstance().apply { add(Calendar.MONTH, -months) }.timeInMillis

        @JvmStatic
        fun isSameUnit(a: Date?, b: Date?, unit: ChronoUnit): Boolean = DateUtils.isSame(a, b, unit)

        @JvmStatic
        fun isSameDay(a: String?, b: String?): Boolean = TimeUtils.isSameDay(a, b)

        /**
         * A null date counts as not past.
         */
        @JvmStatic
        fun isPast(date: Date?): Boolean = date != null && date.before(Date())

        /** Whether a time given as text has passed; empty or unreadable text has not. */
        @JvmStatic
        fun isBeforeNow(time: String?): Boolean {
            // The comparison is strict, so a time equal to now has not passed.
            val millis = CommonUtils2.parseTimeMillis(time) ?: return false
            return millis < System.currentTimeMillis()
        }

        /**
         * isExpired and isFileExpired share isBeforeNow, so a string that cannot be read is never
         * expired, and isGranted(refKey) is then true.
         */
        @JvmStatic
        fun isExpired(time: String?): Boolean = isBeforeNow(time)

        @JvmStatic
        fun isExpired(date: Date?): Boolean = isPast(date)

        @JvmStatic
        fun isFileExpired(time: String?): Boolean = isBeforeNow(time)

        /** Whether a download's access time (refKey) has not passed yet. */
        @JvmStatic
        fun isGranted(refKey: String?): Boolean = !isBeforeNow(refKey)

        @JvmStatic
        fun isReactionExpired(limitMinutes: Int, time: Long): Boolean = TimeUtils.isOverTimeLimit(limitMinutes, time)

        /**
         * Multiplying by 1000L keeps the product a Long: 3,000,000 seconds is 3,000,000,000 ms,
         * past Int's limit. The bound is inclusive, so exactly the limit counts as elapsed.
         */
        @JvmStatic
        fun isSecondsElapsed(seconds: Int, time: Long): Boolean = System.currentTimeMillis() - time >= seconds * 1000L

        /**
         * The same holds with 60000L: 40,000 minutes is 2,400,000,000 ms, which an Int product
         * would overflow.
         */
        @JvmStatic
        fun isTimeElapsed(minutes: Int, time: Long): Boolean = System.currentTimeMillis() - time >= minutes * 60000L

        @JvmStatic
        fun isIntervalElapsed(minutes: Int, time: Long): Boolean = isTimeElapsed(minutes, time)

        /**
         * Unlike the two checks above, this one defers to DateUtils.
         */
        @JvmStatic
        fun isHoursElapsed(hours: Int, time: Long): Boolean = DateUtils.isExpired(time, hours)
    }
}
