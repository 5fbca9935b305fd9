/*
 * Collects unrelated top-level helpers: view visibility and search-term highlighting,
 * little-endian packing of ints, longs and shorts, insertion-ordered set and map copies, drawing a
 * drawable into a bitmap, a bridge from a Task to a suspending call, and a recursive mapping from
 * a type object to an internal type descriptor. Most functions keep no state and can be called in
 * any order. mapType calls itself for several kinds of input until it reaches a primitive, array,
 * class or error result. The only shared state is the mutable, nullable instance field.
 */
package app.sticker.util

import android.app.Activity
import java.net.HttpURLConnection
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.emoji2.text.EmojiCompat

import cb.y0_2

import com.google.android.gms.tasks.Task
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls


import sticker.StickerSet

import app.reflect.metadata.t1_2
import app.reflect.metadata.z1_2

import gc.x0_2

import app.util.NameUtils

import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.DataInput
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.net.ConnectException
import java.net.URL
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.regex.Pattern


import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

import rb.f1

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

@JvmField
var instance: o7.f? = null

/**
 * Writes only when the view's visibility differs, so a null view or an unchanged value does
 * nothing, and any exception from the setter is swallowed silently.
 */
fun setVisibilityIfChanged(visibility: Int, view: View?) {
    try {
        if (view != null && view.visibility != visibility) {
            view.visibility = visibility
        }
    } catch (e: Exception) {
    }
}

/**
 * Only VISIBLE counts: INVISIBLE, GONE, a null view or an exception all give false.
 */
fun isViewVisible(view: View?): Boolean {
    return try {
        if (view != null) view.visibility == View.VISIBLE else false
    } catch (e: Exception) {
        false
    }
}

/**
 * Returns text unchanged, null included, when text or query is null or empty; otherwise every
 * case-insensitive match gets a color span and a bold span. Example: text "Hello hello" with query
 * "LL" gets spans at 2..4 and 8..10.
 */
