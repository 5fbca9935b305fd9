/*
 * Wraps a d_2 function as a navigate-up listener that invokes it and always returns true. Equality
 * and hashCode follow the wrapped function, so two adapters around the same d_2 compare equal.
 */
package app.messaging

import androidx.compose.foundation.text.modifiers.d_2
import androidx.navigation.ui.AppBarConfiguration
import kotlin.jvm.internal.FunctionAdapter

class NavigateUpAdapter(
    private val delegate: d_2
) : AppBarConfiguration.OnNavigateUpListener, FunctionAdapter {

    override val functionDelegate: Function<*>
        get() = delegate

    override fun equals(other: Any?): Boolean {
        if (other is AppBarConfiguration.OnNavigateUpListener && other is FunctionAdapter) {
            return delegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return delegate.hashCode()
    }

    override fun onNavigateUp(): Boolean {
        delegate()
        return true
    }
}
