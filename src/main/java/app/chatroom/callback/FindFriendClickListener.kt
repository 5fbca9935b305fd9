/*
 * Handles clicks on the friend and colleague picker, either leaving the screen or finishing with
 * the members chosen.
 */
package app.chatroom.callback

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment
import kotlinx.coroutines.launch

/**
 * Kind 0 goes back. Any other value hands the selected members to done.
 */
class FindFriendClickListener(private val fragment: FindFriendAndColleaguesFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                fragment.onBackPressed()
            }
            else -> {
                // Launched in the view lifecycle scope, so the work is cancelled if the fragment's
                // view is destroyed first.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.done(fragment.getSelectedMember())
                }
            }
        }
    }

}
