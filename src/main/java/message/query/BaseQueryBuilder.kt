/*
 * Extends the shared query with sender, recipient and optional group and channel parameters;
 * subclasses call this buildQuery first and append their own keys after it.
 */
package message.query

import app.chat.image.TcpObject
import app.util.AppUtils
import com.ixvinix.talrenor.preference.AppPreferences2
import util.ListUtils
import network.BundleResponseBase

abstract class BaseQueryBuilder(val tcpObject: TcpObject, val alternateFrom: Boolean) : BundleResponseBase(tcpObject) {

    override fun buildQuery(): String {
        val stringBuilder = StringBuilder(super.buildQuery())
        // The from value has three sources checked in order: with alternateFrom set it repeats the
        // recipient, so to=B gives &from=B&to=B; otherwise fromId is used only while no device UID
        // is stored.
        if (alternateFrom) {
            stringBuilder.append("&from=").append(tcpObject.to)
        } else if (AppPreferences2.getDeviceUid().isNullOrEmpty()) {
            stringBuilder.append("&from=").append(tcpObject.fromId)
        } else {
            stringBuilder.append("&from=").append(ListUtils.getFallbackSender())
        }
        stringBuilder.append("&to=").append(tcpObject.to)
        if (!AppUtils.isBlank(tcpObject.groupId)) {
            stringBuilder.append("&groupid=").append(tcpObject.groupId)
        }
        if (!AppUtils.isBlank(tcpObject.extraSix)) {
            stringBuilder.append("&fromea=").append(tcpObject.extraSix)
        }
        if (!AppUtils.isBlank(tcpObject.channelId)) {
            stringBuilder.append("&joinea=").append(tcpObject.channelId)
        }
        return stringBuilder.toString()
    }
}
