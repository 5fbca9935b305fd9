package extension

import androidx.fragment.app.Fragment

/** The fragment argument under key, read on first use; defaultValue when it is missing or of another type. */
inline fun <reified T> Fragment.bundleExtra(key: String, defaultValue: T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { arguments?.get(key) as? T ?: defaultValue }
