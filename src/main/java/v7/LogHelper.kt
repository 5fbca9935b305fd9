/*
 * Collects unrelated static helpers. Tagged logging prefixes each message with its tag. Extension
 * functions on m build copies whose extra value is computed lazily. A helper merges a list of type
 * descriptors. An HTTP date parser scans tokens with indexOfDelimiter and fills fields in a
 * GregorianCalendar. Other helpers map Java TLS protocol names to f0_2 and turn a prefixed name
 * into a shorter la.e.
 */
package v7

import app.dispatch2.l
import app.dispatch2.m
import android.util.Log
import cb.v_2
import app.sticker.util.r0_2
import ic.x_2
import m9.g
import metadata.n
import va.j
import wc.f0_2
import xc.b_2
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

object LogHelper {

    /**
     * The tag is repeated in the text, so tag "Net" with message "fail" logs "Net.fail" under tag
     * "Net".
     */
    @JvmStatic
    fun logError(tag: String, message: String) {
        Log.e(tag, "$tag.${message}")
    }

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        Log.d(tag, "$tag.${message}")
    }

    @JvmStatic
    fun m.copyWithLazyAnnotations(
        declaration: g,
        typeParameterOwner: n? = null
    ): m {
        // LazyThreadSafetyMode.NONE computes the value on first access without any locking.
        val lazyQualifiers = lazy(LazyThreadSafetyMode.NONE, l(16, this, declaration))
        val components = d as y9.a_2
        // Without an owner the existing resolver is reused
        val resolver: y9.e =
            if (typeParameterOwner != null) x_2(this, declaration, typeParameterOwner, 0)
            else f_2 as y9.e
        return m(components, resolver, lazyQualifiers)
    }

    @JvmStatic
    fun m.withAdditionalAnnotations(additionalAnnotations: n9.h_2): m =
        if (additionalAnnotations.isEmpty()) this
        else m(
            d as y9.a_2,
            f_2 as y9.e,
            lazy(LazyThreadSafetyMode.NONE, l(17, this, additionalAnnotations))
        )

    @JvmStatic
    fun combineTypeDescriptors(
        types: Collection<v_2>,
        message: String
    ): va.n {
        // Each type is mapped through S() and the list goes through r0_2.E, whose count c picks
        // the result below.
        val descriptors = r0_2.E(types.map { it.S() })

        // Zero entries give va.m.b and one entry is returned as is. Two or more are combined into
        // a va.a_2 labelled with message.
        val descriptor: va.n = when (descriptors.c) {
            0 -> va.m.b
            1 -> descriptors[0]
            else -> va.a_2(message, descriptors.toTypedArray())
        }
        // Only the combined case is wrapped in j, so three types give j(a_2(...)) while one type
        // comes back unwrapped.
        return if (descriptors.c <= 1) descriptor
        else j(descriptor)
    }

    @JvmStatic
    fun indexOfDelimiter(s: String, pairStart: Int, pairEnd: Int, exclusive: Boolean): Int {
        for (i in pairStart until pairEnd) {
            val c = s[i]
            // Control characters other than tab, characters from 0x7f up, ASCII digits, ASCII
            // letters and ':' count as date characters. With exclusive false the scan returns the
            // first date character; with exclusive true it returns the first character that is not
            // one.
            if ((c.code < 0x20 && c != '\t' || c.code >= 0x7f || '0' <= c && c < ':' || 'a' <= c && c < '{' || 'A' <= c && c < '['
                || c == ':') == !exclusive
            ) {
                return i
            }
        }

        // When nothing in the range matches, the scan returns pairEnd, which stops the caller's
        // loop.
        return pairEnd
    }

    @JvmStatic
    fun tlsVersionFromJava(javaName: String): f0_2 {
        // The strings are the protocol names Java uses; any other name throws
        // IllegalArgumentException.
        return when (javaName) {
            "TLSv1.3" -> f0_2.TLS_1_3
            "TLSv1.2" -> f0_2.TLS_1_2
            "TLSv1.1" -> f0_2.TLS_1_1
            "TLSv1" -> f0_2.TLS_1_0
            "SSLv3" -> f0_2.SSL_3_0
            else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
        }
    }

    @JvmStatic
    fun parseHttpDate(limit: Int, input: String): Long {
        var year = -1
        var hour = -1
        var dayOfMonth = -1
        var month = -1
        var minute = -1
        var second = -1

        // Only input[0, limit) is read. For "Sun, 06 Nov 1994 08:49:37 GMT" the first token is
        // found at 0 and ends at the comma at 3.
        var pos = indexOfDelimiter(input, 0, limit, false)

        val timeMatcher = wc.p.m.matcher(input)
        while (pos < limit) {
            // A token runs from pos to the next delimiter. The matcher region is limited to it, so
            // matches() must cover the whole token.
            val end = indexOfDelimiter(input, pos + 1, limit, true)
            timeMatcher.region(pos, end)

            when {
                // Patterns are tried in this order, and each field is filled only once, by the
                // first token that matches while the field is still -1.
                hour == -1 && timeMatcher.usePattern(wc.p.m).matches() -> {
                    hour = timeMatcher.group(1).toInt()
                    minute = timeMatcher.group(2).toInt()
                    second = timeMatcher.group(3).toInt()
                }

                dayOfMonth == -1 && timeMatcher.usePattern(wc.p.l).matches() -> {
                    dayOfMonth = timeMatcher.group(1).toInt()
                }

                month == -1 && timeMatcher.usePattern(wc.p.k).matches() -> {
                    val monthString = timeMatcher.group(1).lowercase(Locale.US)
                    // The month number is the match's offset in the pattern text divided by 4 with
                    // integer division; an offset of 8 gives 2, which becomes Calendar.MONTH 1
                    // below.
                    month = wc.p.k.pattern().indexOf(monthString) / 4
                }

                year == -1 && timeMatcher.usePattern(wc.p.j).matches() -> {
                    year = timeMatcher.group(1).toInt()
                }
            }
            pos = indexOfDelimiter(input, end + 1, limit, false)
        }
        // Convert two-digit years into four-digit years. 99 becomes 1999, 15 becomes 2015.
        if (year in 70..99) year += 1900
        if (year in 0..69) year += 2000
        // A failed require throws IllegalArgumentException. A token missing a field leaves it at
        // -1, which fails here.
        require(year >= 1601)
        require(month != -1)
        require(dayOfMonth in 1..31)
        require(hour in 0..23)
        require(minute in 0..59)
        require(second in 0..59)
        val calendar = GregorianCalendar(b_2.d)
        // Non-lenient mode makes timeInMillis throw for values that pass the ranges above but form
        // no real date, such as day 31 in a 30-day month.
        calendar.isLenient = false
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month - 1
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute
        calendar[Calendar.SECOND] = second
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    @JvmStatic
    fun la.e.normalizeName(
        specialPrefix: String,
        qualifiedPrefix: String? = null,
        decapitalize: Boolean = true,
    ): la.e? {
        // When d is set, the name is never normalized.
        if (d) {
            return null
        }

        val s = c()
        // The prefix match is case-sensitive, and the name must be longer than the prefix. With
        // prefix "get", "get" itself returns null.
        if (!s.startsWith(specialPrefix, false) || s.length == specialPrefix.length) {
            return null
        } else if (s[specialPrefix.length].code.run { this in 97..122 }) {
            return null
        }

        // With a qualifiedPrefix the old prefix is swapped; "getName" with prefixes "get" and
        // "set" becomes "setName".
        if (qualifiedPrefix != null) {
            return la.e.e(qualifiedPrefix + s.removePrefix(specialPrefix))
        } else if (!decapitalize) {
            return this
        } else {
            var name = s.removePrefix(specialPrefix)

            // If P holds at 0 but not at 1, or the name is one character, only an 'A'..'Z' first
            // character is lowered, so "Name" would become "name" here.
            if (name.isNotEmpty() && a.a_2.P(0, name)) {
                if (name.length == 1 || !a.a_2.P(1, name)) {
                    name = if (name.isNotEmpty() && name[0].code.run { this in 65..90 }) {
                        name[0].lowercaseChar().toString() + name.substring(1)
                    } else {
                        name
                    }
                } else {
                    // P held at both 0 and 1 in this branch, so the first index where P fails is
                    // at least 2 and the substring bounds below stay valid.
                    var lastLowercaseIndex: Int? = null
                    for (index in name.indices)
                        if (!a.a_2.P(index, name)) {
                            lastLowercaseIndex = index
                            break
                        }

                    // If P never fails, c0 is applied to the whole name. Otherwise c0 covers the
                    // characters before index - 1 and the rest is kept, so index 3 applies c0 to
                    // the first two characters only.
                    name = if (lastLowercaseIndex == null) {
                        a.a_2.c0(name)
                    } else {
                        a.a_2.c0(name.substring(0, lastLowercaseIndex - 1)) + name.substring(lastLowercaseIndex - 1)
                    }
                }
            }

            // The result is returned only when la.e.f accepts the final name; otherwise the result
            // is null.
            return if (la.e.f(name)) la.e.e(name) else null
        }
    }
}
