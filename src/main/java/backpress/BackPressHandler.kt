package backpress

/**
 * A screen that handles the back key itself. The host asks it first and goes back only when it
 * answers false.
 */
interface BackPressHandler {
    /** True when the screen used the back press (closed a panel, asked to confirm...). */
    fun onBackPressed(): Boolean
}
