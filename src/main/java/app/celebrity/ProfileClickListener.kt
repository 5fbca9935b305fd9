/*
 * Routes every button on the celebrity profile screen through one listener class, chosen by an
 * action code. Code 0 pops the back stack and 1 asks how to change the head shot. Codes 2, 3 and 4
 * and any other value open the nickname, status, memo or admin nickname editor. Each editor gets a
 * Bundle with the profile's user id under managerUserId and the button's current text under its
 * own key, and is swapped into R.id.fragmentArea. Every branch catches and discards its
 * exceptions, so a failing click has no visible effect.
 */
package app.celebrity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import app.ui.callbacks.DialogClickDispatcher
import com.talrenor.R
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityAdminNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityMemoSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityProfileFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityStatusSetFragment
import app.util.CommonUtils2

/**
 * One instance is made per button, with its action code fixed for its lifetime. The editor
 * branches read fragment.binding, so a click after the view is gone throws at the !! and is
 * swallowed.
 */
class ProfileClickListener(val fragment: CelebrityProfileFragment, val actionType: Int) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (actionType) {
      0 -> CelebrityProfileFragment.run {
        try {
          with (fragment) { CommonUtils2.popBackStack(parentFragmentManager) }
        } catch (e: Exception) { e.message }
      }
      1 -> CelebrityProfileFragment.run {
        try {
          /* editHeadShot popup menu */
          val items: Array<CharSequence?> =
            arrayOf(fragment.getString(R.string.takePicture),
                    fragment.getString(R.string.chooseExisting))
          // setItems hands the tapped row index to DialogClickDispatcher, 0 for takePicture and 1
          // for chooseExisting, so reordering the items array changes what each row does.
          val builder = AlertDialog.Builder(fragment.activity)
          builder.setTitle(R.string.editPhoto)
          /* Set the event listener of alertDialog option */
          builder.setItems(items, DialogClickDispatcher(fragment, 22))
          builder.create().show()
        } catch (e: Exception) { e.message }
      }
      2 -> CelebrityProfileFragment.run {
        try {
          /* <- nickNameButton */
          val nickname = fragment.binding!!.nickNameButton.text.toString()
          val bundle = Bundle()
          // When profile is null, managerUserId is stored as a null string. The button's shown
          // text travels with it under bundle_key_nickname.
          bundle.putString("managerUserId", fragment.profile?.userId)
          bundle.putString("bundle_key_nickname", nickname)
          /* Replace CelebrityNicknameSetFragment Fragment */
          CommonUtils2.replaceFragmentByClass(
              fragment.fragmentManager,
              CelebrityNicknameSetFragment::class.java,
              R.id.fragmentArea,
              bundle
          )
        } catch (e: Exception) { e.message }
      }
      3 -> CelebrityProfileFragment.run {
        try {
          /* <- statusButton */
          val status = fragment.binding!!.statusButton.text.toString()
          val bundle = Bundle()
          bundle.putString("managerUserId", fragment.profile?.userId)
          bundle.putString("bundle_key_status", status)
          /* Replace CelebrityStatusSetFragment Fragment */
          CommonUtils2.replaceFragmentByClass(
              fragment.parentFragmentManager,
              CelebrityStatusSetFragment::class.java,
              R.id.fragmentArea,
              bundle
          )
        } catch (e: Exception) { e.message }
      }
      4 -> CelebrityProfileFragment.run {
        try {
          /* <- memoButton */
          val memo = fragment.binding!!.memoButton.text.toString()
          val bundle = Bundle()
          bundle.putString("managerUserId", fragment.profile?.userId)
          bundle.putString("bundle_key_memo", memo)
          /* Replace CelebrityMemoSetFragment Fragment */
          CommonUtils2.replaceFragmentByClass(
              fragment.parentFragmentManager,
              CelebrityMemoSetFragment::class.java,
              R.id.fragmentArea,
              bundle
          )
        } catch (e: Exception) { e.message }
      }
      else -> CelebrityProfileFragment.run {
        // Every action code not matched above, for example 5 or -1, lands here and opens the admin
        // nickname editor.
        try {
          /* <- adminNicknameButton */
          val adminNickname = fragment.binding!!.adminNicknameButton.text.toString()
          val bundle = Bundle()
          bundle.putString("managerUserId", fragment.profile?.userId)
          bundle.putString("bundle_key_admin_nickname", adminNickname)
          /* Replace CelebrityAdminNicknameSetFragment Fragment */
          CommonUtils2.replaceFragmentByClass(
              fragment.parentFragmentManager,
              CelebrityAdminNicknameSetFragment::class.java,
              R.id.fragmentArea,
              bundle
          )
        } catch (e: Exception) { e.message }
      }
    }
  }
}
