/*
 * Receives links opened from outside the app, routes each one to a screen by its host, and then
 * closes itself. onCreate first checks that an account is ready and that neither the tutorial nor
 * the system alert page is pending; if either check fails, it opens MessagePlus without the link.
 * Most hosts build an explicit Intent to MessagePlus, ShareTargetListActivity or InsuranceActivity
 * that carries the URI or parts of it, start it with a slide animation and call finish. The
 * conference host instead starts an API call on an IO coroutine and stays open. Its outcome comes
 * back through conferenceApiCallback, which is registered only between onStart and onStop and
 * either joins the conference or shows a dialog.
 */
package com.ixvinix.talrenor.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.webrtc.InsuranceActivity
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceApiCallback
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter

import app.ui.callbacks.DialogClickDispatcher
import app.ui.callbacks.HeartbeatTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import util.putConferenceExtras
import util.urlDecode

/**
 * 專門為了承接來自Scheme的intent而存在的Activity。
 */
class MPlusSchemeServiceActivity : AppCompatActivity() {
    /**
     * Runtime simple class name, used as the tag for the lifecycle log lines.
     */
    private val tagName = javaClass.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.info(tagName, "onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        val intent = intent
        val uri = intent.data
        // A launch with no data URI has nothing to route and is closed by the outer else at the
        // bottom.
        if (uri != null) {
            // All three conditions must hold to route the link. If the account isn't ready, or
            // either stored flag is true (both default to false when unset), control goes to the
            // else branch further down.
            if (AppPreferences2.isAccountReady()
                && !RegisterPreferences.getInstance(this@MPlusSchemeServiceActivity).preferences.getBoolean(
                    "WATCHING_TUTORIAL_PREFERENCE", false
                )
                && !RegisterPreferences.getInstance(this@MPlusSchemeServiceActivity)
                    .preferences.getBoolean("is_show_system_alert_page", false)
            ) {

                // Branches are tried top to bottom and the first match wins, so the literal hosts
                // are compared before the resource-string hosts further down. The comparison is
                // exact String equality, so "bioauth" and "bioauthFastLogin" are separate
                // branches.
                when (uri.host) {
                    // no host: nothing to handle
                    null -> finish()

                    "msg" -> {
                        // 從外部取得Share過來的網址內容解開後呈現出來
                        val newIntent = Intent(this@MPlusSchemeServiceActivity, ShareTargetListActivity::class.java)
                        newIntent.setPackage(packageName)
                        newIntent.action = Intent.ACTION_SEND
                        newIntent.type = "text/plain"
                        // The whole raw query string is decoded and shared as the text, not a
                        // single named parameter. For a link with host msg and query
                        // hello%20there, encodedQuery is "hello%20there", and that is what
                        // urlDecode receives.
                        newIntent.putExtra(Intent.EXTRA_TEXT, urlDecode(uri.encodedQuery))
                        this@MPlusSchemeServiceActivity.startActivity(newIntent)
                        overridePendingTransition(
                            android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right
                        )
                        finish()
                    }

                    "conference" -> {
                        // getQueryParameter returns null when the parameter is absent, and
                        // TextUtils.isEmpty treats null and "" alike, so the call below needs both
                        // IDs present and non-empty.
                        val enterpriseId = uri.getQueryParameter("enterpriseID")
                        val assuranceId = uri.getQueryParameter("assuranceID")
                        // Call Conference API
                        if (!TextUtils.isEmpty(enterpriseId) && !TextUtils.isEmpty(assuranceId)) {
                            // The API call runs on the IO dispatcher, and this branch never calls
                            // finish. The activity stays on its welcome layout until
                            // conferenceApiCallback reports success or failure. The arguments go
                            // in the order assuranceId, then enterpriseId.
                            lifecycleScope.launch(Dispatchers.IO) {
                                ConferenceOperationHelper.getInstance()
                                    .callCreateWebRtcApi(
                                        assuranceId,
                                        enterpriseId
                                    )
                            }
                        } else {
                            // A conference link missing either ID is dropped.
                            finish()
                        }
                    }

                    "bioauth" -> {
                        val newIntent = Intent(this@MPlusSchemeServiceActivity, MessagePlus::class.java)
                        newIntent.setPackage(packageName)
                        val bundle = Bundle()
                        // The whole URI travels as a Parcelable under "bioAuth"; the next branch
                        // differs from this one only in that key.
                        bundle.putParcelable("bioAuth", uri)
                        newIntent.putExtras(bundle)
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        // CLEAR_TOP removes every activity above an existing MessagePlus in the
                        // task before it is shown, so a second copy is not stacked on top.
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        this@MPlusSchemeServiceActivity.startActivity(newIntent)
                        this@MPlusSchemeServiceActivity.overridePendingTransition(
                            android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right
                        )
                        finish()
                    }

                    "bioauthFastLogin" -> {
                        val newIntent = Intent(this@MPlusSchemeServiceActivity, MessagePlus::class.java)
                        newIntent.setPackage(packageName)
                        val bundle = Bundle()
                        // Same routing as the bioauth branch, but the URI is stored under
                        // "bioAuthFastLogin".
                        bundle.putParcelable("bioAuthFastLogin", uri)
                        newIntent.putExtras(bundle)
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        this@MPlusSchemeServiceActivity.startActivity(newIntent)
                        this@MPlusSchemeServiceActivity.overridePendingTransition(
                            android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right
                        )
                        finish()
                    }

                    "conf" -> {
                        val newIntent = Intent(this@MPlusSchemeServiceActivity, InsuranceActivity::class.java)
                        newIntent.setPackage(packageName)
                        // InsuranceActivity gets the untouched URI as its data rather than
                        // parameters parsed here.
                        newIntent.data = uri
                        this@MPlusSchemeServiceActivity.startActivity(newIntent)
                        this@MPlusSchemeServiceActivity.overridePendingTransition(
                            android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right
                        )
                        finish()
                    }

                    // Resolved at runtime, this branch matches only when the host equals the
                    // member_host string resource and none of the literal hosts above matched
                    // first.
                    getString(R.string.member_host) -> {
                        val path = uri.path
                        // uri.path is null when the URI has no path, and the == true comparison
                        // turns that null into false. On a matching path, the last segment is
                        // passed as the number to dial; for a path ending in /12345,
                        // lastPathSegment is "12345".
                        if (path?.startsWith(getString(R.string.member_dial_prefix)) == true) {
                            //是從會員撥號來的
                            val extras = bundleOf("auto_dial_phone_number" to uri.lastPathSegment)
                            val newIntent = Intent(this@MPlusSchemeServiceActivity, MessagePlus::class.java)
                            newIntent.setPackage(packageName)
                            newIntent.putExtras(extras)
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            this@MPlusSchemeServiceActivity.startActivity(newIntent)
                            this@MPlusSchemeServiceActivity.overridePendingTransition(
                                android.R.anim.slide_in_left,
                                android.R.anim.slide_out_right
                            )
                            finish()
                        } else if (path != null) {
                            // Any other non-null path is rejected with a dialog shown on the
                            // lifecycle scope's main dispatcher. There is no finish call here, so
                            // the activity stays beneath the dialog.
                            lifecycleScope.launch {
                                showMessageDialog(
                                    this@MPlusSchemeServiceActivity,
                                    getString(R.string.invalid_scheme)
                                )
                            }
                        }
                    }

                    else -> {
                        when {
                            // This inner when has no else: the first matching case runs, and an
                            // unmatched URI is simply closed by the finish below. Because the
                            // check uses contains, "/qr" anywhere in the path matches, e.g.
                            // "/login/qr".
                            uri.path?.contains(SCHEME_PATH_QR) == true -> {
                                val newIntent = Intent(this@MPlusSchemeServiceActivity, MessagePlus::class.java)
                                newIntent.setPackage(packageName)
                                val bundle = Bundle()
                                bundle.putParcelable("qrCodeLogin", uri)
                                newIntent.putExtras(bundle)
                                newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                this@MPlusSchemeServiceActivity.startActivity(newIntent)
                                this@MPlusSchemeServiceActivity.overridePendingTransition(
                                    android.R.anim.slide_in_left,
                                    android.R.anim.slide_out_right
                                )
                            }

                            uri.toString().startsWith(SCHEME_COMMAND_ADD_CELEBRITY) -> {
                                openAddCelebrity(uri)
                            }

                            // On either resource host, the add-celebrity flow opens only for a
                            // path starting with /a/; other paths on those hosts just reach the
                            // finish below.
                            uri.host == getString(R.string.service_circle_host) || uri.host == getString(R.string.club_host) -> {
                                if (uri.path?.startsWith(SCHEME_COMMAND_ADD_CELEBRITY_SHORT) == true)
                                    openAddCelebrity(uri)
                            }
                        }
                        // Runs after every inner case, including no match, because neither the QR
                        // case nor openAddCelebrity finishes the activity itself.
                        finish()
                    }
                }
            } else {
                // Routing isn't allowed yet, so MessagePlus is opened with no URI and no extras,
                // and the link itself is dropped.
                val newIntent = Intent(this@MPlusSchemeServiceActivity, MessagePlus::class.java)
                newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this@MPlusSchemeServiceActivity.startActivity(newIntent)
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Hands the whole URI to MessagePlus under "webAddCelebrity". It does not call finish, so
     * callers must close the activity afterwards.
     */
    fun openAddCelebrity(uri: Uri) {
        val newIntent = Intent(this@MPlusSchemeServiceActivity, MessagePlus::class.java)
        newIntent.setPackage(packageName)
        // add celebrity
        val bundle = Bundle()
        bundle.putParcelable("webAddCelebrity", uri)
        newIntent.putExtras(bundle)
        newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        this@MPlusSchemeServiceActivity.startActivity(newIntent)
        this@MPlusSchemeServiceActivity.overridePendingTransition(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )
    }

    /**
     * Builds a MessagePlus intent whose extras are filled by putConferenceExtras from the scheme
     * string, with null as the third argument. Like openAddCelebrity, it leaves finishing to the
     * caller.
     */
    internal fun conferenceByScheme(scheme: String) {
        val newIntent = Intent(this@MPlusSchemeServiceActivity, MessagePlus::class.java)
        newIntent.setPackage(packageName)
        putConferenceExtras(newIntent, scheme, null)
        newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        this@MPlusSchemeServiceActivity.startActivity(newIntent)
        this@MPlusSchemeServiceActivity.overridePendingTransition(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )
    }

    companion object {
        /**
         * Matched against the start of the full URI string, not against the host or path.
         */
        const val SCHEME_COMMAND_ADD_CELEBRITY = "addCelebrity"
        /**
         * Matched with contains anywhere in the URI's path.
         */
        const val SCHEME_PATH_QR = "/qr"
        /**
         * Matched as a prefix of the URI's path: the short link https://<host>/a/<account id>.
         */
        const val SCHEME_COMMAND_ADD_CELEBRITY_SHORT = "/a/"
    }

    /**
     * Conference API Callback
     * Will register on onStart and unregister on onStop
     */
    private val conferenceApiCallback = object : ConferenceApiCallback {
        // Only logged; nothing is launched at this stage.
        override fun startWebRtc(parameter: ConferenceParameter) {
            LogUtil.debug("startWebRtc $parameter")
        }

        override fun createWebRtcSuccess(userId: String, parameter: ConferenceParameter) {
            LogUtil.debug("startWebRtc $userId $parameter")
            // Hops to Main so the join runs on the main thread, whatever thread this callback
            // arrives on; the parameter returned by the API is what gets joined.
            lifecycleScope.launch(Dispatchers.Main) {
                launchInsuranceWebview(
                    this@MPlusSchemeServiceActivity,
                    parameter
                )
            }
        }

        // Only the message text is shown; the error code is ignored.
        override fun operationFail(code: String, text: String) {
            lifecycleScope.launch(Dispatchers.Main) {
                showMessageDialog(this@MPlusSchemeServiceActivity, text)
            }
        }

        override fun operationSuccess() {
            // nothing to do on success
        }
    }

    /** A notice whose confirm button closes this activity. */
    private fun showMessageDialog(activity: MPlusSchemeServiceActivity, message: String) {
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
        // the positive button's DialogClickDispatcher is the only way out.
        AlertDialog.Builder(activity)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.confirm, DialogClickDispatcher(activity, 25))
            .show()
    }

    /** The conference the link asked for was created: joins it through the main screen. */
    private suspend fun launchInsuranceWebview(activity: MPlusSchemeServiceActivity, parameter: ConferenceParameter) =
        HeartbeatTask().conferenceFromScheme(parameter, activity)

    override fun onStart() {
        LogUtil.info(tagName, "onStart")
        super.onStart()
        // Paired with the unregister in onStop, so this activity listens for conference results
        // only while it is started.
        ConferenceOperationHelper.getInstance().registerConferenceApiCallback(conferenceApiCallback)
    }

    override fun onStop() {
        LogUtil.info(tagName, "onStop")
        super.onStop()
        ConferenceOperationHelper.getInstance().unregisterConferenceApiCallback(conferenceApiCallback)
    }


}
