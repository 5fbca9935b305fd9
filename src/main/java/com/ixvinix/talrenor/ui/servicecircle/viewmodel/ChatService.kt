package com.ixvinix.talrenor.ui.servicecircle.viewmodel

import android.content.Context
import app.account.AccountLoadListener
import app.account.ChatRoomManager
import app.util.AppUtils
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences
import crypto.encrypt
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The service circle's side of the fans screens: the follow link, the URL that, opened by anyone,
 * makes them a fan of the account (CelebrityLink, reply {"result": "00", "url": ...}), and the
 * account's fans chat rooms.
 */
class ChatService private constructor(private val context: Context) {

    fun getFollowLink(celebrityId: String): FansCatchFragmentViewModel.QueryLinkResult {
        if (!AppUtils.isNetworkAvailable(context)) {
            return FansCatchFragmentViewModel.QueryLinkResult.NoNetwork
        }
        return try {
            val jsonObject = JSONObject()
            jsonObject.put("userId", AppPreferences.getUserId())
            jsonObject.put("celebrityUid", celebrityId)
            jsonObject.put("lang", AppPreferences.getLanguage())
            val response = JSONObject(HttpProcessor.postJson(ServerUrls.getBaseUrl() + "CelebrityLink", jsonObject.toString().encrypt(), 1))
            val url = response.optString("url")
            if (response.optString("result") == ServiceCircleApiProcessor.RESULT_CODE_SUCCESS && url.isNotEmpty()) {
                FansCatchFragmentViewModel.QueryLinkResult.Success(url)
            } else {
                FansCatchFragmentViewModel.QueryLinkResult.Fail(response.optString("text").ifEmpty { null })
            }
        } catch (e: Exception) {
            FansCatchFragmentViewModel.QueryLinkResult.Fail()
        }
    }

    /**
     * Hands the account's fans chat rooms, with their members' names, to the listener (onLoad,
     * then onComplete); the lists hold ChatRoom items.
     */
    fun accountRegisterLoadListener(celebrityUserId: String, listener: AccountLoadListener) {
        val rooms = ChatRoomManager.getInstance().getFansChatRooms2(context, false, celebrityUserId, null)
        rooms.forEach { it.loadMemberNames(context) }
        @Suppress("UNCHECKED_CAST")
        val list = rooms as List<String>
        listener.onLoad(list)
        listener.onComplete(list)
    }

    companion object {
        fun instance(context: Context) = ChatService(context.applicationContext)

        /** With the context gone, the service works on the application's. */
        fun instance(contextRef: WeakReference<Context>) =
            instance(contextRef.get() ?: com.ixvinix.talrenor.MPlusApplication.instance)
    }
}
