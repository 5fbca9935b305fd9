/*
 * Appends one of four parameter sets to the shared query, chosen by kind: kinds 0 to 2 read fields
 * of the TcpObject held in payload, and kind 3 appends a raw string as msg. The constructor used
 * fixes both kind and payload, and buildQuery only reads them.
 */
package message.query

import app.chat.image.TcpObject
import app.util.AppUtils
import com.ixvinix.talrenor.preference.AppPreferences2
import network.BundleResponseBase

/**
 * Builds a query from a tcp object, or from a raw payload string (kind 3).
 */
class PayloadQueryBuilder: BundleResponseBase {
    /**
     * Holds either the TcpObject or the String, and buildQuery casts it according to kind.
     */
    val payload: Comparable<*>
    val kind: Int

    constructor(`object`: TcpObject, kind: Int): super(`object`) {
        this.kind = kind
        this.payload = `object`
    }

    constructor(appendPayload: String, `object`: TcpObject): super(`object`) {
        this.kind = 3
        this.payload = appendPayload
    }

    override fun buildQuery(): String {
        val stringBuilder = StringBuilder(super.buildQuery())

        return when (kind) {
        0 -> {
            stringBuilder.append("&msgid=").append((payload as TcpObject).downloadPath)
                    .append("&userid=").append(AppPreferences2.getUserId())
                    .append("&chatroomid=")
                    .append((payload as TcpObject).callerName)
                    .append("&timestamp=").append(AppUtils.getCurrentEpochSeconds()).toString()
        }
        1 -> {
            stringBuilder.append("&cause=").append((payload as TcpObject).action).toString()
        }
        2 -> {
            stringBuilder.append("&cause=").append((payload as TcpObject).action)
                    .append("&BADGECOUNT=0")
                    .append("&timestamp=").append(AppUtils.getCurrentEpochSeconds()).toString()
        }
        else -> {
            // Any kind other than 0, 1 or 2 lands here and casts payload to String, so the
            // TcpObject constructor must be given 0, 1 or 2 or this cast throws.
            stringBuilder.append("&msg=").append(payload as String).toString()
        }
    }
    }
}
