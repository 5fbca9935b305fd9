/*
 * Hosts the call screen. On its first resume it reads the VoipUser, call type, transaction id, PBX
 * header and auto-accept flag from the intent and shows one of four call fragments in
 * mainFragmentArea. onCreate finishes the screen when the intent has no user or when
 * CallHelper.callsById already holds the call id. It also finishes when CallEndTrigger emits that
 * id. onCreate shows the screen over the lock screen, keeps the display on and registers a
 * phone-state receiver, and onDestroy undoes all of this. Key-up and back events go first to the
 * top fragment when it implements the matching interface.
 */
package com.ixvinix.talrenor.ui.voip.activity

import app.account.AccountManager2
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import app.voip.CallHelper
import com.talrenor.R
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.receiver.voip.GsmPhoneCallBroadcastReceiver
import com.ixvinix.talrenor.ui.voip.component.PbxInfo
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.fragment.CPBXInCallFragment
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchInCallFragment
import com.ixvinix.talrenor.ui.voip.fragment.InCallFragment
import com.ixvinix.talrenor.ui.voip.fragment.InComingCallFragment
import backpress.BackPressHandler
import com.ixvinix.talrenor.global.ui.listener.OnKeyDownListener
import com.ixvinix.talrenor.ui.voip.state.CallEndTrigger
import kotlinx.coroutines.launch
import app.util.CommonUtils2
import voip.BackStackListener

class VoipActivity : BaseActivity() {

    companion object {
        const val TAG = "VoipActivity"
        /**
         * Intent extra keys read in onCreate and onResume. Several are also copied into fragment
         * arguments.
         */
        const val BUNDLE_KEY_VOIP_TYPE = "bundle_key_voip_type"
        const val BUNDLE_KEY_VOIP_USER = "bundle_key_voip_user"
        const val BUNDLE_KEY_VOIP_TO_HEADER = "bundle_key_voip_to_header"
        const val BUNDLE_KEY_IS_AUTO_ACCEPT = "bundle_key_is_auto_accept"
        const val BUNDLE_KEY_TXID = "bundle_key_tx_id"
        const val BUNDLE_KEY_ACTION = "bundle_key_action"

        const val ACTION_CODE_SEND_TEXT = 1
        const val ACTION_CODE_CANCEL = 0

        /**
         * Values of BUNDLE_KEY_VOIP_TYPE. onResume reads a missing type as -1, which matches none
         * of them and ends in finish().
         */
        const val VOIP_TYPE_MAKE_CALL = 0
        const val VOIP_TYPE_INCOMING_CALL = 1
        const val VOIP_TYPE_IN_CALL = 2
    }

