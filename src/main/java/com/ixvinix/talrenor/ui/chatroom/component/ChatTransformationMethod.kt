/*
 * Rewrites the link spans of a TextView's own text when the view asks for its transformation.
 * Links that begin inside a TagSpan are dropped, and every other URLSpan is swapped for one whose
 * click goes to the openUrl callback. The spans are changed in place on the view's current text,
 * and that text is returned rather than the source argument.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.graphics.Rect
import android.text.Spannable
import android.text.method.TransformationMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

/**
 * can override TextView link style
 */
class ChatTransformationMethod(
    val openUrl: ((String) -> Unit)? = null,
) : TransformationMethod {

    override fun getTransformation(source: CharSequence?, textView: View?): CharSequence {
        if (textView is TextView) {
            val spanString = textView.text

            // Text that is not Spannable, or a view that is not a TextView, passes the source
            // through unchanged, with null turned into an empty string.
            if (spanString is Spannable) {
                val urlSpans = spanString.getSpans(0, spanString.length, URLSpan::class.java)
                val tagSpans = spanString.getSpans(0, spanString.length, TagSpan::class.java)

                if (urlSpans.isNullOrEmpty().not()) {

                    urlSpans.forEach { urlSpan ->

                        val startIndex = spanString.getSpanStart(urlSpan)
                        val endIndex = spanString.getSpanEnd(urlSpan)
                        val url = urlSpan.url

                        var urlSpanOfTag = false

                        tagSpans?.takeIf { it.isNotEmpty() }?.forEach {
                            val tagSpanStartIndex = spanString.getSpanStart(it)
                            val tagSpanEndIndex = spanString.getSpanEnd(it)

                            // Both ends of the tag range count, so a link starting at 5 is treated
                            // as part of a tag that spans 0 to 5.
                            val startsWithTag =
                                startIndex in tagSpanStartIndex..tagSpanEndIndex

                            if (startsWithTag) {
                                urlSpanOfTag = true
                                spanString.removeSpan(urlSpan)
                                return@forEach
                            }
                        }
                        if (urlSpanOfTag) return@forEach

                        spanString.removeSpan(urlSpan)

                        // The replacement keeps the same start and end. When openUrl is null a
                        // click does nothing, since the overridden onClick no longer runs the
                        // default handling.
                        spanString.setSpan(
                            object : URLSpan(urlSpan.url) {
                                override fun onClick(widget: View) {
                                    openUrl?.invoke(url!!)
                                }
                            },
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                return spanString
            } else {
                return source ?: ""
            }
        }
        return source ?: ""
    }

    override fun onFocusChanged(
        view: View?,
        sourceText: CharSequence?,
        focused: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?,
    ) {

    }

}
