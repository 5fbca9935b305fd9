/*
 * Publishes the contacts title to Compose state. On the IO dispatcher it runs startup type 0,
 * which joins the titles of recently changed one-to-one rooms with commas. A blank result falls
 * back to a resource string.
 */
package app.home.compose

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import com.talrenor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactsTitleCoroutine(context: Context) : suspend (ProduceStateScope<String>) -> Unit {
    private val context: Context = context

    override suspend operator fun invoke(producerScope: ProduceStateScope<String>) {
        val title = withContext(
            Dispatchers.IO, HomeStartupCoroutine(
                0,
                context
            )
        ) as String
        // No resolvable rooms gives an empty joined string, which is blank and selects the prompt
        // text.
        if (title.isBlank()) {
            producerScope.value = context.getString(R.string.home_begin_contacts)
        } else {
            producerScope.value = title
        }
    }
}
