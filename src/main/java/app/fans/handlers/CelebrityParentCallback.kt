/*
 * Serves the celebrity parent screen by mode: mode 0 sets the title from a Member. Other modes
 * build the view model from a weak reference to the fragment's own context and the forced non-null
 * celebrityUserId.
 */
package app.fans.handlers

import app.chat.Member
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityParentFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityParentFragmentViewModel
import java.lang.ref.WeakReference

class CelebrityParentCallback(val fragment: CelebrityParentFragment, val mode: Int) : (Any?) -> Any {

    override fun invoke(value: Any?): Any = when (mode) {
        0 -> {
            // A null member gives updateTitle a null title, and a non-Member value throws on the
            // cast.
            fragment.updateTitle((value as Member?)?.displayName)
            Unit
        }
        else -> CelebrityParentFragmentViewModel(
            WeakReference(fragment.requireContext()),
            fragment.celebrityUserId!!
        )
    }
}
