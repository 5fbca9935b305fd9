/*
 * Adds only the current epoch seconds as timestamp to the shared query, read each time buildQuery
 * runs.
 */
package message.query

import app.chat.image.TcpObject
import app.util.AppUtils
import network.BundleResponseBase

class TimestampQueryBuilder(`object`: TcpObject) : BundleResponseBase(`object`) {

    override fun buildQuery(): String {
        return StringBuilder(super.buildQuery())
                .append("&timestamp=").append(AppUtils.getCurrentEpochSeconds()).toString()
    }
}
