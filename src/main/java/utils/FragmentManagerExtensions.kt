package utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.util.CommonUtils2

/** Shows fragment in the container (replacing what it holds) with args, on the back stack. */
fun FragmentManager.showFragment(fragment: Fragment, containerViewId: Int, args: Bundle?) =
    CommonUtils2.showFragment(this, fragment, containerViewId, args)
