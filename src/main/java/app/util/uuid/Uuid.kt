package app.util.uuid

import callbacks.PermissionRequester
import java.io.Serializable

/**
 * A class that represents an immutable universally unique identifier (UUID).
 * A UUID represents a 128-bit value.
 */
class Uuid(
    /**
     * The most significant 64 bits of this [Uuid].
     */
    val mostSigBits: Long,
    /**
     * The least significant 64 bits of this [Uuid].
     */
    val leastSigBits: Long,
) : Comparable<Uuid>, Serializable {
    /**
     * Both halves compare as unsigned, so a half with its top bit set sorts after one without: a
     * mostSigBits of -1 is greater than 1.
     */
    override fun compareTo(other: Uuid): Int {
        if (mostSigBits != other.mostSigBits) {
            return java.lang.Long.compareUnsigned(mostSigBits, other.mostSigBits)
        }

        return java.lang.Long.compareUnsigned(leastSigBits, other.leastSigBits)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is Uuid) {
            return false
        }

        return mostSigBits == other.mostSigBits && leastSigBits == other.leastSigBits
    }

    /**
     * Equal UUIDs always hash the same. Swapping the halves gives the same hash, so Uuid(a, b) and
     * Uuid(b, a) collide.
     */
    override fun hashCode() =
        (mostSigBits xor leastSigBits).hashCode()

    override fun toString(): String {
        // 36 characters: 32 hex digits in groups of 8-4-4-4-12, with dashes at indices 8, 13, 18
        // and 23.
        val buffer = ByteArray(36)
        PermissionRequester.writeShortBytes(mostSigBits, buffer, 0, 0, 4)
        buffer[8] = '-'.code.toByte()
        PermissionRequester.writeShortBytes(mostSigBits, buffer, 9, 4, 6)
        buffer[13] = '-'.code.toByte()
        PermissionRequester.writeShortBytes(mostSigBits, buffer, 14, 6, 8)
        buffer[18] = '-'.code.toByte()
        PermissionRequester.writeShortBytes(leastSigBits, buffer, 19, 0, 2)
        buffer[23] = '-'.code.toByte()
        PermissionRequester.writeShortBytes(leastSigBits, buffer, 24, 2, 8)
        return buffer.decodeToString()
    }

    companion object {
        /**
         * A [Uuid] instance that is Nil.
         */
        @JvmField
        val NIL = Uuid(0, 0)
    }
}
