package ext

import androidx.fragment.app.Fragment

/** The fragment's log tag: its class's simple name. */
fun Fragment.requireArgs(): String = javaClass.simpleName
