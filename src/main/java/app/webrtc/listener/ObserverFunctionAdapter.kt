package app.webrtc.listener

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * One class adapts many callback types as an Observer: each value goes to the wrapped function.
 * The mode is kept from the callers; every delegate is called the same way whatever its mode.
 */
class ObserverFunctionAdapter(
    private val delegate: Function1<*, *>,
    private val mode: Int,
) : Observer<Any?>, FunctionAdapter {

    /**
     * Equality goes by the wrapped function, so two adapters around the same delegate count as the
     * same observer, which lets removeObserver find an observer added through another adapter
     * instance.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    /**
     * Hash code follows the delegate to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(o: Any?) {
        @Suppress("UNCHECKED_CAST")
        (delegate as Function1<Any?, *>)(o)
    }

    override fun getFunctionDelegate(): Function<*> {
        return delegate
    }
}