fun highlightMatches(text: CharSequence?, highlightColor: Int, query: String?): CharSequence? {
    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(query)) {
        val ssb = SpannableStringBuilder(text)
        try {
            // Pattern.quote makes regex metacharacters in the query match literally. Matching ignores
            // case.
            val pattern = Pattern.compile(Pattern.quote(query!!), Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(text)
            // find() resumes after the previous match, so overlapping hits are not marked: "aaa"
            // with query "aa" highlights only 0..2.
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                ssb.setSpan(ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Exception) {
        }
        return ssb
    }
    return text
}


fun lazySoft(initialValue: m9.c?, initializer: () -> m9.c) = t1_2(initialValue, initializer)

/**
 * Keeps elements that are non-null and not the very same instance as va.m.b (identity, not
 * equals), collecting them into a new lb.f.
 */
fun filterValid(list: ArrayList<va.n?>) = list.filterTo(lb.f()) { it != null && it !== va.m.b }

/**
 * Narrows the argument to cb.k0_2, or throws IllegalArgumentException naming the value and its
 * runtime class.
 */
private fun requireClassicConstructor(typeConstructor: Any): cb.k0_2 {
    if (typeConstructor !is cb.k0_2) {
        throw IllegalArgumentException("ClassicTypeSystemContext couldn't handle: $typeConstructor, ${typeConstructor::class}")
    }
    return typeConstructor
}

/**
 * The writeGenericType callback runs for predefined, annotation-Class and ordinary class results,
 * but not for error or array results; type-parameter descriptors recurse with lb.c.c in its place.
 * mode.c selects the annotation-parameter behaviour for arrays and Class mapping.
 */
fun mapType(kotlinType: cb.v_2, mode: ea.t, writeGenericType: (cb.v_2, Any, ea.t) -> Unit): Any {
    val typeMappingConfiguration = ea.h_2.d
    val isForAnnotationParameter = mode.c
    if (y8.a_2.e0(kotlinType)) {
        // Re-map as a plain function type with one extra trailing parameter built from the return type
        y8.a_2.e0(kotlinType)
        val builtIns = y8.a_2.O(kotlinType)
        val annotations = kotlinType.annotations
        val receiverType = y8.a_2.T(kotlinType)
        val contextReceiverTypes = y8.a_2.Q(kotlinType)
        val parameterTypes = y8.a_2.X(kotlinType).map { it.b() }
        val attributes = cb.g0_2.f
        val extraConstructor = j9.q.a.O()
        y8.a_2.d0(kotlinType)
        // The last type argument becomes the extra trailing parameter, so F() must not be empty or
        // last() throws NoSuchElementException.
        val returnType = kotlinType.F().last().b()
        val extraParameter = cb.c.u(attributes, extraConstructor, d9.i0_2.Z(y8.a_2.i(returnType)), false)
        val nullableAnyType = y8.a_2.O(kotlinType).p()
        val functionType = y8.a_2.r(builtIns, annotations, receiverType, contextReceiverTypes, parameterTypes + extraParameter, nullableAnyType, false)
            .y0_3(kotlinType.r0())
        // The rebuilt type must not pass y8.a_2.e0 again, or this call would recurse without end.
        return mapType(functionType, mode, writeGenericType)
    }

    // Prefers db.g.h; if that gives null, tries N on the result of db.g.g, and the final !! throws
    // NullPointerException when every attempt yields null.
    val simpleType = db.g.h(kotlinType) ?: run {
        val flexibleType = db.g.g(kotlinType)
        if (flexibleType != null) db.g.N(flexibleType) ?: db.g.h(kotlinType)!! else db.g.h(kotlinType)!!
    }
    val typeConstructor = db.g.V(simpleType)

    // Returning null from this block falls through to the general mapping below; any non-null
    // value is the final mapped type.
    val predefined: Any? = run predefined@{
        if (!db.g.y(typeConstructor)) return@predefined null
        val primitiveType = j9.i.u(requireClassicConstructor(typeConstructor).g() as m9.e)
        if (primitiveType != null) {
            // Ordinals 0 to 7 map in the same order onto the eight ea.m constants; any other
            // ordinal throws c1.a_2.
            val jvmPrimitiveType = when (primitiveType.ordinal) {
                0 -> ea.m.a
                1 -> ea.m.b
                2 -> ea.m.c_2
                3 -> ea.m.d
                4 -> ea.m.e
                5 -> ea.m.f
                6 -> ea.m.g
                7 -> ea.m.h
                else -> throw c1.a_2(0)
            }
            // nullable is true when either db.g.H or db.g.u with v9.z_2.p holds for the type, and
            // is passed with the primitive to de.d_2.e.
            val nullable = db.g.H(kotlinType) || db.g.u(kotlinType, v9.z_2.p)
            return@predefined de.d_2.e(jvmPrimitiveType, nullable)
        }
        val arrayPrimitiveType = j9.i.s(requireClassicConstructor(typeConstructor).g() as m9.e)
        if (arrayPrimitiveType != null) {
            val jvmPrimitiveType = ta.c.s.get(arrayPrimitiveType) as ta.c?
            if (jvmPrimitiveType == null) {
                ta.c.a(6)
                throw NullPointerException()
            }
            // Builds an array descriptor string: a c() of "I" would give "[I".
            return@predefined ea.h_2.b("[" + jvmPrimitiveType.c())
        }
        val classifier = requireClassicConstructor(typeConstructor).g()
        if (classifier == null || !j9.i.J(classifier)) return@predefined null
        val fqName = sa.d_2.h(requireClassicConstructor(typeConstructor).g() as m9.e)
        val classId = l9.d_2.f(fqName) ?: return@predefined null
        // When mode.g is false, class ids listed in l9.d_2.n_2 (compared on field a) are left to
        // the ordinary class mapping instead.
        if (!mode.g && (l9.d_2.n_2 as Iterable<*>).any { (it as l9.c).a == classId }) return@predefined null
        ea.h_2.c(ta.b_2.e(classId))
    }
    if (predefined != null) {
        // The callback and the caller receive the same object, produced by de.d_2.e with mode.a.
        val boxed = de.d_2.e(predefined, mode.a)
        writeGenericType(kotlinType, boxed, mode)
        return boxed
    }

    val constructor = kotlinType.L()
    if (constructor is cb.u) {
        // An intersection type is mapped through its alternative type
        val alternative = constructor.a
            ?: throw AssertionError("There should be no intersection type in existing descriptors, but found: " + constructor.b.joinToString())
        return mapType(y8.a_2.w0(alternative), mode, writeGenericType)
    }

    val descriptor = constructor.g() ?: throw UnsupportedOperationException("no descriptor for type constructor of $kotlinType")

    // These descriptors map to the fixed "error/NonExistentClass" without calling
    // writeGenericType; the cast on the next line throws ClassCastException if the descriptor is
    // not m9.e.
    if (eb.l.f(descriptor)) {
        val errorType = ea.h_2.c("error/NonExistentClass")
        descriptor as m9.e
        return errorType
    }

    val isClass = descriptor is m9.e
    if (isClass && j9.i.z(kotlinType)) {
        // Exactly one type argument is required; any other count throws
        // UnsupportedOperationException.
        if (kotlinType.F().size != 1) {
            throw UnsupportedOperationException("arrays must have one type argument")
        }
        val argument = kotlinType.F()[0]
        val memberType = argument.b()
        // An IN-variance element maps to java/lang/Object; otherwise the element mode is chosen by
        // variance ordinal (0 uses mode.i, 1 uses mode.h, others mode.f), each falling back to
        // mode when null, and mode.c keeps mode unchanged.
        val elementType = if (argument.a() == y0_2.IN_VARIANCE) {
            ea.h_2.c("java/lang/Object")
        } else {
            val variance = argument.a()
            val elementMode = if (!isForAnnotationParameter) {
                when (variance.ordinal) {
                    0 -> mode.i ?: mode
                    1 -> mode.h ?: mode
                    else -> mode.f ?: mode
                }
            } else {
                mode
            }
            mapType(memberType, elementMode, writeGenericType)
        }
        // The element result must be an ea.m or the cast throws ClassCastException; its string
        // from ea.h_2.h gets a "[" prefix.
        return ea.h_2.b("[" + ea.h_2.h(elementType as ea.m))
    }

    if (isClass) {
        // When oa.f.b holds and mode.b is false, the type from cb.c.d is mapped with a copy of
        // mode built with true as its second argument; if cb.c.d gives null, mapping continues
        // below.
        if (oa.f.b(descriptor) && !mode.b) {
            val expandedType = cb.c.d(kotlinType, HashSet()) as cb.v_2?
            if (expandedType != null) {
                return mapType(expandedType, ea.t(mode.a, true, mode.c, mode.d, mode.e, mode.f, mode.g, mode.h, mode.i, 512), writeGenericType)
            }
        }

        // With mode.c set and a descriptor matching j9.o.Q, the result is java/lang/Class instead
        // of the class's own name.
        if (isForAnnotationParameter && j9.i.b(descriptor as m9.e, j9.o.Q)) {
            val javaClassType = ea.h_2.c("java/lang/Class")
            writeGenericType(kotlinType, javaClassType, mode)
            return javaClassType
        }

        var classDescriptor = descriptor as m9.e
        classDescriptor.a()
        // A descriptor of kind ENUM_ENTRY is replaced by the descriptor from c_3() before its
        // internal name is computed.
        if (classDescriptor.kind == m9.f.ENUM_ENTRY) {
            classDescriptor = classDescriptor.c_3() as m9.e
        }
        val objectType = ea.h_2.c(computeInternalName(classDescriptor.a(), typeMappingConfiguration))
        writeGenericType(kotlinType, objectType, mode)
        return objectType
    }

    // Maps the bound from y8.a_2.U, passed through g0 when r0() is true, and swaps in lb.c.c so
    // the caller's callback is not invoked for this type.
    if (descriptor is m9.s0_2) {
        val upperBound = y8.a_2.U(descriptor)
        return mapType(if (kotlinType.r0()) y8.a_2.g0(upperBound) else upperBound, mode, lb.c.c)
    }

    // Any remaining descriptor must be m9.r0_2 with mode.j true; otherwise
    // UnsupportedOperationException, else the ab.c0_2 cast's C0() is mapped.
    if (descriptor !is m9.r0_2 || !mode.j) {
        throw UnsupportedOperationException("Unknown type $kotlinType")
    }
    return mapType((descriptor as ab.c0_2).C0(), mode, writeGenericType)
}

/**
 * Encodes text with the charset ob.a_2.a and returns the 16-byte MD5 digest.
 */
fun md5(text: String): ByteArray {
    val digest = MessageDigest.getInstance("MD5")
    val bytes = text.toByteArray(ob.a_2.a)
    digest.update(bytes)
    return digest.digest()
}

/**
 * Copies the set in iteration order, dropping the first item equal to element; a missing element
 * gives a plain copy. Example: {a, b, c} minus b gives {a, c}.
 */
fun <T> minusElement(set: Set<T>, element: T): LinkedHashSet<T> {
    val result = LinkedHashSet<T>(k0_2.s0(set.size))
    var removed = false
    for (item in set) {
        var keep = true
        if (!removed && item == element) {
            removed = true
            keep = false
        }
        if (keep) {
            result.add(item)
        }
    }
    return result
}

/**
 * Existing items keep their positions and new ones follow; duplicates keep the first position. The
 * size hint is the sum of both sizes for a Collection, else twice set.size. Example: {a, b} plus
 * [b, c] gives {a, b, c}.
 */
fun <T> plusElements(set: Set<T>, elements: Iterable<T>): LinkedHashSet<T> {
    val elementCount = (elements as? Collection<*>)?.size
    val capacity = if (elementCount != null) set.size + elementCount else set.size * 2
    val result = LinkedHashSet<T>(k0_2.s0(capacity))
    result.addAll(set)
    result.addAll(elements)
    return result
}

/**
 * Adding an element already present leaves contents and order unchanged.
 */
fun <T> plusElement(set: Set<T>, element: T): LinkedHashSet<T> {
    val result = LinkedHashSet<T>(k0_2.s0(set.size + 1))
    result.addAll(set)
    result.add(element)
    return result
}

/** Writes [value] little-endian into the first 4 bytes and zeroes bytes 4..15. */
fun fillIvBytes(value: Int, iv: ByteArray) {
    // iv must hold at least 16 bytes or this throws ArrayIndexOutOfBoundsException, and bytes past
    // 15 are untouched. Example: 0x01020304 gives iv[0..3] = 04 03 02 01.
    iv[0] = value.toByte()
    iv[1] = (value shr 8).toByte()
    iv[2] = (value shr 16).toByte()
    iv[3] = (value shr 24).toByte()
    iv[4] = 0
    iv[5] = 0
    iv[6] = 0
    iv[7] = 0
    iv[8] = 0
    iv[9] = 0
    iv[10] = 0
    iv[11] = 0
    iv[12] = 0
    iv[13] = 0
    iv[14] = 0
    iv[15] = 0
}

/**
 * Creates the channel via de.d_2.a with the SUSPEND overflow value, joins the scope's context with
 * l8.i.c, and starts the coroutine with DEFAULT start, itself as receiver, before returning it.
 */
fun produce(scope: rb.a0_2, capacity: Int = 0, block: w8.n): tb.y_2 {
    val channel = de.d_2.a(capacity, 4, tb.a_2.SUSPEND)
    val context = rb.c0_2.C(scope, l8.i.c)
    val coroutine = tb.y_2(context, channel)
    coroutine.d0(rb.b0_2.DEFAULT, coroutine, block)
    return coroutine
}

@Throws(IOException::class)
fun readBinaryVersion(stream: InputStream): ha.a_2 {
    val dataInput = DataInputStream(stream)
    // DataInputStream reads big-endian: a count, then that many ints; a count of zero or less
    // reads no more, and early end of stream throws EOFException. Example: 00000002 00000001
    // 00000004 gives ha.a_2(1, 4).
    return ha.a_2(*(1..dataInput.readInt()).map { dataInput.readInt() }.toIntArray())
}

/**
 * Each byte is masked with 0xff so negative bytes do not sign-extend. Example: 78 56 34 12 gives
 * low 0x5678 and high 0x1234, so 0x12345678.
 */
fun readIntLittleEndian(bytes: ByteArray): Int {
    val low = bytes[0].toInt() and 0xff or ((bytes[1].toInt() and 0xff) shl 8)
    val third = bytes[2].toInt() and 0xff
    return (((bytes[3].toInt() and 0xff) shl 8 or third) shl 16) or low
}

/**
 * Reads exactly four bytes into buffer, which must hold at least four; any IOException, end of
 * stream included, is wrapped in pc.a_2.
 */
@Throws(pc.a_2::class)
fun readIntLittleEndian(input: DataInput, buffer: ByteArray): Int {
    try {
        input.readFully(buffer, 0, 4)
    } catch (e: IOException) {
        throw pc.a_2(e)
    }
    val low = buffer[0].toInt() and 0xff or ((buffer[1].toInt() and 0xff) shl 8)
    val third = buffer[2].toInt() and 0xff
    return low or (((buffer[3].toInt() and 0xff) shl 8 or third) shl 16)
}

/**
 * Builds from byte 7 down to byte 0, shifting left 8 each step; bytes[0] = 1 with the rest 0 gives
 * 1.
 */
fun readLongLittleEndian(bytes: ByteArray): Long {
    var value = bytes[7].toLong() and 0xffL
    value = (value shl 8) or (bytes[6].toLong() and 0xffL)
    value = (value shl 8) or (bytes[5].toLong() and 0xffL)
    value = (value shl 8) or (bytes[4].toLong() and 0xffL)
    value = (value shl 8) or (bytes[3].toLong() and 0xffL)
    value = (value shl 8) or (bytes[2].toLong() and 0xffL)
    value = (value shl 8) or (bytes[1].toLong() and 0xffL)
    value = (value shl 8) or (bytes[0].toLong() and 0xffL)
    return value
}

/**
 * Returns an unsigned value in 0..65535 read from offset and offset + 1; FF FF gives 65535, not
 * -1.
 */
fun readShortLittleEndian(offset: Int, bytes: ByteArray): Int {
    val low = bytes[offset].toInt() and 0xff
    return ((bytes[offset + 1].toInt() and 0xff) shl 8) or low
}

/**
 * fromIndex is inclusive and toIndex exclusive; fromIndex >= toIndex changes nothing.
 */
fun resetRange(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
    for (index in fromIndex until toIndex) {
        array[index] = null
    }
}

/**
 * Collections.singleton gives an immutable set, so any add or remove throws
 * UnsupportedOperationException.
 */
fun <T> T.singletonSet(): Set<T> = Collections.singleton(this)

/**
 * Pairs with createFailure: a value wrapping a throwable in h8.m rethrows it, and any other value,
 * null included, returns normally.
 */
fun throwOnFailure(value: Any?) {
    if (value is h8.m) {
        throw value.c
    }
}


/**
 * Inverse of readIntLittleEndian: 0x12345678 gives 78 56 34 12; toByte keeps only the low 8 bits
 * of each shifted value.
 */
fun writeIntLittleEndian(value: Int, bytes: ByteArray) {
    bytes[3] = (value ushr 24).toByte()
    bytes[2] = (value ushr 16).toByte()
    bytes[1] = (value ushr 8).toByte()
    bytes[0] = (value and 0xff).toByte()
}

/**
 * The array comes first here, unlike writeIntLittleEndian; byte 0 gets the lowest 8 bits.
 */
fun writeLongLittleEndian(bytes: ByteArray, value: Long) {
    bytes[7] = (value ushr 56).toInt().toByte()
    bytes[6] = (value ushr 48).toInt().toByte()
    bytes[5] = (value ushr 40).toInt().toByte()
    bytes[4] = (value ushr 32).toInt().toByte()
    bytes[3] = (value ushr 24).toInt().toByte()
    bytes[2] = (value ushr 16).toInt().toByte()
    bytes[1] = (value ushr 8).toInt().toByte()
    bytes[0] = (value and 0xffL).toInt().toByte()
}

fun baseClassId(name: String): la.b_2 = la.b_2(la.h_2.a, la.e.e(name))

/**
 * Only the low 16 bits are stored: byte 0 low, byte 1 high.
 */
fun writeShortLittleEndian(bytes: ByteArray, value: Short) {
    bytes[1] = (value.toInt() ushr 8).toByte()
    bytes[0] = (value.toInt() and 0xff).toByte()
}

fun classIdInThirdPackage(name: String): la.b_2 = la.b_2(la.h_2.c_2, la.e.e(name))

/**
 * Values become keys; with duplicate values the later key wins but keeps the first one's position.
 * Example: {a=1, b=1} gives {1=b}. Capacity is at least 16.
 */
fun inverted(map: LinkedHashMap<Any?, Any?>): LinkedHashMap<Any?, Any?> {
    val capacity = k0_2.s0(map.entries.size)
    val result = LinkedHashMap<Any?, Any?>(if (capacity < 16) 16 else capacity)
    for (entry in map.entries) {
        val key = entry.key
        result[entry.value] = key
    }
    return result
}

/**
 * The new name is name.c() followed by base.f().c(), placed under base.a.
 */
fun classIdWithSuffix(name: la.e): la.b_2 {
    val base = la.h_2.m
    return la.b_2(base.a, la.e.e(name.c() + base.f().c()))
}

fun classIdInSecondPackage(name: String): la.b_2 = la.b_2(la.h_2.b, la.e.e(name))

/**
 * Formats length elements starting at offset; an element identical to thisCollection prints as
 * "(this Collection)" so a self-containing collection does not recurse. Example: offset 1, length
 * 2 over [x, y, z] gives "[y, z]"; length 0 gives "[]".
 */
fun rangeToString(array: Array<Any?>, offset: Int, length: Int, thisCollection: j): String {
    val builder = StringBuilder(length * 3 + 2)
    builder.append("[")
    for (index in 0 until length) {
        if (index > 0) {
            builder.append(", ")
        }
        val element = array[offset + index]
        if (element === thisCollection) {
            builder.append("(this Collection)")
        } else {
            builder.append(element)
        }
    }
    builder.append("]")
    return builder.toString()
}

/**
 * Keeps package la.h_2.a and prefixes "U": a receiver whose f().c() is "Long" gets "ULong".
 */
internal fun la.b_2.toUnsignedClassId() = la.b_2(la.h_2.a, la.e.e("U" + f().c()))

/**
 * A finished task is checked in order: exception first, then cancellation, then result. Otherwise
 * the listener runs on bc.a_2.c; a cancelled task cancels the continuation so await throws
 * CancellationException. Cancelling the waiting coroutine does not cancel the Task.
 */
suspend fun <T> Task<T>.await(): T {
    if (isComplete) {
        val error = exception
        if (error != null) {
            throw error
        }
        if (isCanceled) {
            throw CancellationException("Task $this was cancelled normally.")
        }
        return result
    }
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(bc.a_2.c) { task ->
            val error = task.exception
            if (error == null) {
                if (task.isCanceled) {
                    cont.cancel()
                } else {
                    cont.resume(task.result)
                }
            } else {
                cont.resumeWithException(error)
            }
        }
    }
}

