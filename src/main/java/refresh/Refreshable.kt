package refresh

/** A screen part that reloads what it shows, e.g. when the text it filters by changes. */
interface Refreshable {
    fun refresh()
}
