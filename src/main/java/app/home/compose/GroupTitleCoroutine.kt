/*
 * Same flow as the contacts title, but for groups. Startup type 1 joins the titles of recently
 * changed group rooms on the IO dispatcher, and a blank result publishes the group prompt string
 * instead.
 */
package app.home.compose

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import com.talrenor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GroupTitleCoroutine(context: Context) : suspend (ProduceStateScope<String>) -> Unit {

    private val context: Context = context

    override suspend operator fun invoke(producerScope: ProduceStateScope<String>) {
        val title =
            withContext(
                Dispatchers.IO, HomeStartupCoroutine(
                    1,
                    context
                )
            ) as String
        if (title.isBlank()) {
            producerScope.value = context.getString(R.string.home_begin_group)
        } else {
            producerScope.value = title
        }
    }

}
