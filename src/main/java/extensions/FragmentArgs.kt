package extensions

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.util.CommonUtils2

/**
 * A fragment's arguments read lazily, on the first access of the property they back (after
 * onCreate has the arguments in place), and the navigation controller hosting a fragment.
 * A required argument that is missing throws IllegalStateException naming its key.
 */
object FragmentArgs {

    private fun missing(key: String): Nothing = throw IllegalStateException("fragment argument $key is missing")

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> argument(fragment: Fragment, key: String): Lazy<T> =
        lazy(LazyThreadSafetyMode.NONE) { (fragment.arguments?.get(key) ?: missing(key)) as T }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> args(fragment: Fragment, key: String): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { fragment.arguments?.get(key) as T }

    @JvmStatic
    fun get(fragment: Fragment, key: String): Lazy<String> = requiredArgument(fragment, key)

    @JvmStatic
    fun requiredArgument(fragment: Fragment, key: String): Lazy<String> =
        lazy(LazyThreadSafetyMode.NONE) { fragment.arguments?.getString(key) ?: missing(key) }

    @JvmStatic
    fun requireString(fragment: Fragment, key: String): Lazy<String> = requiredArgument(fragment, key)

    @JvmStatic
    fun requireStringArg(fragment: Fragment, key: String): Lazy<String> = requiredArgument(fragment, key)

    @JvmStatic
    fun stringArgument(fragment: Fragment, key: String): Lazy<String> = requiredArgument(fragment, key)

    @JvmStatic
    fun stringArg(fragment: Fragment, key: String): Lazy<String> = requiredArgument(fragment, key)

    @JvmStatic
    fun optionalArgument(fragment: Fragment, key: String): Lazy<String?> = lazy(LazyThreadSafetyMode.NONE) { fragment.arguments?.getString(key) }

    @JvmStatic
    fun optionalString(fragment: Fragment, key: String): Lazy<String?> = optionalArgument(fragment, key)

    @JvmStatic
    fun optionalStringArgument(fragment: Fragment, key: String): Lazy<String?> = optionalArgument(fragment, key)

    @JvmStatic
    fun nullableStringArg(fragment: Fragment, key: String): Lazy<String?> = optionalArgument(fragment, key)

    @JvmStatic
    fun argsString(fragment: Fragment, key: String): Lazy<String?> = optionalArgument(fragment, key)

    @JvmStatic
    fun lazyString(fragment: Fragment, key: String): Lazy<String?> = optionalArgument(fragment, key)

    @JvmStatic
    fun lazyArgument(fragment: Fragment, key: String): Lazy<String?> = optionalArgument(fragment, key)

    /** A missing or null string argument reads as "". */
    @JvmStatic
    fun stringArgOrEmpty(fragment: Fragment, key: String): Lazy<String> =
        lazy(LazyThreadSafetyMode.NONE) { fragment.arguments?.getString(key) ?: "" }

    @JvmStatic
    fun argumentOrDefault(defaultValue: Int, fragment: Fragment, key: String): Lazy<Int> =
        lazy(LazyThreadSafetyMode.NONE) { fragment.arguments?.getInt(key, defaultValue) ?: defaultValue }

    @JvmStatic
    fun lazyInt(defaultValue: Int, fragment: Fragment, key: String): Lazy<Int> = argumentOrDefault(defaultValue, fragment, key)

    /** Whatever block makes of the arguments (null when the fragment has none). */
    @JvmStatic
    fun <T> lazyArg(fragment: Fragment, block: (Bundle?) -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { block(fragment.arguments) }

    /** block's value of the arguments, read on first access (null when the fragment has none). */
    @JvmStatic
    fun <T> lazyCallback(fragment: Fragment, block: (Bundle?) -> T): Lazy<T> = lazyArg(fragment, block)

    @JvmStatic
    fun <T> fromCallback(fragment: Fragment, block: (Bundle?) -> T): Lazy<T> = lazyArg(fragment, block)

    /** A string argument as the Bundle gives it (null when it is missing). */
    @JvmStatic
    fun lazyStringCallback(fragment: Fragment, key: String?) = lazy(LazyThreadSafetyMode.NONE) { fragment.arguments?.getString(key) }

    @JvmStatic
    fun fromStringCallback(fragment: Fragment, key: String?): Lazy<String?> = lazy(LazyThreadSafetyMode.NONE) { fragment.arguments?.getString(key) }

    /** A missing string argument, or missing arguments, read as "". */
    @JvmStatic
    fun lazyStringDefaultCallback(fragment: Fragment, key: String?): Lazy<String> =
        lazy(LazyThreadSafetyMode.NONE) { fragment.arguments?.getString(key) ?: "" }

    @JvmStatic
    fun fromBool(fragment: Fragment, key: String?, defaultValue: Boolean): Lazy<Boolean> =
        lazy(LazyThreadSafetyMode.NONE) { fragment.arguments?.getBoolean(key, defaultValue) ?: defaultValue }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun <T : Parcelable> parcelableArgNotNull(fragment: Fragment, key: String): Lazy<T> =
        lazy(LazyThreadSafetyMode.NONE) { fragment.arguments?.getParcelable<T>(key) ?: missing(key) }

    // ---- the fragment itself ----

    @JvmStatic
    fun getArguments(fragment: Fragment): Bundle? = fragment.arguments

    @JvmStatic
    fun ensureArgs(fragment: Fragment): Bundle? = fragment.arguments

    @JvmStatic
    fun checkArguments(fragment: Fragment): Bundle? = fragment.arguments

    @JvmStatic
    fun update(fragment: Fragment): Bundle? = fragment.arguments

    @JvmStatic
    fun restore(fragment: Fragment): Bundle? = fragment.arguments

    @JvmStatic
    fun checkFragment(fragment: Fragment?): Fragment = requireNotNull(fragment)

    @JvmStatic
    fun getFragmentName(fragment: Fragment): String = fragment.javaClass.simpleName

    /** Leaves the screen: its navigation graph's back stack when it has one, else its fragment manager's. */
    @JvmStatic
    fun popBackStack(fragment: Fragment) {
        val navController = findNavControllerOrNull(fragment)
        if (navController != null) navController.popBackStack() else fragment.parentFragmentManager.popBackStack()
    }

    @JvmStatic
    fun getTag(fragment: Fragment): String? = fragment.tag

    @JvmStatic
    fun tagOf(fragment: Fragment): String? = fragment.tag

    @JvmStatic
    fun hideKeyboard(fragment: Fragment) = CommonUtils2.hideKeyboard(fragment.activity)

    /** A screen about to be popped first closes the keyboard it may have opened. */
    @JvmStatic
    fun prepareToLeave(fragment: Fragment) = CommonUtils2.hideKeyboard(fragment.activity)

    // ---- navigation ----

    /**
     * The controller of the navigation graph hosting the fragment, or null when the fragment was
     * opened by a fragment transaction (every caller checks for null and then pops instead).
     */
    @JvmStatic
    fun findNavController(fragment: Fragment): NavController? = findNavControllerOrNull(fragment)

    @JvmStatic
    fun findNavControllerOrNull(fragment: Fragment): NavController? = try {
        NavHostFragment.findNavController(fragment)
    } catch (e: IllegalStateException) {
        null
    }

    @JvmStatic
    fun findNavArgs(fragment: Fragment): NavController? = findNavControllerOrNull(fragment)
}
