/*
 * A UI state holding an optional message, printed as Error(msg=...).
 */
package app.share

data class ErrorState(val message: String?) : UiState() {
    override fun toString(): String = "Error(msg=$message)"
}
