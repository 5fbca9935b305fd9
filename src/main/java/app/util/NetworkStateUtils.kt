/*
 * Reads connectivity state from Android system services and stores the results in shared
 * DynamicData fields. refreshNetworkState writes the active transport's name, code and signal
 * level. getSignalLevel branches on DynamicData.networkType, so it gives a current answer only
 * after that field has been set, which refreshNetworkState does just before calling it.
 * getPublicIp keeps the public address in DynamicData.publicIP and queries the listed services in
 * order until one returns a dotted-quad address.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.telephony.TelephonyManager
import com.ixvinix.talrenor.global.component.DynamicData
import org.jsoup.Jsoup
import com.ixvinix.talrenor.global.component.ServerUrls
import java.util.regex.Pattern

object NetworkStateUtils {
    /**
     * These URLs are tried in array order, and the first one whose body holds an address wins.
     */
    val publicIpUrls = arrayOf("https://icanhazip.com/", "https://api.ipify.org")
    /**
     * The pattern matches four dot-separated runs of one to three digits and does not check that
     * each part is 255 or less.
     */
    val ipPattern = Pattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})")

    /**
     * Returns true only when an active network reports capabilities. With no ConnectivityManager
     * or no active network, DynamicData is left untouched and false is returned. Any exception
     * also gives false.
     */
    fun refreshNetworkState(context: Context): Boolean {
        return try {
            var connected = false
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let { cm ->
                cm.activeNetwork?.let { activeNetwork ->
                    val nc = cm.getNetworkCapabilities(activeNetwork)
                    if (nc != null) {
                        // 核心計算：更新全局空間
                        DynamicData.isNetworkOK = true

                        // Wi-Fi is checked before cellular and VPN, so a network that reports both
                        // Wi-Fi and VPN transports is named "WIFI".
                        val typeName = when {
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "VPN"
                            else -> "OTHER"
                        }

                        // The checks run in the same order as the name, so code and name always
                        // agree; 99 stands in for any other transport.
                        val typeCode = when {
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkCapabilities.TRANSPORT_WIFI
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkCapabilities.TRANSPORT_CELLULAR
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> NetworkCapabilities.TRANSPORT_VPN
                            else -> 99
                        }

                        DynamicData.networkTypeName = typeName
                        DynamicData.networkType = typeCode
                        // This runs after networkType is assigned, so getSignalLevel branches on
                        // the new transport.
                        DynamicData.networkStrengthLevel = getSignalLevel(context)
                        connected = true
                    } else {
                        // A network without capabilities clears the state but still returns false.
                        DynamicData.isNetworkOK = false
                        DynamicData.networkTypeName = null
                        DynamicData.networkType = -1
                        DynamicData.networkStrengthLevel = 0
                    }
                }
            }
            connected
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 純訊號探測：屬於 Wi-Fi 與蜂巢式網路訊號的底層物理資訊獲取
     */
    fun getSignalLevel(context: Context): Int {
        return try {
            when (DynamicData.networkType) {
                NetworkCapabilities.TRANSPORT_WIFI -> {
                    val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    // With 100 levels the Wi-Fi result falls in 0..99, while the cellular branch
                    // returns the telephony level, usually 0..4, so the two scales differ.
                    wm.connectionInfo?.let { WifiManager.calculateSignalLevel(it.rssi, 100) } ?: 0
                }
                NetworkCapabilities.TRANSPORT_CELLULAR -> {
                    (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.signalStrength?.level ?: 0
                }
                else -> 0
            }
        } catch (e: Exception) { 0 }
    }

    fun getPublicIp(): String? {
        // A cached non-empty address is returned without any network call.
        if (!TextUtils.isEmpty(DynamicData.publicIP)) return DynamicData.publicIP

        for (i in publicIpUrls.indices) {
            try {
                // Each service gets a 3000 ms timeout, and ignoreContentType lets plain-text
                // bodies through.
                val response = Jsoup.connect(ServerUrls.local(publicIpUrls[i])).timeout(3000).ignoreContentType(true).execute().body()
                if (!TextUtils.isEmpty(response)) {
                    val matcher = ipPattern.matcher(response)
                    if (matcher.find()) {
                        DynamicData.publicIP = matcher.group(1)
                        if (!TextUtils.isEmpty(DynamicData.publicIP)) break
                    }
                }
            } catch (e: Exception) { }
        }
        // If every service fails, this returns whatever publicIP held before, possibly null or
        // empty.
        return DynamicData.publicIP
    }
}
