package extensions

import androidx.fragment.app.Fragment

/** A required argument of the fragment, read on first access (see FragmentArgs.argument). */
fun <T> Fragment.argument(key: String): Lazy<T> = FragmentArgs.argument(this, key)
