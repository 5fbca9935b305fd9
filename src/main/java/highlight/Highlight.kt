package highlight

import ui.ViewUtils

/** The text with each match of the query (any case) highlighted in the colour (ViewUtils.highlight). */
fun CharSequence.highlightQuery(color: Int, query: String?): CharSequence? = ViewUtils.highlight(this, color, query)

/** Same as highlightQuery, with the query first. */
fun CharSequence.highlightWords(query: String?, color: Int): CharSequence? = highlightQuery(color, query)
