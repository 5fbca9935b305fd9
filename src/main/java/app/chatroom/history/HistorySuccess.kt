package app.chatroom.history

/**
 * The server accepted the request.
 */
object HistorySuccess : HistoryResult
