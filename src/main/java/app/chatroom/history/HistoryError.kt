package app.chatroom.history

/**
 * The request failed; error is the server's text, or null when it sent none.
 */
data class HistoryError(val error: String?) : HistoryResult
