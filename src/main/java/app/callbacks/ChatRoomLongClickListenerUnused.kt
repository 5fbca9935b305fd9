/*
 * A long-click handler whose kind picks what it does. Kind 1 asks in an alert dialog whether to
 * reload the head shot, and every other kind does nothing and reports the long click as not
 * handled.
 */
package app.callbacks

// Out of the build: ChatRoomLongClickListener kind 1 (reload the big headshot), which nothing
// builds (BigHeadShotFragment sets no long-click listener); its confirm button is an
// app.ui.dialog2.DialogClickListener, which exists nowhere.
import android.app.AlertDialog
import android.view.View
import android.widget.Toast
import app.ui.dialog2.DialogClickListener
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.MigratePreferences
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.DocumentMediaListAdapter
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment

class ChatRoomLongClickListenerUnused(val target: Any, val kind: Int) {
    fun onLongClick(view: View): Boolean {
        when (kind) {
            1 -> {
                // The cast throws if target is not a BigHeadShotFragment, so the caller must pair
                // kind 1 with that fragment.
                val fragment = target as BigHeadShotFragment
                val builder = AlertDialog.Builder(fragment.activity)
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(R.string.reload_headshot)
                builder.setPositiveButton(R.string.confirm, DialogClickListener(fragment, 7))
                // A null listener makes the cancel button only close the dialog.
                builder.setNegativeButton(R.string.cancel, null)
                val dialog = builder.create()
                dialog.show()
                return true
            }
        }
        // Only kind 1 returns true; any other kind falls through to here.
        return false
    }
}
