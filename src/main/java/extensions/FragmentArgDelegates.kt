package extensions

import androidx.fragment.app.Fragment
import android.os.Parcelable
import java.io.Serializable

/**
 * The string argument under key, read on first use; null when the fragment was given none.
 */
@Suppress("UNCHECKED_CAST")
fun <T : String?> Fragment.stringArg(key: String): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { arguments?.getString(key) as T }

/**
 * The boolean argument under key, read on first use; defaultValue when the fragment was given none.
 */
fun Fragment.booleanArg(key: String, defaultValue: Boolean): Lazy<Boolean> =
    lazy(LazyThreadSafetyMode.NONE) { arguments?.getBoolean(key, defaultValue) ?: defaultValue }

/**
 * The Serializable argument under key (an enum, a data object...), read on first use; null when
 * the fragment was given none.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T : Serializable?> Fragment.serializableArg(key: String): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { arguments?.getSerializable(key) as T }

/**
 * The argument under key, of any type, read on first use; null when the fragment was given none.
 */
fun <T> Fragment.lazyArgs(key: String): Lazy<T> = FragmentArgs.args(this, key)

/**
 * The Parcelable argument under key (a Uri...), read on first use; null when the fragment was
 * given none.
 */
@Suppress("DEPRECATION")
fun <T : Parcelable> Fragment.parcelableArg(key: String): Lazy<T?> =
    lazy(LazyThreadSafetyMode.NONE) { arguments?.getParcelable<T>(key) }
