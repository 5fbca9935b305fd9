/*
 * Adapts an optional no-argument callback into a one-argument function: mode 0 runs it if set and
 * returns Unit, and other modes require it and return its result.
 */
package app.ui.callbacks

import android.content.DialogInterface
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection

class DialogOkClickListener(
    private val callback: (() -> Any?)?,
    private val mode: Int
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (mode) {
            0 -> {
                // Throws unless the argument is a DialogInterface.
                val dialog = value as DialogInterface
                callback?.invoke()
                Unit
            }
            else -> callback!!.invoke()
        }
    }
}
