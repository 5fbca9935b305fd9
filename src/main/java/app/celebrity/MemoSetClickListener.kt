/*
 * Handles clicks on the memo screen with one listener class. Its fixed action code picks between
 * popping the back stack and emptying the memo field.
 */
package app.celebrity

import android.view.View
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityMemoSetFragment
import app.util.CommonUtils2

/* actionType 0 leaves the screen, any other value clears the memo input */
class MemoSetClickListener(val fragment: CelebrityMemoSetFragment, val actionType: Int) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (actionType) {
      0 -> CelebrityMemoSetFragment.run {
        // Exceptions from the back-stack call are caught and dropped, so a failed pop leaves the
        // screen in place.
        try {
          with (fragment) { CommonUtils2.popBackStack(parentFragmentManager) }
        } catch (e: Exception) { e.message }
      }
      else -> CelebrityMemoSetFragment.run {
        try {
          /* Reset input */
          fragment.binding.memoEditText.run {
            setText(null)
          }
        } catch (e: Exception) { e.message }
      }
    }
  }
}
