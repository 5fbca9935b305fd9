package app.matcher

import android.content.Context
import app.chat.image.TcpObject

/** A message handler that says whether an incoming message (its text keyword) is one it takes. */
interface MessageMatcher {
    fun matches(context: Context, keyword: String, `object`: TcpObject): Boolean
}
