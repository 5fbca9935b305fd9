package app.account

import android.content.Context
import app.action.ActionProvider
import app.sticker.util.ArraySorter
import app.chat.image.TcpObject
import app.event.ActionSink
import app.filter.SearchFilter
import files.FileUtils
import app.handler.TcpObjectHandler
import app.io.ByteData
import app.io.internal.decodeHexDigit
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.LogUtil

/**
 * kind picks the handle branch; getInstance always builds kind 0.
 */
class PendingMessageManager(val kind: Int) : ActionProvider, ActionSink, TcpObjectHandler,
    SearchFilter {
    override fun getActionName(): String {
        return "discard"
    }

    override fun matches(context: Context, name: String, w: TcpObject): Boolean {
        val isFavorite = w.isFavorite
        if (isFavorite) {
            LogUtil.dateFormat
        }
        // Matches exactly the favorite messages.
        return isFavorite
    }

    override fun handle(context: Context, w: TcpObject): Boolean {
        when (kind) {
            5 -> {
                LogUtil.dateFormat
                return try {
                    val fromId = w.fromId
                    // Only the first 8 characters are passed on; ids of 8 or fewer characters are
                    // skipped.
                    if (fromId.length > 8) {
                        var substring = fromId.substring(0, 8)
                        ChatMemberManager.getInstance().handleFromId(context, substring)
                    }
                    true
                } catch (e: Exception) {
                    e.message
                    // An exception still reports the message as handled.
                    true
                } finally {
                    LogUtil.dateFormat
                }
            }

            6 -> {
                return true
            }

            else -> {
                LogUtil.dateFormat
                val text = w.text
                val serverTime = w.serverTime
                val groupId = w.groupId
                val stickerPack = w.stickerPack
                val pageText = w.pageText
                val locationInfo = w.locationInfo
                val calleeName = w.calleeName
                // URL-encoding keeps any comma in stickerPack from adding a field; the other
                // values go in unencoded.
                w.text = "$text${w.chatType}$serverTime,$groupId," + AppUtils.urlEncode(stickerPack) +
                        ",$pageText,$locationInfo,$calleeName"
                return false
            }
        }
    }

    companion object {
        @JvmField
        var instance: PendingMessageManager? = null

        @JvmStatic
        fun getInstance(): PendingMessageManager? {
            if (instance == null) {
                synchronized(PendingMessageManager::class.java) {
                    if (PendingMessageManager.instance == null) {
                        PendingMessageManager.instance = PendingMessageManager(0)
                    }
                }
            }
            return instance
        }

        @JvmStatic
        fun encodeUtf8(string: String): ByteData {
            val data = ByteData(string.toByteArray(Charsets.UTF_8))
            data.utf8String = string  // Since we have the String form, save it as a hint.
            return data
        }

        @JvmStatic
        fun decodeHex(hex: String): ByteData {
            // Odd lengths are rejected; each pair makes one byte, high digit first: "4a" gives 74.
            if (hex.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: $hex")
            }

            val result = ByteArray(hex.length / 2)
            for (i in result.indices) {
                val d1 = decodeHexDigit(hex[i * 2]) shl 4
                val d2 = decodeHexDigit(hex[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return ByteData(result)
        }

        @JvmStatic
        fun decodeBase64(base64: String): ByteData? {
            // Ignore trailing '=' padding and whitespace from the input.
            var limit = base64.length
            while (limit > 0) {
                val c = base64[limit - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                    break
                }
                limit--
            }

            // If the input includes whitespace, this output array will be longer than necessary.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0

            var word = 0
            for (pos in 0 until limit) {
                val c = base64[pos]

                val bits = when (c) {
                    in 'A'..'Z' -> c.code - 'A'.code
                    in 'a'..'z' -> c.code  - 'a'.code + 26
                    in '0'..'9' -> c.code  - 48 + 52
                    '+', '-' -> 62
                    '/', '_' -> 63
                    '\n', '\r', ' ', '\t' -> continue
                    else -> return null
                }

                // Append this char's 6 bits to the word.
                word = word shl 6 or bits

                // For every 4 chars of input, we accumulate 24 bits of output. Emit 3 bytes.
                inCount++
                if (inCount % 4 == 0) {
                    // "TWFu" gives word 0x4D616E and bytes 0x4D, 0x61, 0x6E; toByte drops bits
                    // above the low 8.
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }

            when (inCount % 4) {
                1 -> return null // We read 1 char followed by "=====". This isn't legal.
                2 -> {
                    // We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
                    word = word shl 12
                    out[outCount++] = (word shr 16).toByte()
                }
                3 -> {
                    // We read 3 chars, followed by "=". Emit 2 bytes for 16 of those 18 bits.
                    word =  word shl 6
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                }
                else -> Unit
            }

            // If we sized our out array perfectly, we're done. Otherwise copy it into a new one.
            return when {
                // Empty or all-padding input yields empty data.
                outCount == out.size -> ByteData(out)
                else -> ByteData(out.copyOf(outCount))
            }
        }

        @JvmStatic
        fun ofBytes(bytes: ByteArray): ByteData {
            FileUtils.checkBounds(bytes.size.toLong(), 0, bytes.size)
            return ByteData(ArraySorter.copyRange(0, bytes.size, bytes))
        }
    }
}
