/*
 * Routes taps on the housekeeping screen by position. Position 0 goes back, 1 opens
 * AutoHouseKeepingFragment, and 2 offers a list of clearing ranges. Any other position disables
 * the stop button and calls stopClear on fragment.vm.
 */
package app.callbacks

import android.app.AlertDialog
import android.view.View
import android.widget.ArrayAdapter
import app.ui.callbacks.DialogClickListener
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.AutoHouseKeepingFragment
import com.ixvinix.talrenor.ui.more.fragment.HouseKeepingFragment

class HouseKeepingClickListener(private val fragment: HouseKeepingFragment, private val position: Int) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (position) {
      0 -> {
        CommonUtils2.popBackStack(fragment.parentFragmentManager)
      }
      1 -> {
        fragment.parentFragmentManager.let {
          CommonUtils2.replaceFragmentByClass(it, AutoHouseKeepingFragment::class.java, R.id.fragmentArea, null)
        }
      }
      2 -> {
        fragment.context?.let { context ->
          val stringArray = arrayOf(
            context.getString(R.string.before_of_a_week),
            context.getString(R.string.before_of_a_month),
            context.getString(R.string.before_of_three_months),
            context.getString(R.string.before_of_helf_year),
            context.getString(R.string.before_of_a_year),
            context.getString(R.string.all),
          )
          // The tapped item's index is delivered to DialogClickListener along with code 21 and
          // this list. Reordering these strings therefore changes which range an index selects.
          val items = arrayListOf(*stringArray)
          AlertDialog.Builder(context)
            .setTitle(R.string.choose)
            .setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, items), DialogClickListener(
              21,
              items,
              fragment
            ))
            .create().show()
        }
      }
      else -> {
        // The stop button is disabled before stopClear is called, so further taps on it do nothing
        // while it stays disabled.
        fragment.binding!!.stopButton.isEnabled = false
        fragment.vm.stopClear()
      }
    }
  }
}
