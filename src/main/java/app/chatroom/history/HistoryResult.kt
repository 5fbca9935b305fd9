package app.chatroom.history

/**
 * The outcome of one server request run for a screen: HistorySuccess or HistoryError.
 */
sealed interface HistoryResult
