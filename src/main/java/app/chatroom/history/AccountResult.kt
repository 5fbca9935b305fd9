/*
 * Holds a Boolean existence flag together with a push token string.
 */
package app.chatroom.history

data class AccountResult(
    val isExist: Boolean,
    val pushToken: String,
)
