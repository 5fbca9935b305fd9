/*
 * Handles three buttons of a nickname editing screen by kind code. Kind 0 hides the keyboard and
 * pops the back stack. Kind 1 validates the typed nickname and saves it through the fragment's
 * view model. Any other kind clears the text field. A non-empty nickname must be 2 to 20
 * characters long; otherwise a non-cancelable dialog explains the rule and nothing is saved.
 */
package app.friend.ui

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import app.util.CommonUtils2.hideKeyboardForView
import app.util.CommonUtils2.popBackStack
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.fragment.CustomNickNameSetFragment

class NicknameClickListener(private val fragment: CustomNickNameSetFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind){
            0 -> {
                try {
                    hideKeyboardForView(
                        fragment.activity,
                        fragment.binding!!.nicknameEditText,
                    )
                    popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            1 -> {
                try {
                    try {
                        val nickName = fragment.binding!!.nicknameEditText.text.toString().trim()

                        // An empty trimmed nickname skips the length check and is still saved,
                        // e.g. input of only spaces is sent as an empty string.
                        if (!TextUtils.isEmpty(nickName)) {
                            // Length is measured after trimming, so "  ab  " counts as 2 and
                            // passes, while "a" or a 21-character name is rejected.
                            if (nickName.length < 2 || nickName.length > 20) {
                                AlertDialog.Builder(fragment.activity).apply {
                                    setCancelable(false)
                                    setTitle(R.string.MessagePlusMessage)
                                    setMessage(R.string.yourNameRule)
                                    setPositiveButton(fragment.activity?.getString(R.string.confirm), null)
                                    create()

                                }.show()
                            } else {
                                hideKeyboardForView(fragment.activity, fragment.binding!!.nicknameEditText)
                                // Nothing is saved when the fragment has no userInfo.
                                fragment.userInfo?.let { fragment.vm.updateCustomNickname(it, nickName) }
                            }
                        } else {
                            hideKeyboardForView(fragment.activity, fragment.binding!!.nicknameEditText)
                            fragment.userInfo?.let { fragment.vm.updateCustomNickname(it, nickName) }
                        }

                    } catch (e: Exception) {
                        e.message
                    }

                } catch (e: Exception) {
                    e.message
                }
            }
            else -> fragment.binding!!.nicknameEditText.setText("")
        }
    }
}
