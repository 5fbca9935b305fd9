package app.chatroom.history

import android.content.Context
import com.google.gson.Gson
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.EnterprisePreferences

/**
 * The Cloud PBX (XSI) server the enterprise call settings are read from and written to, the
 * account a request is made for, and the Gson that reads and writes its JSON.
 */
object ApiRequestHelper {

    @JvmField
    val gson = Gson()

    /** The Cloud PBX server of this environment ("talrenor.server" points it at this machine). */
    @JvmStatic
    fun getLandingUrl(): String = ServerUrls.local("https://" + ServerUrls.cloudpbxHosts[ServerUrls.environment])

    @JvmStatic
    fun getCpbxServerUrl(): String = getLandingUrl()

    @JvmStatic
    fun getBaseUrl(): String = getLandingUrl()

    /** The Cloud PBX account of an enterprise user, as stored when the account was set up. */
    @JvmStatic
    fun getUserId(context: Context, enterpriseUserId: String?): String? =
        EnterprisePreferences.getInstance(context).getCpbxAccount(enterpriseUserId)

    @JvmStatic
    fun getUserName(context: Context, enterpriseUserId: String?): String? = getUserId(context, enterpriseUserId)

    @JvmStatic
    fun getCpbxUserId(context: Context, enterpriseUserId: String?): String? = getUserId(context, enterpriseUserId)
}
