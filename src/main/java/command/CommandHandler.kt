package command

import android.content.Context
import app.chat.image.TcpObject

/** Acts on the chat server's accept of a command the app sent; true when it was handled. */
interface CommandHandler {
    fun handleCommand(context: Context, command: TcpObject): Boolean
}