/**
 * Must run in the coroutine whose f1.c element is this receiver, else IllegalStateException; the
 * receiver is cast to tb.y_2. It suspends until close, and block runs in finally, so it also runs
 * on cancellation.
 */
suspend fun tb.z_2.awaitClose(block: () -> Unit) {
    check(coroutineContext[f1.c] === this) { "awaitClose() can only be invoked from the producer context" }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            (this as tb.y_2).invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        block()
    }
}

/**
 * Calls set.c.d() first; an empty result is replaced by the shared j8.j.d instance.
 */
fun buildOrEmpty(set: j8.j): j8.j {
    set.c.d()
    if (set.size > 0) {
        return set
    }
    return j8.j.d
}

/**
 * The message comes before the condition; a false condition throws IllegalStateException with that
 * message.
 */
fun checkState(message: String, condition: Boolean) {
    if (!condition) {
        throw IllegalStateException(message)
    }
}

/**
 * Runs l7.e(activity, null) on the application-wide scope with the main dispatcher; the returned
 * Job is dropped, so callers cannot cancel it.
 */
@Suppress("UNCHECKED_CAST")
fun launchOnMain(activity: Activity) {
    MPlusApplication.appScope.launch(Dispatchers.Main, block = l7.e(activity, null) as suspend CoroutineScope.() -> Unit)
}

