/*
 * Runs one of four network or parsing jobs chosen by caseIndex, using the single phoneNumber
 * string as the input for each one. Case 0 and the default pass the string to a response parser.
 * Case 2 resolves it as a host name, and case 1 asks the Sentinel endpoint for the number's fraud
 * status. The result comes back as Any?, so callers must cast it to the type their case returns.
 */
package app.schedule

import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.HttpProcessor

import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.voip.component.DataCollection
import com.ixvinix.talrenor.ui.voip.component.SentinelApiJson
import com.ixvinix.talrenor.utils.parser.ResponseParser
import com.ixvinix.talrenor.utils.parser.ServiceCircleParser
import java.net.InetAddress
import app.chatroom.history.ApiRequestHelper
import crypto.StringUtils
import org.json.JSONObject

class NetworkCallCoroutine(
    private val caseIndex: Int,
    private val phoneNumber: String
) {
    suspend fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                return ServiceCircleParser.parseResponse(phoneNumber)
            }

            // Case 1: checkSentinelStatus()
            1 -> {
                var result: DataCollection? = null
                val url = ServerUrls.buildUrl(
                    ServerUrls.aspsUrls,
                    ""
                ) + "Sentinel/VerifyPhoneFraudStatus"
                // The request holds the user id and the number as JSON, encrypted as a whole
                // before posting. The post itself sits outside the try block, so its exceptions
                // reach the caller.
                val json = JSONObject().apply {
                    put("userid", AppPreferences2.getUserId())
                    put("msisdn", phoneNumber)
                }
                val encryptedPayload = StringUtils.encrypt(json.toString())
                val response = HttpProcessor.postJson(url, encryptedPayload, 1, 5000)

                try {
                    val sentinelApiJson =
                        ApiRequestHelper.gson.fromJson(response, SentinelApiJson::class.java)

                    // Only cause "0" counts as success and returns the data collection. Any other
                    // cause, an unparsable response or a null field is logged instead, and the
                    // method returns null.
                    if (sentinelApiJson.cause == "0") {
                        val listTag = sentinelApiJson.dataCollection?.list_tag
                        val label = sentinelApiJson.dataCollection?.label

                        AppLogger.logDetailed("Sentinel/VerifyPhoneFraudStatus", phoneNumber, null, sentinelApiJson.cause,
                            "listTag: $listTag, label: $label")
                        result = sentinelApiJson.dataCollection
                    } else {
                        AppLogger.logDetailed("Sentinel/VerifyPhoneFraudStatus", "API Error", null, sentinelApiJson.cause, sentinelApiJson.text)
                    }
                } catch (e: Exception) {
                    AppLogger.logDetailed("Sentinel/VerifyPhoneFraudStatus", "Exception", null, null, e.message)
                }

                return result
            }

            2 -> {
                // Resolves the string by name. A lookup failure throws out of invoke, since
                // nothing here catches it.
                return InetAddress.getByName(phoneNumber)
            }

            else -> {
                return ResponseParser.parseResultCode(phoneNumber)
            }
        }
    }
}
