package app.ui.callbacks

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class DelegatingObserver<T>(
  private val function: (T) -> Any?,
  // Tells which wrapped lambda this instance stands for; every value behaves the same
  val index: Int
) : Observer<T>, FunctionAdapter {
  override fun onChanged(value: T) {
    function.invoke(value)
  }
  override val functionDelegate: Function<*>
    get() = function

  /**
   * Equality and hash follow only the wrapped function, so two instances over the same lambda
   * match even when their index differs.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Observer<*> || other !is FunctionAdapter) return false
    return this.functionDelegate == other.functionDelegate
  }

  override fun hashCode(): Int = functionDelegate.hashCode()
}