/**
 * An empty side returns the other one itself without wrapping; only two non-empty values build a
 * combined n9.i.
 */
fun composeAnnotations(first: n9.h_2, second: n9.h_2): n9.h_2 {
    if (first.isEmpty()) {
        return second
    }
    if (second.isEmpty()) {
        return first
    }
    return n9.i(first, second)
}

/**
 * A package container gives its dotted name with slashes plus "/" and the simple name, or just the
 * simple name for an empty package; a containing class adds "$", so B inside A in com.x gives
 * "com/x/A$B". A null name or one with d set uses la.g.c_2.
 */
fun computeInternalName(klass: m9.e, typeMappingConfiguration: ea.h_2): String {
    val container = klass.c_3()
    val name = klass.name.let { if (it == null || it.d) la.g.c_2 else it }
    val simpleName = name.c()
    if (container is m9.f0_2) {
        val fqName = (container as p9.b0_2).j
        if (fqName.a.c()) {
            return simpleName
        }
        return fqName.a.a.replace('.', '/') + "/" + simpleName
    }
    val containingClass = container as? m9.e
        ?: throw IllegalArgumentException("Unexpected container: $container for $klass")
    return computeInternalName(containingClass, typeMappingConfiguration) + "\$" + simpleName
}

/**
 * Empty collection returns existing as is; null existing returns collection itself without
 * removing duplicates; a LinkedHashSet is changed in place, so the caller's set grows. Otherwise
 * [a, b] plus [b, c] gives a new {a, b, c}.
 */
