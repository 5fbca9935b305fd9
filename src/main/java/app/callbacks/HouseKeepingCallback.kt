/*
 * Acts as a one-argument function for HouseKeepingFragment. Tag 0 turns a SavedStateHandle into
 * its view model, and any other tag handles a dialog by showing progress and clearing all data.
 */
package app.callbacks

import android.content.DialogInterface
import android.view.View
import androidx.lifecycle.SavedStateHandle
import com.ixvinix.talrenor.ui.more.fragment.HouseKeepingFragment
import com.ixvinix.talrenor.ui.more.viewmodel.HouseKeepingFragmentViewModel
import java.lang.ref.WeakReference

class HouseKeepingCallback(private val `$housekeepingFragment`: HouseKeepingFragment, private val `$tag`: Int) :
    Function1<Any, Any> {
  override operator fun invoke(p1: Any): Any = when(`$tag`){
    0 -> { p1 as SavedStateHandle
      `$housekeepingFragment`.requireContext().applicationContext.let{
        HouseKeepingFragmentViewModel(WeakReference(it))
      }}
    else -> { p1 as DialogInterface
      // The binding is force-unwrapped, so this branch requires the fragment's view binding to be
      // set.
      `$housekeepingFragment`.binding!!.progress.visibility = View.VISIBLE
      `$housekeepingFragment`.vm.clearAll()
      Unit
    }
  }
}
