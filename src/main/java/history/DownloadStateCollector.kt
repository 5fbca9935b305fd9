package history

/**
 * The outcome of a setting call: the server's cause (0 is success, 999998 a failed call) and its
 * text.
 */
data class DownloadStateCollector(val code: Int, val message: String?)