fun <T> addAllDistinct(existing: Collection<T>?, collection: Collection<T>): Collection<T>? {
    if (collection.isEmpty()) {
        return existing
    }
    if (existing == null) {
        return collection
    }
    if (existing is LinkedHashSet<T>) {
        existing.addAll(collection)
        return existing
    }
    val merged = LinkedHashSet<T>(existing)
    merged.addAll(collection)
    return merged
}

/**
 * Returns the drawable's own bitmap when its config equals the requested one (null or HARDWARE
 * meaning ARGB_8888) and either allowInexactSize is set or the scale multiplier is exactly 1.0.
 */
fun convertToBitmap(drawable: Drawable, config: Bitmap.Config?, size: h0.h_2, scale: h0.g, allowInexactSize: Boolean): Bitmap {
    if (drawable is BitmapDrawable) {
        val bitmap = drawable.bitmap
        if (bitmap.config == (if (config != null && config != Bitmap.Config.HARDWARE) config else Bitmap.Config.ARGB_8888)) {
            if (allowInexactSize) {
                return bitmap
            }
            // The packed result holds the width in the high 32 bits and the height in the low 32
            // bits.
            val dstSize = v2.c.c(bitmap.width, bitmap.height, size, scale, h0.h_2.c)
            if (v2.c.d(bitmap.width, bitmap.height, (dstSize shr 32).toInt(), (dstSize and 0xffffffffL).toInt(), scale) == 1.0) {
                return bitmap
            }
        }
    }
    val safeDrawable = drawable.mutate()
    // Width comes from k0.n.b and height from k0.n.a; zero or negative values become 512.
    var srcWidth = k0.n.b(safeDrawable)
    var srcHeight = 512
    if (srcWidth <= 0) {
        srcWidth = 512
    }
    val drawableHeight = k0.n.a(safeDrawable)
    if (drawableHeight > 0) {
        srcHeight = drawableHeight
    }
    val dstSize = v2.c.c(srcWidth, srcHeight, size, scale, h0.h_2.c)
    val multiplier = v2.c.d(srcWidth, srcHeight, (dstSize shr 32).toInt(), (0xffffffffL and dstSize).toInt(), scale)
    // Example: a 100 by 50 source with multiplier 2.0 gives y8.a_2.A0 of 200.0 and 100.0 as the
    // bitmap size.
    val bitmapWidth = y8.a_2.A0(srcWidth * multiplier)
    val bitmapHeight = y8.a_2.A0(multiplier * srcHeight)
    val bitmap = Bitmap.createBitmap(
        bitmapWidth, bitmapHeight,
        if (config == null || config == Bitmap.Config.HARDWARE) Bitmap.Config.ARGB_8888 else config
    )
    val bounds = safeDrawable.bounds
    val left = bounds.left
    val top = bounds.top
    val right = bounds.right
    val bottom = bounds.bottom
    safeDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight)
    safeDrawable.draw(Canvas(bitmap))
    // Restores the original bounds after drawing, so the drawable keeps the position it had before
    // this call.
    safeDrawable.setBounds(left, top, right, bottom)
    return bitmap
}

