/*
 * Produces the service circle title for a produceState holder: it runs HomeStartupCoroutine on the
 * IO dispatcher, substitutes a string resource when the result is blank, and publishes the title
 * to the scope's value.
 */
package app.home.compose

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import com.talrenor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServiceCircleTitle(
    private val context: Context
) : suspend (ProduceStateScope<String>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<String>) {
        var title = withContext(Dispatchers.IO, HomeStartupCoroutine(2, context)) as String

        // Fall back to the default title when the loaded one is blank
        if (title.isBlank()) {
            title = context.getString(R.string.home_begin_service_circle)
        }

        scope.value = title
    }

}
