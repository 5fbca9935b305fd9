/*
 * Runs the SMS User Consent flow of Play services for a fragment. start asks the retriever client
 * to begin listening, and once that task succeeds a broadcast receiver waits for the retrieved-SMS
 * broadcast. On success the receiver launches the consent screen through the given launcher. The
 * screen's result must be passed to onConsentResult, or to onActivityResult when register was
 * used, and that call reports the message text or a failure to the listener. The listener and
 * receiver are held in this singleton, so only one flow runs at a time and a new start replaces
 * the previous listener; stop or unregister drops both.
 */
package com.ixvinix.talrenor.helper

import android.app.Activity.RESULT_OK
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.ixvinix.talrenor.global.component.AppLogger
import androidx.core.os.BundleCompat

object SmsMessageHelper {

    /**
     * Set by start and cleared by stop. Every callback path reads it when the callback runs, so a
     * result that arrives after stop reaches no listener.
     */
    private var listener: SmsRetrieverListener? = null

    /**
     * The receiver now registered, kept so that stop can unregister it or a later successful start
     * can replace it.
     */
    private var receiver: BroadcastReceiver? = null

    interface SmsRetrieverListener {
        fun onSuccess(sms: String)
        fun onFailure()
    }

    fun start(fragment: Fragment, launcher: ActivityResultLauncher<Intent>, receiverListener: SmsRetrieverListener) {
        AppLogger.e("SmsHelper", "start")
        // Returns without calling the listener when the fragment is detached or Play services is
        // missing, so the caller gets no callback in those cases.
        val context = fragment.context ?: return
        if (!isPlayServicesAvailable(context)) return

        val smsRetrieverClient = SmsRetriever.getClient(context)
        val startSmsUserConsentTask: Task<Void?> = smsRetrieverClient.startSmsUserConsent("555010")

        // Stored before the task's listeners are attached, so a failure reported by the task
        // already reaches this listener.
        listener = receiverListener
        startSmsUserConsentTask.addOnSuccessListener {
            registerSmsReceiver(context, launcher)
        }.addOnFailureListener {
            onRetrieverFailure(it)
        }
    }

    /**
     * The receiver was registered on the fragment's context at start, so stop should be given a
     * fragment with that same context.
     */
    fun stop(fragment: Fragment) {
        receiver?.let {
            fragment.context?.unregisterReceiver(it)
        }
        receiver = null
        listener = null
    }

    private fun isPlayServicesAvailable(context: Context): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(context)
        return if (status == ConnectionResult.SUCCESS) {
            true
        } else {
            AppLogger.e("SmsHelper", "google play service is not available ")
            false
        }
    }

    private fun registerSmsReceiver(context: Context, launcher: ActivityResultLauncher<Intent>) {
        AppLogger.e("SmsHelper", "smsRetriever Success")
        val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Drops any receiver left from an earlier start before a new one is made; runCatching
        // absorbs the exception unregisterReceiver throws when that receiver is no longer
        // registered.
        receiver?.let { runCatching { context.unregisterReceiver(it) } }
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
                val extras = intent.extras ?: return
                val status = BundleCompat.getParcelable(extras,
                    SmsRetriever.EXTRA_STATUS,
                    Status::class.java
                )?.statusCode
                // SUCCESS carries the consent intent, which is launched so the user can allow the
                // message to be read; the answer comes back later through onConsentResult. A
                // missing status gives null and falls to the else branch.
                when (status) {
                    CommonStatusCodes.SUCCESS -> {
                        BundleCompat.getParcelable(extras,
                            SmsRetriever.EXTRA_CONSENT_INTENT, Intent::class.java
                        )?.let { consentIntent ->
                            launcher.launch(consentIntent)
                        }
                    }

                    CommonStatusCodes.TIMEOUT -> {
                        listener?.onFailure()
                    }

                    else -> listener?.onFailure()
                }
            }
        }
        // Play services sends this broadcast from outside the app, so from Android 13 the receiver
        // is registered as exported. In both branches SEND_PERMISSION limits senders to holders of
        // that permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, SmsRetriever.SEND_PERMISSION, null,
                Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter, SmsRetriever.SEND_PERMISSION, null)
        }
    }

    /**
     * Only RESULT_OK is handled, so any other result code, such as the user declining consent,
     * produces no listener call. A null or empty message text is reported as a failure.
     */
    fun onConsentResult(resultCode: Int, data: Intent?) {
        when (resultCode) {
            RESULT_OK -> {
                val message: String? = data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                AppLogger.e("SmsHelper", "sms $message")
                if (message.isNullOrEmpty()) {
                    listener?.onFailure()
                } else {
                    listener?.onSuccess(message)
                }
            }
        }
    }

    /** The Java screens reach this object as SmsMessageHelper.instance. */
    @JvmField
    val instance: SmsMessageHelper = this

    /**
     * Request code that register passes to startActivityForResult and that onActivityResult
     * matches.
     */
    private const val REQUEST_SMS_CONSENT = 0x5e2

    /**
     * As start, for a screen without a launcher: the consent screen is started for a result that
     * the screen hands back through onActivityResult.
     */
    fun register(fragment: Fragment, receiverListener: SmsRetrieverListener) {
        // Adapts a plain fragment to the launcher that start expects. launch ignores the options
        // and starts the consent intent for a result, unregister has nothing to release, and
        // contract is set only because the abstract class requires it.
        start(fragment, object : ActivityResultLauncher<Intent>() {
            override fun launch(input: Intent, options: ActivityOptionsCompat?) {
                @Suppress("DEPRECATION")
                fragment.startActivityForResult(input, REQUEST_SMS_CONSENT)
            }

            override fun unregister() {}

            override val contract: ActivityResultContract<Intent, *> = ActivityResultContracts.StartActivityForResult()
        }, receiverListener)
    }

    fun unregister(fragment: Fragment) = stop(fragment)

    /**
     * Results with other request codes are ignored, so a screen can forward all of its results
     * here.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SMS_CONSENT) onConsentResult(resultCode, data)
    }

    /**
     * The exception is not passed on, so the listener only learns that the flow failed.
     */
    private fun onRetrieverFailure(e: Exception) {
        AppLogger.e("SmsHelper", "smsRetriever fail")
        listener?.onFailure()
    }
}
