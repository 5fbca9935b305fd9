package util

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

/** A fragment's string argument under key, read each time (null without arguments or key). */
fun fragmentBundle(key: String): ReadOnlyProperty<Fragment, String?> =
    ReadOnlyProperty { fragment, _ -> fragment.arguments?.getString(key) }
