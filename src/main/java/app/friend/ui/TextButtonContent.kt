/*
 * Fills a row's content either by invoking a composable lambda, for kinds 0 and 1, or by showing a
 * string as Text.
 */
package app.friend.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class TextButtonContent(val content: Any, val kind: Int) {

    @Composable
    operator fun RowScope.invoke() {
        when (kind) {
            0 -> (content as @Composable () -> Unit).invoke()
            1 -> (content as @Composable () -> Unit).invoke()
            else -> Text(text = content as String)
        }
    }
}
