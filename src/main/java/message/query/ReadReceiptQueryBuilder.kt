/*
 * Builds a read receipt query: the base sender and recipient fields with alternateFrom off, then
 * timestamp, seq=read, an optional reset flag, the query extras and fans.
 */
package message.query

import app.chat.image.TcpObject
import app.util.AppUtils
import extras.QueryAppender

class ReadReceiptQueryBuilder(val tcpObject3: TcpObject, val resetSeq: Boolean) : BaseQueryBuilder(tcpObject3, false) {

    override fun buildQuery(): String {
        val stringBuilder = StringBuilder(super.buildQuery())
        // The timestamp is read at call time, so each build gives a new value.
        stringBuilder.append("&timestamp=").append(AppUtils.getCurrentEpochSeconds())
        stringBuilder.append("&seq=read")
        if (resetSeq) {
            stringBuilder.append("&reset=1")
        }
        QueryAppender.appendExtras(tcpObject3.queryExtras, stringBuilder)
        if (!AppUtils.isBlank(tcpObject3.fans)) {
            stringBuilder.append("&fans=").append(tcpObject3.fans)
        }
        return stringBuilder.toString()
    }
}
