/*
 * Routes a long press by kind: kind 0 treats target as SettingPageFragment and shows a toast of
 * account details, kind 2 treats it as ChatRoomAdapter and opens the message context menu, and any
 * other kind, 1 included, treats it as DocumentMediaListAdapter and forwards the view to its item
 * listener. The caller must pair kind with a target of the matching class, or the cast in that
 * branch throws ClassCastException.
 */
package app.callbacks

import android.app.AlertDialog
import android.view.View
import android.widget.Toast
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.MigratePreferences
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.DocumentMediaListAdapter
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment

class ChatRoomLongClickListener(
    val target: Any,
    val kind: Int
) : View.OnLongClickListener {
    /**
     * Every branch returns true, so the long press is always reported as consumed.
     */
    override fun onLongClick(view: View): Boolean {
        when (kind) {
            0 -> {
                val fragment = target as SettingPageFragment
                // shows the user and device ids, plus the database key when the database is encrypted
                val abc = if (MigratePreferences.getInstance(fragment.activity).isDatabaseEncrypted) {
                    "${AppPreferences2.userId}_${AppPreferences2.deviceUid}\n" +
                        MigratePreferences.getInstance(fragment.activity).preferences.getString("encrypted_database_key", null)
                } else {
                    "${AppPreferences2.userId}_${AppPreferences2.deviceUid}\n_no key"
                }
                Toast.makeText(fragment.activity, abc, Toast.LENGTH_SHORT).show()

                return true
            }
            2 -> {
                val adapter = target as ChatRoomAdapter
                // Auto-linking is switched off on the adapter's link movement method before the
                // menu opens, and nothing in this listener switches it back on.
                adapter.customLinkMovementMethod.setAutoLink(false)
                // The view must carry a String under R.id.tag_long_click_id; a missing or
                // non-String tag makes this cast throw.
                val start = view.getTag(R.id.tag_long_click_id) as String

                adapter.mFragment.openContextMenu(view, start, true)
                return true
            }
            else -> {
                val adapter = target as DocumentMediaListAdapter
                // When no item listener is set, the call is skipped but true is still returned.
                adapter.onItemLongClickListener?.onItemLongClick(view)
                return true
            }
        }
    }
}
