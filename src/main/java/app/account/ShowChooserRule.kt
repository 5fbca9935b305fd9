/*
 * Pairs a show-chooser flag with user ids; the custom hashCode combines both fields, matching the
 * generated equals.
 */
package app.account

data class ShowChooserRule(
    val celebrityUserIds: List<String>,
    val showChooser: Boolean,
) {
    override fun hashCode(): Int = showChooser.hashCode() * 31 + celebrityUserIds.hashCode()

    override fun toString(): String =
        "ShowChooserRule(showChooser=$showChooser, celebrityUserIds=$celebrityUserIds)"
}