/**
 * Expects "key_value@key_value"; parts without exactly one "_" are skipped and later duplicate
 * keys win. A non-numeric value stops parsing but keeps earlier entries: "a_1@b_x@c_3" gives
 * {a=1}.
 */
fun parseMap(text: String?): LinkedHashMap<String, Int> {
    val logMap = LinkedHashMap<String, Int>()
    if (text != null) {
        try {
            for (data in text.split("@")) {
                val pair = data.split("_")
                if (pair.size == 2) {
                    logMap[pair[0]] = Integer.parseInt(pair[1])
                }
            }
        } catch (e: Exception) {
        }
    }
    return logMap
}

/**
 * Scans the class's declared annotations into headerReader, then builds a header only when a kind
 * (field l) and a version array (field c) were found; otherwise returns null.
 */
fun createKotlinClass(klass: Class<*>): r9.b_2? {
    val headerReader = fa.e()
    // Clears the reader's fields so only annotations on this class fill them.
    headerReader.c = null
    headerReader.d = null
    headerReader.f = 0
    headerReader.g = null
    headerReader.i = null
    headerReader.j = null
    headerReader.l = null
    headerReader.m = null
    for (annotation in klass.declaredAnnotations) {
        val annotationClass = annotation.annotationClass.java
        val classId = s9.c.a(annotationClass)
        val fqName = classId.a()
        val visitor: ea.n? = if (fqName == v9.z_2.a) {
            k2.c(headerReader, 4)
        } else if (fqName == v9.z_2.o) {
            o7.e(headerReader)
        } else if (!fa.e.n && headerReader.l == null) {
            val kind = fa.e.o.get(classId) as fa.a_2?
            if (kind != null) {
                headerReader.l = kind
                q7.a_2(headerReader)
            } else {
                null
            }
        } else {
            null
        }
        if (visitor != null) {
            d9.i0_2.h0(visitor, annotation, annotationClass)
        }
    }
    val header: cd.f? = run header@{
        if (headerReader.l == null) return@header null
        val versionArray = headerReader.c ?: return@header null
        // Bit 8 of the flags field f is passed as the first argument alongside the version array.
        val metadataVersion = ia.f((headerReader.f and 8) != 0, versionArray)
        // When the version fails the ia.f.g check, g moves into j and g is cleared; otherwise
        // CLASS, FILE_FACADE and MULTIFILE_CLASS_PART kinds need a non-null g or no header is
        // built.
        if (!metadataVersion.b(ia.f.g)) {
            headerReader.j = headerReader.g
            headerReader.g = null
        } else {
            val kind = headerReader.l
            if ((kind == fa.a_2.CLASS || kind == fa.a_2.FILE_FACADE || kind == fa.a_2.MULTIFILE_CLASS_PART) &&
                headerReader.g == null
            ) {
                return@header null
            }
        }
        val strings = headerReader.m
        if (strings != null) {
            ka.a_2.a(strings)
        }
        cd.f(
            headerReader.l, metadataVersion, headerReader.g, headerReader.j,
            headerReader.i, headerReader.d, headerReader.f
        )
    }
    if (header == null) {
        return null
    }
    return r9.b_2(klass, header)
}

