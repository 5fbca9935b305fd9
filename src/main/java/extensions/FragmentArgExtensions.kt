package extensions

import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * The fragment argument under key, read once on first use. The fragment must have been given it:
 * missing arguments or a missing value throw.
 */
inline fun <reified T : Parcelable> Fragment.parcelableArgNotNull(key: String): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { BundleCompat.getParcelable(requireArguments(), key, T::class.java)!! }

/** As parcelableArgNotNull, for a Serializable argument. */
inline fun <reified T : Serializable> Fragment.serializableArgNotNull(key: String): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { BundleCompat.getSerializable(requireArguments(), key, T::class.java)!! }
