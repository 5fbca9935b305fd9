/*
 * A UI state holding a required message, printed as Locked(msg=...).
 */
package app.share

data class LockedState(val message: String) : UiState() {
    override fun toString(): String = "Locked(msg=$message)"
}