    /**
     * Set in onCreate and cleared by the first onResume that finds a VoipUser. While it is true,
     * onResume builds the call fragment from the intent. After that, resumes only forward a
     * pending auto-accept.
     */
    private var initialResume = false
    /**
     * Call id from the intent's VoipUser, or null when there is none. It keys the audit logs and
     * is passed to the GSM receiver.
     */
    private var callId: String? = null
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private val gsmReceiver = GsmPhoneCallBroadcastReceiver()


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        LogUtil.log(TAG, "dispatchKeyEvent $event")
        // Only key-up events are offered to the top fragment. Key-down and other actions go
        // straight to the default dispatch.
        if (event.action != KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event)
        }
        val fm = supportFragmentManager
        val fragment = CommonUtils2.getTopFragment(fm)
        var handle = false
        // The fragment's onKeyDown receives the key-up event. A true result consumes it.
        if (fragment != null && fragment is OnKeyDownListener) {
            handle = fragment.onKeyDown(event.keyCode, event)
        }
        if (handle) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        LogUtil.log(TAG, "onBackPressed")
        val fm = supportFragmentManager
        val fragment = CommonUtils2.getTopFragment(fm)
        var handle = false
        // A BackPressHandler fragment can consume back. Otherwise the default back behaviour runs.
        if (fragment != null && fragment is BackPressHandler) {
            handle = fragment.onBackPressed()
        }
        if (handle) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(TAG, "onCreate")
        setContentView(R.layout.activity_voip)
        CommonUtils2.setStatusBarLightMode(this, false)
        // When the activity is recreated from saved state, these extras are dropped so onResume
        // does not rebuild a call from the stale intent. voipUser is then read as null below, so
        // the activity goes to MessagePlus and finishes.
        if (savedInstanceState != null) {
            intent.removeExtra(BUNDLE_KEY_VOIP_USER)
            intent.removeExtra(BUNDLE_KEY_TXID)
            intent.removeExtra(BUNDLE_KEY_VOIP_TYPE)
        }
        supportFragmentManager.addOnBackStackChangedListener(BackStackListener(this))
        initialResume = true
        val voipUser =
            IntentCompat.getParcelableExtra(intent, BUNDLE_KEY_VOIP_USER, VoipUser::class.java)
        callId = voipUser?.callId
        // No user: MessagePlus is brought to the front with the activities above it cleared, then
        // this screen finishes. finish() does not return, so the rest of onCreate, including
        // receiver registration, still runs.
        if (voipUser == null) {
            AppLogger.logAudit(callId, "no user")
            val vp = CallHelper.activeCallHolder
            try {
                val activityIntent =
                    Intent(this@VoipActivity, MessagePlus::class.java)
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(activityIntent)
            } catch (e: Exception) {
                LogUtil.e(TAG, "${e.message}")
            }
            finish()
        }
        //sanity check
        val voipUserId = voipUser?.callId
        // A null or empty call id skips this check.
        if (!voipUserId.isNullOrEmpty()) {
            val callMap = CallHelper.callsById
            if (callMap.containsKey(voipUserId)) {
                AppLogger.logAudit(voipUserId, "VoipActivity already finish call $callMap")
                finish()
            }
        }


        // Marks the window secure when the account has screenshots locked.
        if (AccountManager2.getInstance().isScreenshotLocked(this)) {
            CommonUtils2.setSecureWindow(this)
        }

        // Lets the call screen appear over the keyguard and wake the display. onDestroy reverses
        // these three settings.
        setShowWhenLocked(true)
        setTurnScreenOn(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Tied to lifecycleScope, so the work is cancelled when the activity is destroyed. A call
        // ended elsewhere (CallEndTrigger) closes this screen.
        lifecycleScope.launch {
            // Only a non-null id equal to this screen's call id closes it. When voipUserId is
            // null, nothing matches.
            CallEndTrigger.triggerFlow.collect { endedCallId ->
                if (endedCallId != null && endedCallId == voipUserId) finish()
            }
        }

        AppLogger.logAudit(callId, "VoipActivity onCreate " + this.hashCode())
        // GSM calls during this call hold it and, once they end, resume it.
        gsmReceiver.setActivity(this)
        gsmReceiver.setCallType(callId)
        // Listens for phone-state changes and new outgoing calls. RECEIVER_EXPORTED lets
        // broadcasts sent from outside the app reach the receiver.
        val gsmFilter = IntentFilter("android.intent.action.PHONE_STATE")
        gsmFilter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        ContextCompat.registerReceiver(this, gsmReceiver, gsmFilter, ContextCompat.RECEIVER_EXPORTED)

    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(TAG, "onDestroy")
        // Matches the registration in onCreate, which every creation path reaches.
        unregisterReceiver(gsmReceiver)
        setShowWhenLocked(false)
        setTurnScreenOn(false)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AppLogger.logAudit(callId, "VoipActivity onDestroy ${this.hashCode()}")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtil.log(TAG, "onNewIntent")
        // Replacing the intent lets the next onResume read the new extras. By then initialResume
        // is usually false, so only a new auto-accept flag takes effect.
        this.intent = intent
    }

    override fun onPause() {
        LogUtil.log(TAG, "onPause")
        super.onPause()
    }


    override fun onResume() {
        LogUtil.log(TAG, "onResume $initialResume")
        super.onResume()
        if (initialResume) { //activity renew
            val voipUser =
                IntentCompat.getParcelableExtra(intent, BUNDLE_KEY_VOIP_USER, VoipUser::class.java)
            val messageID =
                intent.getStringExtra(BUNDLE_KEY_TXID)
            val toCpbx =
                IntentCompat.getParcelableExtra(intent, BUNDLE_KEY_VOIP_TO_HEADER, PbxInfo::class.java)
            // Defaults to -1 when the extra is missing.
            val type = intent.getIntExtra(BUNDLE_KEY_VOIP_TYPE, -1)
            val isAutoAccept = intent.getBooleanExtra(BUNDLE_KEY_IS_AUTO_ACCEPT, false)
            // An in-call screen with no active call in CallHelper closes at once. initialResume is
            // still true at that point.
            if (type == VOIP_TYPE_IN_CALL && !CallHelper.isInCall()){
                finish()
                return
            }
            if (voipUser != null) {
                AppLogger.logAudit(callId, "type $type")
                // Cleared only once a user is present, so the fragment is chosen once per
                // instance.
                initialResume = false
                when (type) {
                    // Outgoing and ongoing calls pick a fragment by the user's type. The
                    // FreeSwitch and cloud PBX fragments get only the user, while the default
                    // InCallFragment also gets the message id and PBX header.
                    VOIP_TYPE_MAKE_CALL, VOIP_TYPE_IN_CALL -> {
                        when {
                            voipUser.isFreeSwitchType() -> {
                                val bundle = Bundle().apply {
                                    putParcelable(BUNDLE_KEY_VOIP_USER, voipUser)
                                }
                                CommonUtils2.replaceFragmentByClass(
                                    supportFragmentManager,
                                    FreeSwitchInCallFragment::class.java,
                                    R.id.mainFragmentArea,
                                    bundle
                                )
                            }
                            voipUser.isCloudPbxType() -> {
                                val bundle = Bundle().apply {
                                    putParcelable(BUNDLE_KEY_VOIP_USER, voipUser)
                                }
                                CommonUtils2.replaceFragmentByClass(
                                    supportFragmentManager,
                                    CPBXInCallFragment::class.java,
                                    R.id.mainFragmentArea,
                                    bundle
                                )
                            }
                            else -> {
                                val bundle = Bundle().apply {
                                    putParcelable(BUNDLE_KEY_VOIP_USER, voipUser)
                                    // Stored under the literal key bundle_key_txID, not the
                                    // BUNDLE_KEY_TXID constant (bundle_key_tx_id).
                                    putString("bundle_key_txID", messageID)
                                    putParcelable(BUNDLE_KEY_VOIP_TO_HEADER, toCpbx)
                                }
                                CommonUtils2.replaceFragmentByClass(supportFragmentManager, InCallFragment::class.java, R.id.mainFragmentArea, bundle)
                            }
                        }
                    }
                    // Incoming calls carry the auto-accept flag in the fragment arguments. The
                    // extra is then removed so a later resume does not also call autoAcceptCall.
                    VOIP_TYPE_INCOMING_CALL -> {
                        val bundle = Bundle()
                        bundle.putParcelable(BUNDLE_KEY_VOIP_USER, voipUser)
                        bundle.putString("bundle_key_txID", messageID)
                        bundle.putBoolean(BUNDLE_KEY_IS_AUTO_ACCEPT, isAutoAccept)
                        CommonUtils2.replaceFragmentByClass(
                            supportFragmentManager,
                            InComingCallFragment::class.java,
                            R.id.mainFragmentArea, bundle
                        )
                        intent.removeExtra(BUNDLE_KEY_IS_AUTO_ACCEPT)
                    }
                    else -> {
                        // Unknown or missing type: the screen closes.
                        finish()
                        intent.removeExtra(BUNDLE_KEY_IS_AUTO_ACCEPT)
                    }
                }
            } else {
                finish()
            }
        } else {
            // Later resumes: an auto-accept extra delivered through onNewIntent triggers
            // autoAcceptCall, but only when it is true and an InComingCallFragment is on top.
            val extras = intent.extras
            if (extras != null && extras.containsKey(BUNDLE_KEY_IS_AUTO_ACCEPT)) {
                val fm = supportFragmentManager
                val fragment = CommonUtils2.getTopFragment(fm)
                if (fragment != null && fragment is InComingCallFragment) {
                    if (intent.getBooleanExtra(BUNDLE_KEY_IS_AUTO_ACCEPT, false)) {
                        fragment.autoAcceptCall()
                    }
                }
            }
        }
        // Cleared on every path so one flag acts at most once.
        intent.removeExtra(BUNDLE_KEY_IS_AUTO_ACCEPT)
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.log(TAG, "onStop")
    }
}
