/*
 * Handles clicks on the nickname screen with one listener class. Its fixed action code picks
 * between popping the back stack and emptying the nickname field.
 */
package app.celebrity

import android.view.View
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityNicknameSetFragment
import app.util.CommonUtils2

/* actionType 0 leaves the screen, any other value clears the nickname input */
class NicknameSetClickListener(val fragment: CelebrityNicknameSetFragment, val actionType: Int) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (actionType) {
      0 -> CelebrityNicknameSetFragment.run {
        try {
          with (fragment) { CommonUtils2.popBackStack(parentFragmentManager) }
        } catch (e: Exception) { e.message }
      }
      else -> CelebrityNicknameSetFragment.run {
        try {
          /* Reset input */
          fragment.binding.nicknameEditText.run {
            // TextView treats setText(null) as empty text, so the field ends up blank rather than
            // showing the word null.
            setText(null)
          }
        } catch (e: Exception) { e.message }
      }
    }
  }
}
