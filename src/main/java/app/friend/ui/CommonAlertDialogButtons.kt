package app.friend.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.talrenor.R

/**
 * Type 0 draws the button in the light blue text color. Any other value falls back to the grey
 * normal color. Both branches invoke the same action.
 */
@Composable
fun CommonAlertDialogButtons(type: Int, alertAction: () -> Unit, btnTextContent: @Composable () -> Unit) {
    if (type == 0){
        TextButton(onClick = { alertAction.invoke() }) {
            TextButtonContent(btnTextContent, R.color.light_blue_text_color)
        }
    } else {
        TextButton(onClick = { alertAction.invoke() }) {
            TextButtonContent(btnTextContent, R.color.grey_normal_text_color)
        }
    }
}

/**
 * Returns a predicate that is true only when both arguments equal the captured values, compared
 * with ==.
 */
fun matchesPair(expectedFirst: Any?, expectedSecond: Any?): (Any?, Any?) -> Boolean =
    { first, second -> first == expectedFirst && second == expectedSecond }
