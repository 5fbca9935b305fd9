/*
 * Most helpers only forward to CommonUtils2, AppUtils or MessageManager, so their behaviour lives
 * there. The one with logic of its own is updateNetworkStatus, which reads the active network's
 * capabilities and writes three fields of DynamicData. The @JvmStatic marks let Java callers call
 * each helper as a static method.
 */
package com.ixvinix.talrenor.util

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.TextUtils
import android.webkit.SslErrorHandler
import androidx.fragment.app.FragmentManager
import app.chat.image.MessageManager
import app.util.AppUtils
import app.util.CommonUtils2
import com.ixvinix.talrenor.global.component.DynamicData

/** Helpers of the registration screens and the network monitor. */
object CommonUtil {

    @JvmStatic
    fun isNullOrEmpty(text: String?): Boolean = TextUtils.isEmpty(text)

    @JvmStatic
    fun popFragment(manager: FragmentManager?) {
        // A null manager is ignored instead of being passed on.
        if (manager != null) CommonUtils2.popBackStack(manager)
    }

    @JvmStatic
    fun handleSslError(context: Context, handler: SslErrorHandler) = CommonUtils2.showSslWarning(context, handler)

    /**
     * Two overloads: the time arrives as text here and as a Long in the next one.
     */
    @JvmStatic
    fun formatTime(res: Resources, time: String?, mode: Int, type: Int): String = CommonUtils2.formatPresenceTime(res, time, mode, type)

    @JvmStatic
    fun formatTime(res: Resources, time: Long, mode: Int, type: Int): String = CommonUtils2.formatPresenceTime(res, time, mode, type)

    @JvmStatic
    fun restartApp(context: Context) = CommonUtils2.restartApp(context)

    /** Records the current network in DynamicData: whether it is up, its type and type name. */
    @JvmStatic
    fun updateNetworkStatus(context: Context) {
        // A missing service, no active network or unknown capabilities all leave capabilities
        // null.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val capabilities = manager?.activeNetwork?.let { manager.getNetworkCapabilities(it) }
        // Up only with the internet capability, so a Wi-Fi link without it gives isNetworkOK false
        // while the type is still TYPE_WIFI.
        DynamicData.isNetworkOK = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        when {
            capabilities == null -> {
                DynamicData.networkType = -1
                DynamicData.networkTypeName = null
            }
            // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports counts
            // as WIFI.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                DynamicData.networkType = ConnectivityManager.TYPE_WIFI
                DynamicData.networkTypeName = "WIFI"
            }
            else -> {
                DynamicData.networkType = ConnectivityManager.TYPE_MOBILE
                DynamicData.networkTypeName = "MOBILE"
            }
        }
    }

    /** Whether messages sent earlier still wait for the server's result. */
    @JvmStatic
    fun isSendingInProgress(context: Context): Boolean = MessageManager.getInstance().pendingMessages.isNotEmpty()

    /** Tells the screens about a status (the "FriendsListMPlus" broadcast of type messageType). */
    @JvmStatic
    fun reportStatus(context: Context, flag: Boolean, messageType: Int, msg: String?) = AppUtils.sendEvent(context, messageType, msg, flag)
}
