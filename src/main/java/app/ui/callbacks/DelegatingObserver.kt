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
  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Equality and hash follow only the wrapped function, so two instances over the same lambda
   * match even when their index differs.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Observer<*> || other !is FunctionAdapter) return false
    return this.getFunctionDelegate() == other.getFunctionDelegate()
  }

  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
