package app.text

import java.net.URLEncoder

/**
 * The e-mail address as it goes into a log line: URL-encoded, so that its characters cannot break
 * the comma-separated fields of the line.
 */
fun String.encodeEmail(): String = URLEncoder.encode(this, "UTF-8")
