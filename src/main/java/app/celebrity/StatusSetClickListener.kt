/*
 * Handles clicks on the status screen with one listener class. Its fixed action code picks between
 * popping the back stack and emptying the status field.
 */
package app.celebrity

import android.view.View
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityStatusSetFragment
import app.util.CommonUtils2

/* actionType 0 leaves the screen, any other value clears the status input */
class StatusSetClickListener(val fragment: CelebrityStatusSetFragment, val actionType: Int) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (actionType) {
      0 -> CelebrityStatusSetFragment.run {
        try {
          with (fragment) { CommonUtils2.popBackStack(parentFragmentManager) }
        } catch (e: Exception) { e.message }
      }
      else -> CelebrityStatusSetFragment.run {
        // Any exception while clearing the field is caught and discarded, leaving the click
        // without effect.
        try {
          /* Reset input */
          fragment.binding.statusEditText.run {
            setText(null)
          }
        } catch (e: Exception) { e.message }
      }
    }
  }
}
