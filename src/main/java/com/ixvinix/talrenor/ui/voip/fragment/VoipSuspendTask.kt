/*
 * Bundles five separate suspend jobs behind one class. Each public constructor stores a task id, a
 * flag and two untyped arguments, and run() picks the matching private method by id; that method
 * casts the arguments back to their real types. The jobs refresh an unread voice-message count,
 * attach a conference peer to an idle renderer, sync friends, post an attendance-visibility
 * setting, and fetch profile QR content. Only the QR job returns real data; the others return
 * Unit.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.view.View
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.friend.component.SyncFriendHelper
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileFragmentViewModel
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileQRCodeViewModel
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceViewRenderer
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import app.chatroom.history.AccountSettingResult
import app.chatroom.history.QrCodeApi
import app.chatroom.history.QueryMode
import app.chatroom.history.Success
import org.json.JSONObject
import crypto.StringUtils

/**
 * The two arguments hold different types for each task id, and the constructors fill them in
 * differing orders, so each run method's casts must match the constructor that set its id.
 */
class VoipSuspendTask private constructor(
    private val taskId: Int,                    // selects the block that run() executes
    private val flag: Boolean,
    private var secondaryArg: Any?,
    private val primaryArg: Any?
) {
    constructor(fragment: CloudPbxAccountSettingFragment, context: Context, flag: Boolean) :
        this(0, flag, fragment, context)

    constructor(fragment: InsuranceConferenceFragment, flag: Boolean, info: PeerInfo?) :
        this(2, flag, fragment, info)

    constructor(context: Context?, dispatcherProvider: DispatcherProvider, flag: Boolean) :
        this(3, flag, dispatcherProvider, context)

    constructor(context: Context, flag: Boolean, model: ProfileFragmentViewModel) :
        this(4, flag, model, context)

    constructor(model: ProfileQRCodeViewModel, s: String, flag: Boolean) :
        this(5, flag, s, model)

    /**
     * Any id other than 0, 2, 3 or 4 goes to the QR task, so id 5 and any unknown id behave the
     * same.
     */
    suspend fun run(scope: CoroutineScope): Any? = when (taskId) {
        0 -> runAccountSetting()
        2 -> runConferenceInfo()
        3 -> runSyncFriends()
        4 -> runAppSettingSync()
        else -> runProfileUrl()
    }

    private suspend fun runAccountSetting(): Any? {
        val fragment = secondaryArg as CloudPbxAccountSettingFragment
        val ctx = primaryArg as android.content.Context
        // Only a Success result updates the count, and its payload must be a non-null Int or the
        // cast fails.
        when (val result: AccountSettingResult<*> = fragment.getNewVoiceMessageCount(ctx)) {
            is Success<*> -> {
                fragment.setVoiceMessageUnreadCount(flag, result.data as Int)
            }
            else -> {}
        }
        return Unit
    }

    private suspend fun runConferenceInfo(): Any? {
        val nobody = primaryArg as PeerInfo?
        val fragment = secondaryArg as InsuranceConferenceFragment
        val viewRenderer: ConferenceViewRenderer? = fragment.getIdleViewRender(
            flag
        )
        // Without an idle renderer the peer gets no view, but the join announcement below can
        // still play.
        if (viewRenderer != null) {
            fragment.conferenceManager.setMainRemoteViewRenderer(viewRenderer.getViewRenderer())
            fragment.updatePeerUI(nobody, viewRenderer)
            viewRenderer.setVisibility(View.VISIBLE)
            if (nobody != null && nobody.isShare) fragment.startShareScreenMode(nobody)
        }
        // Screen-sharing peers and a null peer skip the join announcement; it also plays only when
        // a nickname is found for the conference's user id.
        if (nobody != null && !nobody.isShare) {
            nobody.getNickName(fragment.conferenceParameter.eaUserId)?.let { nick ->
                fragment.playJoinMember(
                    nick
                )
            }
        }
        return Unit
    }

    private suspend fun runSyncFriends(): Any? {
        val context = primaryArg as android.content.Context
        val scope = secondaryArg as DispatcherProvider
        val mobile = flag
        SyncFriendHelper(context, scope, mobile).execute()
        return Unit
    }

    private suspend fun runAppSettingSync(): Any? {
        val fragment = secondaryArg as ProfileFragmentViewModel
        val visible = flag
        val url = "${ServerUrls.getBaseUrl()}AppSettingSync"
        val params = JSONObject().apply {
            put("userid", AppPreferences2.getUserId())
            put("lang", AppPreferences2.getLanguage())
            // The flag is sent as the string Y when true and N when false.
            put("enableShowEaAttendance", if (visible) "Y" else "N")
        }
        val response = HttpProcessor.postJson(
            url, StringUtils.encode(params.toString()), 1
        ).takeUnless { TextUtils.isEmpty(it) }
        try {
            response?.let {
                val cause = JSONObject(it).optString("cause")
                // The preference is saved only when cause parses to 0. A missing cause gives
                // optString's empty default, and parsing that throws into the empty catch, so
                // nothing is saved.
                if (Integer.parseInt(cause) == 0) {
                    val editor: SharedPreferences.Editor = AppPreferences2.sharedPreferences.edit()
                    editor.putBoolean("IS_SHOW_HR_ATTENDANCE", visible)
                    editor.apply()
                }
            }
        } catch (e: Exception) {
        }
        // This emit runs whether or not the preference was saved, so observers are told the
        // request finished even when it failed.
        fragment._showHrAttendanceResult.emit(null)
        return Unit
    }

    private suspend fun runProfileUrl(): Any? {
        val qrCodeViewModel = primaryArg as ProfileQRCodeViewModel
        val s = secondaryArg as String
        val reset = flag

        // With reset, the fresh code's content is returned, or null if the fetch gives none.
        // Without reset, the user's own code is queried first, and getProfileUrl is the fallback
        // only when that query yields no content.
        if (reset) {
            return QrCodeApi.fetchQrCode(
                s,
                QueryMode.RESET,
                null
            )?.content
        } else {
            QrCodeApi.fetchQrCode(
                s,
                QueryMode.QUERY_MYSELF,
                null
            )?.content?.let { return it }
            return qrCodeViewModel.getProfileUrl(s, true)
        }
    }
}
