/*
 * Standalone helpers with no shared state: AlertDialog builder and show steps, wrappers that raise
 * Kotlin's null-check exceptions on demand, small string builders, number-to-name tables, and a
 * closer for AutoCloseable objects and executor services. The file annotation makes Java callers
 * see each function as a static method of a class named DialogHelper. A dialog can be built with
 * createDialogBuilder, then applyTitleAndMessage, then one of the three show helpers, each of
 * which sets the positive button just before showing.
 */
@file:JvmName("DialogHelper")

package app.executor

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.talrenor.databinding.DialogProgressbarMessageBinding
import com.ixvinix.talrenor.preference.EnterprisePreferences
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Intrinsics

/** Returns false for kinds 1 and 2 and true for kinds 3 and 4; any other kind throws. */
fun isThirdOrFourthKind(kind: Int): Boolean {
    if (kind != 1 && kind != 2) {
        if (kind != 3) {
            if (kind != 4) {
                throw NullPointerException()
            }
            return true
        }
        return true
    }
    return false
}

fun createDialogBuilder(context: Context, cancelable: Boolean): AlertDialog.Builder {
    val builder = AlertDialog.Builder(context)
    builder.setCancelable(cancelable)
    return builder
}

fun checkedGet(list: ArrayList<*>?, listName: String, index: Int, valueName: String): Any? {
    // A null list fails here with an exception naming listName; an index outside 0 until size
    // throws IndexOutOfBoundsException, and a null element fails the next check, naming valueName.
    Intrinsics.checkNotNullParameter(list, listName)
    val value = list!![index]
    Intrinsics.checkNotNullExpressionValue(value, valueName)
    return value
}

fun concatAfterNullCheck(preferences: EnterprisePreferences, prefix: String, suffix: String): String {
    preferences.javaClass
    return StringBuilder(prefix).append(suffix).toString()
}

fun wrapList(prefix: String, suffix: String, list: List<*>?): String {
    // The list goes in through its toString; a null list adds the text null, so wrapList("a=",
    // ";", null) gives "a=null;".
    return StringBuilder(prefix).append(list).append(suffix).toString()
}

fun appendFormatted(format: String, args: Array<Any?>, builder: StringBuilder, suffix: String): String {
    // Appends to the caller's builder and returns its whole content, so with the builder holding
    // "x", format "%d", args [5] and suffix "!", the result is "x5!" and the builder keeps that
    // text.
    builder.append(String.format(format, *args))
    builder.append(suffix)
    return builder.toString()
}

fun throwNpeIfZero(value: Int) {
    if (value == 0) {
        Intrinsics.throwJavaNpe()
    }
}

fun showWithPositiveButton(builder: AlertDialog.Builder, textId: Int, listener: DialogInterface.OnClickListener?) {
    builder.setPositiveButton(textId, listener)
    builder.create().show()
}

fun applyTitleAndMessage(builder: AlertDialog.Builder, titleId: Int, message: String?, cancelable: Boolean) {
    builder.setTitle(titleId)
    builder.setMessage(message)
    // Called after createDialogBuilder, this replaces the cancelable flag set there, because the
    // last setCancelable call wins.
    builder.setCancelable(cancelable)
}

fun setRootVisibility(binding: DialogProgressbarMessageBinding, expression: String, visibility: Int) {
    val root: View = binding.root
    Intrinsics.checkNotNullExpressionValue(root, expression)
    root.visibility = visibility
}

/** The gift shop's request builders call appendTrimmed under this name. */
fun appendPair(text: String, suffix: String, builder: StringBuilder) = appendTrimmed(text, suffix, builder)

/**
 * For text "  ab\n" and suffix ";" the builder gains "ab;".
 */
fun appendTrimmed(text: String, suffix: String, builder: StringBuilder) {
    // Same trimming rule as java.lang.String.trim()
    builder.append(text.trim { it <= ' ' })
    builder.append(suffix)
}

fun closeQuietly(thisLogger: Any) {
    // Objects that are neither AutoCloseable nor ExecutorService throw IllegalArgumentException.
    when (thisLogger) {
        is AutoCloseable -> {
            thisLogger.close()
        }

        is ExecutorService -> {
            if (thisLogger === ForkJoinPool.commonPool()) return
            if (thisLogger.isTerminated) return

            // Disable new tasks from being submitted
            thisLogger.shutdown()
            var interrupted = false
            var terminated = false
            // The loop ends only when awaitTermination reports true; a day-long timeout just
            // starts another wait.
            while (!terminated) {
                try {
                    // Wait a while for existing tasks to terminate
                    terminated = thisLogger.awaitTermination(1, TimeUnit.DAYS)
                } catch (e: InterruptedException) {
                    // Only the first interrupt calls shutdownNow; later ones are swallowed, and
                    // the flag is restored after the loop.
                    if (!interrupted) {
                        // Cancel the remaining tasks once
                        thisLogger.shutdownNow()
                        interrupted = true
                    }
                }
            }
            if (interrupted) Thread.currentThread().interrupt()
        }

        else -> throw IllegalArgumentException()
    }
}

fun throwParameterNpeIfZero(value: Int, parameterName: String) {
    if (value == 0) {
        // Passing null makes zero fail exactly as a null parameter called parameterName would; any
        // other value returns normally.
        Intrinsics.checkNotNullParameter(null, parameterName)
    }
}

fun setPositiveButtonAndShow(builder: AlertDialog.Builder, textId: Int, listener: DialogInterface.OnClickListener?) {
    builder.setPositiveButton(textId, listener).create().show()
}

fun throwExpressionNpeIfZero(value: Int, expression: String) {
    if (value == 0) {
        Intrinsics.checkNotNullExpressionValue(null, expression)
    }
}

fun callableKindName(kind: Int): String {
    // Unknown kinds such as 7 return the text "null"; with the same numbering, isThirdOrFourthKind
    // is true for DELEGATION and SYNTHESIZED.
    return when (kind) {
        1 -> "DECLARATION"
        2 -> "FAKE_OVERRIDE"
        3 -> "DELEGATION"
        4 -> "SYNTHESIZED"
        else -> "null"
    }
}

fun jsonTokenName(token: Int): String {
    // Token 9 gives "NULL", while any unknown value such as 0 or 11 gives lowercase "null".
    return when (token) {
        1 -> "BEGIN_ARRAY"
        2 -> "END_ARRAY"
        3 -> "BEGIN_OBJECT"
        4 -> "END_OBJECT"
        5 -> "NAME"
        6 -> "STRING"
        7 -> "NUMBER"
        8 -> "BOOLEAN"
        9 -> "NULL"
        10 -> "END_DOCUMENT"
        else -> "null"
    }
}

/** Adds the positive button and shows the dialog. */
fun AlertDialog.Builder.showPositiveDialog(textId: Int, listener: DialogInterface.OnClickListener?): AlertDialog =
    setPositiveButton(textId, listener).show()
