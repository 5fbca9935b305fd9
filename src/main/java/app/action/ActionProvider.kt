package app.action

/** A chat message filter's action on the messages it matches (e.g. "discard"). */
interface ActionProvider {
    fun getActionName(): String
}
