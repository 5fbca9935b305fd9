package app.chatroom.history

/**
 * The result of a cloud PBX account request: Success with what the server returned, ErrorResult
 * with a message to show, SessionExpired when the stored credentials were refused (the login page
 * opens again), Loading while a request runs, and for a login PasswordError or PasswordExpired.
 */
sealed class AccountSettingResult<out T>

/** A request that succeeded; data is what it returned (a JSON object, a flag, a count). */
data class Success<out T>(val data: T) : AccountSettingResult<T>()

object Loading : AccountSettingResult<Nothing>()

object SessionExpired : AccountSettingResult<Nothing>()

object PasswordError : AccountSettingResult<Nothing>()

object PasswordExpired : AccountSettingResult<Nothing>()
