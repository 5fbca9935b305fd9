package packet

/**
 * The framing of the chat connection (TcpWorker reads it back): a 5-byte header holding the
 * payload length as five digits, each shifted left by 3 bits, then the payload, each byte XORed
 * with header byte (i mod 5) and chained by XOR with the encoded byte before it.
 */
object ListUtils {

    /** The header of a payload of size bytes: 10000s digit first (it may reach 15), ones last. */
    @JvmStatic
    fun buildHeader(size: Int): ByteArray {
        val digits = intArrayOf(size / 10000, size / 1000 % 10, size / 100 % 10, size / 10 % 10, size % 10)
        return ByteArray(5) { ((digits[it] and 15) shl 3).toByte() }
    }

    /** Encodes payload into out (at least as long) under header; returns the number of bytes. */
    @JvmStatic
    fun encode(payload: ByteArray, out: ByteArray, header: ByteArray): Int {
        var previous = 0
        for (i in payload.indices) {
            val masked = (payload[i].toInt() and 0xFF) xor (header[i % 5].toInt() and 0xFF)
            val encoded = if (i == 0) masked else masked xor previous
            out[i] = encoded.toByte()
            previous = encoded
        }
        return payload.size
    }
}
