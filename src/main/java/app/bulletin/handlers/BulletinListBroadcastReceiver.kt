/*
 * Receives bulletin broadcasts for a BulletinListFragment. Depending on an integer type extra, it
 * either warns the user when the broadcast concerns this fragment's target or reloads the bulletin
 * list. Broadcasts with any other action, or with a missing or unknown type, are ignored.
 */
package app.bulletin.handlers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment

class BulletinListBroadcastReceiver(
    private val fragment: BulletinListFragment,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("action_bulletin_broadcast_receiver" == intent.action) {
            // The -1 default marks a missing type, which matches no branch.
            val type = intent.getIntExtra("bundle_key_bulletin_receiver", -1)
            when (type) {
                1 -> {
                    val targetId = intent.getStringExtra("bundle_key_target_id")
                    // Type 1 needs a non-empty target id equal to the fragment's own, so a
                    // broadcast for another target leaves the screen untouched.
                    if (!TextUtils.isEmpty(targetId) && fragment.getTargetId() == targetId) {
                        fragment.showBackToTopFragmentDialog(
                            context.getString(R.string.group_alert_dismiss_or_not_in)
                        )
                    }
                }

                2 -> {
                    // Type 2 reloads without any target check, using the fragment's current
                    // target, group and page size.
                    fragment.viewModel.loadBulletinListData(
                        context,
                        fragment.getTargetId(),
                        fragment.groupObject,
                        fragment.pageSize
                    )
                }
            }
        }
    }
}
