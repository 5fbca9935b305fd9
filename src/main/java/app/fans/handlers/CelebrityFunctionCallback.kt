/*
 * Serves the celebrity function screen with two callbacks picked by mode: toggling the
 * advanced-functions group, or building its view model.
 */
package app.fans.handlers

import android.view.View
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFunctionFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityFunctionFragmentViewModel
import java.lang.ref.WeakReference

class CelebrityFunctionCallback(val fragment: CelebrityFunctionFragment, val mode: Int) : (Any?) -> Any {

    /**
     * Any mode other than 0 builds the view model. celebrityUserId is forced non-null, so it must
     * be set before that happens.
     */
    override fun invoke(value: Any?): Any = when (mode) {
        0 -> {
            // A null value counts as false, so the group stays hidden until true arrives.
            fragment.binding!!.groupAdvancedFunctions.visibility = if ((value as Boolean?) ?: false) View.VISIBLE else View.GONE
            Unit
        }
        else -> CelebrityFunctionFragmentViewModel(
            CelebrityPreferences.getInstance(fragment.requireContext()),
            WeakReference(fragment.requireContext().applicationContext),
            fragment.celebrityUserId!!
        )
    }
}