fun createFailure(exception: Throwable): h8.m = h8.m(exception)

fun <E : Enum<E>> enumEntriesOf(entries: Array<E>): o8.b_2 = o8.b_2(entries)

/**
 * Unwraps nested x0_2 values through their a field until reaching an ec.b_2, whose b is returned;
 * any other type gives null.
 */
fun ec.g.capturedClass(): d9.d_2? {
    if (this is ec.b_2) {
        return b
    }
    if (this is x0_2) {
        return a.capturedClass()
    }
    return null
}

val d9.w_2.javaField: Field?
    get() {
        // Null when z1_2.c finds no property; otherwise the value held by its p_2 is cast to
        // Field.
        val property = z1_2.c(this)
        if (property != null) {
            return (property.p_2 as h8.h_2).value as Field?
        }
        return null
    }

val d9.g.javaMethod: Method?
    get() = z1_2.a(this)?.c()?.c() as? Method

/** Last element of the progression from [start] to [end] with the given [step]. */
fun progressionLastElement(start: Int, end: Int, step: Int): Int {
    // Example with step 3, start 0, end 10: endMod 1, startMod 0, difference 1, result 9.
    // Remainders are shifted into 0..step-1 because % keeps the dividend's sign (-1 % 3 is -1,
    // shifted to 2).
    if (step > 0) {
        if (start < end) {
            val endRemainder = end % step
            val endMod = if (endRemainder < 0) endRemainder + step else endRemainder
            val startRemainder = start % step
            val difference = (endMod - (if (startRemainder < 0) startRemainder + step else startRemainder)) % step
            return end - (if (difference < 0) difference + step else difference)
        }
    } else {
        // Only a zero step reaches this check; a negative step is mirrored: start 10, end 1, step
        // -3 gives difference 0, so 1.
        if (step >= 0) {
            throw IllegalArgumentException("Step is zero.")
        }
        if (start > end) {
            val negatedStep = -step
            val startRemainder = start % negatedStep
            val startMod = if (startRemainder < 0) startRemainder + negatedStep else startRemainder
            val endRemainder = end % negatedStep
            val difference = (startMod - (if (endRemainder < 0) endRemainder + negatedStep else endRemainder)) % negatedStep
            return (if (difference < 0) difference + negatedStep else difference) + end
        }
    }
    // An empty or single-element range (start not before end in the step's direction) returns end
    // unchanged.
    return end
}

/**
 * Returns a new trace without starting it; callers start and stop it themselves.
 */
fun newTrace(name: String): Trace = FirebasePerformance.getInstance().newTrace(name)
