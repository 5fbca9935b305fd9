package navigation

import androidx.fragment.app.FragmentManager
import app.util.CommonUtils2

/** Pops the top entry unless the manager has saved its state or is gone (then nothing happens). */
fun popBackStackSafely(fragmentManager: FragmentManager) = CommonUtils2.popBackStack(fragmentManager)
