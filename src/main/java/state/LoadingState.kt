package state

import app.share.UiState

/** The request is under way. */
object LoadingState : UiState() {
    override fun toString(): String = "Loading"
}
