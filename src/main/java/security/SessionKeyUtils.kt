package security

import com.ixvinix.talrenor.global.component.ServerUrls
import crypto.StringUtils

/**
 * Signs requests that the app sends for a room run by a manager or service-circle account, which
 * have no session of their own: the key is made from the account id, the request's timestamp and
 * the API key (setting talrenor.key.api), so the server can check it.
 */
object SessionKeyUtils {

    @JvmStatic
    fun generateSessionKey(accountId: String?, timestamp: String): String =
        StringUtils.hash((accountId ?: "") + timestamp + ServerUrls.apiKey)

    /** A header value sent encrypted, as the other encrypted request values are. */
    @JvmStatic
    fun encryptValue(text: String?): String? = StringUtils.encryptValue(text)
}
