package extras

/**
 * Carries a message's extra query parameters (the "&name=value" pairs MessageParser kept in
 * TcpObject.extra) over into a query being built.
 */
object QueryAppender {

    @JvmStatic
    fun appendExtras(extras: String?, builder: StringBuilder) {
        if (!extras.isNullOrEmpty()) {
            builder.append(extras)
        }
    }
}
