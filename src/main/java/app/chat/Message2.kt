/*
 * Models one chat message as constructor-supplied fields plus a few values set later: tags,
 * duration text and retry count. Its natural ordering puts failed messages last and sorts the rest
 * by time, then by transaction id. Its identity is the pair of transaction id and chat room id.
 * The tag map is read and replaced only while holding its lock. durationText is derived from the
 * attachment size by updateDurationText, which resetRetry also runs.
 */
package app.chat

import collection.LockedMap
import com.ixvinix.talrenor.global.component.LogUtil
import app.util.AppUtils

class Message2(
    @JvmField val txId: String?,
    @JvmField var type: String?,
    @JvmField var status: String?,
    @JvmField val fromId: String?,
    @JvmField var clientKey: String?,
    @JvmField var text: String?,
    @JvmField val chatRoomId: String?,
    @JvmField val creator: String?,
    @JvmField var toCount: Int,
    @JvmField var stickerRunOnce: Boolean,
    @JvmField val couponId: String?,
    @JvmField val promoteText: String?,
    @JvmField val promoteSet: String?,
    @JvmField val oriMsgTxId: String?,
    @JvmField val qnrMessageId: String?,
    @JvmField val tagMap: String?,
    @JvmField val binaryField: BinaryField,
    @JvmField val timeField: RoomFlagUpdate,
    @JvmField val mediaField: MessageAttachment,
    @JvmField val celebrityField: CelebrityField
) : Comparable<Message2> {

    @JvmField var remark: String? = null
    /** The text with its tags turned into names, as the chat room last showed it. */
    @JvmField var taggedContent: String? = null
    /**
     * Retry budget; resetRetry puts it back to 3.
     */
    @JvmField var retryCount = 3
    /**
     * joinTags and replaceTags both synchronize on this holder's lock before touching its map.
     */
    @JvmField val tagHolder = LockedMap<String, String>(2)
    @JvmField val displayToIds = StringBuffer()

    init {
        LogUtil.dateFormat
    }

    fun compareMessages(other: Message2): Int {
        val myTime = timeField
        try {
            val isError = "@error?" == status
            // two failed messages are ordered by transaction id only
            if (isError && "@error?" == other.status) {
                // Equal txIds give 0, so two failed messages with the same txId compare as equal.
                val errResult = txId!!.compareTo(other.txId!!)
                if (errResult > 0) return 1
                if (errResult < 0) return -1
                return 0
            }
            if (isError) return 1
            val otherTime = other.timeField
            if ("@error?" == other.status) {
                return -1
            }
            // With both times blank, differing txIds decide here. Equal txIds fall through, and
            // the later checks then return 0.
            if (AppUtils.isBlank(myTime.time) && AppUtils.isBlank(otherTime.time)) {
                val idResult = txId!!.compareTo(other.txId!!)
                if (idResult > 0) return 1
                if (idResult < 0) return -1
            }
            // A message without a time sorts after one that has a time.
            if (AppUtils.isBlank(myTime.time) && !AppUtils.isBlank(otherTime.time)) return 1
            if (!AppUtils.isBlank(myTime.time) && AppUtils.isBlank(otherTime.time)) return -1
            // Times are compared as strings, character by character, so "09" sorts before "10",
            // but "9" sorts after "10".
            val timeResult = myTime.time.compareTo(otherTime.time)
            if (timeResult > 0) return 1
            if (timeResult < 0) return -1
            val txResult = txId!!.compareTo(other.txId!!)
            if (txResult > 0) return 1
            if (txResult < 0) return -1
            return 0
        } catch (e: Exception) {
            // Any exception, such as a null txId reaching !!, makes the pair compare as equal.
            return 0
        }
    }

    /**
     * Builds "key":"value" pairs joined by "@", in the map's iteration order. In values, a newline
     * becomes a literal backslash-n and a double quote becomes a single quote. For example,
     * {u1=Ann, u2=Bo "B"} gives "u1":"Ann"@"u2":"Bo 'B'". Keys are not escaped.
     */
    fun joinTags(): String {
        return synchronized(tagHolder.lock) {
            tagHolder.map.entries.joinToString(
                separator = "@",
                transform = { (k, v) ->
                    "\"$k\":\"${v.replace("\n", "\\n").replace("\"", "'")}\""
                }
            )
        }
    }

    @JvmField var durationText: String? = null

    override fun compareTo(other: Message2): Int = this.compareMessages(other)

    /**
     * Equal only when both txId and chatRoomId are non-null and match. A message with either one
     * null is unequal to every message, itself included.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Message2) {
            return false
        } else if (txId != null && other.txId != null && txId == other.txId && chatRoomId != null && other.chatRoomId != null && chatRoomId == other.chatRoomId) {
            return true
        } else {
            return false
        }
    }

    /**
     * Hash uses txId and chatRoomId, the same fields that equals checks.
     */
    override fun hashCode(): Int {
        // Returns 0 when either field is null. Because the ids are concatenated, txId "ab" with
        // room "c" hashes the same as "a" with "bc", though equals tells them apart.
        return if (txId != null && chatRoomId != null) (txId + chatRoomId).hashCode() else 0
    }

    override fun toString(): String {
        return "Msg{" +
                "txId='" + txId + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", chatRoomId='" + chatRoomId + '\'' +
                ", tagMap='" + tagMap + '\'' +
                ", text='" + text + '\'' +
                ", fromId='" + fromId + '\'' +
                ", displayToId=" + displayToIds +
                ", toCount=" + toCount +
                ", creator='" + creator + '\'' +
                ", oriMsgTxId='" + oriMsgTxId + '\'' +
                ", qnrMessageId='" + qnrMessageId + '\'' +
                ", isStickerRunOnce='" + stickerRunOnce + '\'' +
                ", couponId='" + couponId + '\'' +
                ", promoteSet='" + promoteSet + '\'' +
                ", promoteText='" + promoteText + '\'' +
                ", binaryField='" + binaryField + '\'' +
                ", timeField='" + timeField + '\'' +
                ", mediaField='" + mediaField + '\'' +
                ", celebrityField='" + celebrityField + '\'' +
                '}'
    }

    // Java-style reads used by the chat room's view processors
    fun getTxId(): String? = txId
    fun getType(): String? = type
    fun getStatus(): String? = status
    fun getClientKey(): String? = clientKey
    fun getText(): String? = text
    fun getTagMap(): String? = tagMap
    fun getTimeField(): RoomFlagUpdate = timeField
    /**
     * Read straight from timeField; no copy is kept on the message.
     */
    val toId: String? get() = timeField.toId
    fun getBinaryField(): BinaryField = binaryField
    fun getMediaField(): MessageAttachment = mediaField

    /**
     * True for any non-blank isLetter except "N": "Y" gives true, while "" and "N" give false.
     */
    fun isBinaryAvailable(): Boolean {
        val queryField = binaryField
        var isAvailable = false
        if (!AppUtils.isBlank(queryField.isLetter) && queryField.isLetter != "N") {
            isAvailable = true
        }
        return isAvailable
    }

    val isRecall: Boolean
        get() {
            return "@recall" == this.type
        }

    /** Sent as a secured (watermarked) file. */
    val isSecurity: Boolean
        get() = binaryField.isSecurity

    /**
     * Clears and refills under the lock, so joinTags, which takes the same lock, sees either the
     * old entries or the new ones, never a half-filled map.
     */
    fun replaceTags(replacementMap: LinkedHashMap<String, String>) {
        val holder = this.tagHolder
        synchronized(holder.lock) {
            tagHolder.map.clear()
            tagHolder.map.putAll(replacementMap)
        }
    }

    /**
     * Formats m:ss from mediaField.fileSize divided by 1900 with integer division. For example,
     * 250000 gives 131 seconds, which is "2:11", and 9500 gives 5 seconds, which is "0:05".
     */
    fun updateDurationText() {
        val duration = mediaField.fileSize
        // A size of zero is formatted directly as "0:00".
        if (duration == 0) {
            durationText = "0:00"
        } else {
            val seconds = (duration / 1900)
            val minutes = seconds.div(60).toString()
            val remainingSeconds = (seconds % 60).toString()
            val formattedTime = minutes + ":" + (
                    if (remainingSeconds.length == 2) remainingSeconds
                    else "0$remainingSeconds"
                    )
            durationText = formattedTime
        }
    }

    /**
     * Restores the retry budget and recomputes durationText from the current attachment size.
     */
    fun resetRetry() {
        this.retryCount = 3;
        updateDurationText()
    }
}
