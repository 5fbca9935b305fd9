/*
 * Handles clicks on the admin nickname screen with one listener class. Its fixed action code picks
 * between popping the back stack and emptying the nickname field.
 */
package app.celebrity

import android.view.View
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityAdminNicknameSetFragment
import app.util.CommonUtils2

/* actionType 0 leaves the screen, any other value clears the nickname input */
class AdminNicknameSetClickListener(val fragment: CelebrityAdminNicknameSetFragment, val actionType: Int) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (actionType) {
      0 -> CelebrityAdminNicknameSetFragment.run {
        try {
          with (fragment) { CommonUtils2.popBackStack(parentFragmentManager) }
        } catch (e: Exception) { e.message }
      }
      else -> CelebrityAdminNicknameSetFragment.run {
        // A null binding throws at the !! and is caught here, so the click leaves the field
        // unchanged.
        try {
          /* Reset input */
          fragment.binding!!.nicknameEditText.run {
            setText(null)
          }
        } catch (e: Exception) { e.message }
      }
    }
  }
}
