package androidx.compose.ui.text

import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextMotion
import com.ixvinix.talrenor.ui.chatroom.component.vo.InfoPushObject
import com.ixvinix.talrenor.ui.more.component.ChatRoomBackgroundItem
import coroutines.CoroutineContextElement
import coroutines.ContinuationInterceptor
import coroutines.ContinuationInterceptorKey
import coroutines.CoroutineElement
import coroutines.CombinedContext
import coroutines.EmptyCoroutineContext
import threads.ThreadContextElement
import tasks.HeartbeatTask

/**
 * The library half of com.ixvinix.talrenor.ui.chatroom.component.vo.InfoPushFieldSetter (R8 had
 * merged these two-argument lambdas of compose ui-text savers and of kotlin/kotlinx.coroutines'
 * context folds into that app class): the saver branches call private lambdas under obfuscated
 * names, and the context folds duplicate CoroutineContext.plus and kotlinx.coroutines'
 * thread-context handling. The libraries ship this code and the app calls none of it, so this file
 * is not in the build (see README, "Left out of the build"); InfoPushFieldSetter keeps the app's
 * own branches.
 */
class d_2Internals(val id: Int): Function2<Any?, Any?, Any?> {
    override fun invoke(s: Any?, `x-cmd`: Any?): Any? = when(id) {
        0 -> SaversKt.e(s as SaverScope, (`x-cmd` as UrlAnnotation))
        1 -> SaversKt.n(s as SaverScope, `x-cmd` as ParagraphStyle)
        2 -> SaversKt.G(s as SaverScope, `x-cmd` as SpanStyle)
        3 -> SaversKt.L(s as SaverScope, `x-cmd` as TextLinkStyles)
        4 -> Savers_androidKt.d(s as SaverScope, `x-cmd` as PlatformParagraphStyle)
        5 -> Savers_androidKt.b(s as SaverScope, `x-cmd` as LineBreak)
        6 -> Savers_androidKt.f(s as SaverScope, `x-cmd` as TextMotion)
        7 -> TextFieldValue.a(s as SaverScope, `x-cmd` as TextFieldValue)
        // Joins with ", " and adds no leading separator. For example, "" and a give "a", and "a"
        // and b give "a, b".
        8 ->
            if ((s as String).length == 0) `x-cmd`.toString()
            else s + ", " + `x-cmd`
        9 -> {
            var acc = (s as CoroutineContextElement)
            val element = (`x-cmd` as CoroutineElement)
            // An element with the same key is removed first, so the new element replaces it.
            val minusKey = acc.minusKey(element.key)
            // When nothing else remains, the element is returned unwrapped.
            if (minusKey == EmptyCoroutineContext) element
            else {
                // Keeps the interceptor as the outermost element of the combined context.
                val interceptor =
                    minusKey[ContinuationInterceptorKey] as ContinuationInterceptor?
                if (interceptor == null) CombinedContext(
                    element,
                    minusKey
                ) else {
                    // The interceptor is taken out of the rest so it appears only once.
                    val left = minusKey.minusKey(ContinuationInterceptorKey)
                    if (left == EmptyCoroutineContext) CombinedContext(
                        interceptor,
                        element
                    ) else CombinedContext(
                        interceptor,
                        CombinedContext(element, left)
                    )
                }
            }
        }

        // The second argument is ignored.
        11 ->  s as Boolean
        12 -> (s as CoroutineContextElement).plus((`x-cmd` as CoroutineElement))
        13 -> (s as CoroutineContextElement).plus((`x-cmd` as CoroutineElement))
        // Uses structural equality, not identity.
        14 ->  (s == `x-cmd`)
        // Counts by one per call and ignores the second argument.
        15 -> (s as Int).plus(1)
        16 -> {
            // Counts thread context elements; a zero count yields the element itself.
            if (`x-cmd` is ThreadContextElement) {
                val count = (s as? Int) ?: 1
                if (count == 0) `x-cmd` else count + 1
            } else s
        }
        // Keeps the first thread context element found and ignores later ones.
        17 ->  (s as ThreadContextElement?) ?: (`x-cmd` as? ThreadContextElement)
        18 -> {
            val task = s as HeartbeatTask
            val element = `x-cmd`
            if (element is ThreadContextElement) {
                // The state returned here is stored at the same index as its element, so values
                // and elements stay paired.
                val state = element.updateThreadContext(task.context)
                val index = task.index
                task.values[index] = state
                // The index advances by one per element. More elements than the arrays hold throws
                // IndexOutOfBoundsException.
                task.index = index + 1
                task.elements[index] = element
            }
            task
        }
    }
}
