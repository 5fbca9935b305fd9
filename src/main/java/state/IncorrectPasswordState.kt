package state

import app.share.UiState

/** The server refused the password given. */
object IncorrectPasswordState : UiState() {
    override fun toString(): String = "IncorrectPassword"
}
