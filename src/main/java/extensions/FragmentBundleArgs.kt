package extensions

import androidx.fragment.app.Fragment

/** A string argument, read on first use; "" when the fragment was not given it. */
fun Fragment.stringArgument(key: String): Lazy<String> = FragmentArgs.stringArgOrEmpty(this, key)

/** A boolean argument, read on first use; defaultValue when the fragment was not given it. */
fun Fragment.booleanArgument(key: String, defaultValue: Boolean): Lazy<Boolean> =
    FragmentArgs.fromBool(this, key, defaultValue)

/** An int argument, read on first use; defaultValue when the fragment was not given it. */
fun Fragment.intArgument(key: String, defaultValue: Int): Lazy<Int> =
    FragmentArgs.argumentOrDefault(defaultValue, this, key)

/** A required string argument, read on first use; a missing one throws. */
fun Fragment.bundleString(key: String): Lazy<String> = FragmentArgs.requiredArgument(this, key)

/** A string argument, read on first use; null when the fragment was not given it. */
fun Fragment.bundleOptionalString(key: String): Lazy<String?> = FragmentArgs.optionalArgument(this, key)

/** An int argument of fragment, read on first use; defaultValue when it was not given. */
fun bundleInt(defaultValue: Int, fragment: Fragment, key: String): Lazy<Int> =
    FragmentArgs.argumentOrDefault(defaultValue, fragment, key)
