package state

import app.share.UiState

/** The request went through. */
object SuccessState : UiState() {
    override fun toString(): String = "Success"
}
