package app.helper

import androidx.fragment.app.Fragment

/** Whether the fragment is added to its activity and has its view. */
fun Fragment.isAttached(): Boolean = isAdded && view != null
