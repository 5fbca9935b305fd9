package network

import app.chat.image.TcpObject
import org.w3c.dom.Element

/**
 * Base of the message queries: the body starts with the message kind and its id
 * ("@chat?id=..."), which MessageParser reads back (setMessageType, extractId); each builder
 * appends its own parameters after it.
 *
 * The gift shop's XML reply parsers (gift.update) share this base under the shrinker's class id:
 * they have no message, keep their parsed reply in bundle and read element texts through
 * getElementText. The named query modes (QueryMode) keep their name in value.
 */
abstract class BundleResponseBase(private val message: TcpObject?) {

    /** The parsed reply (an android.os.Bundle) of a gift parser. */
    @JvmField
    var bundle: Any? = null

    /** The name of a query mode, sent as the action of the QR code query. */
    @JvmField
    var value: Any? = null

    constructor(classId: Int) : this(null as TcpObject?)

    constructor(value: Any?, classId: Int) : this(null as TcpObject?) {
        this.value = value
    }

    open fun buildQuery(): String = message!!.chatType + "id=" + message.messageId

    companion object {
        /** The text of element; null for a missing element or one without content. */
        @JvmStatic
        fun getElementText(element: Element?): String? {
            if (element == null || element.firstChild == null) {
                return null
            }
            return element.textContent
        }
    }
}
