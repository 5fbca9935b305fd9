/*
 * A failure variant of AccountSettingResult whose string form shows only the message.
 */
package app.chatroom.history

/**
 * 帶有錯誤訊息的結果。
 */
data class ErrorResult(val message: String) : AccountSettingResult<Nothing>() {
    override fun toString(): String = "Error(msg=$message)"
}
