/*
 * Click handler for the bulletin list screen that performs one of three navigations chosen by the
 * mode fixed at construction. Mode 0 passes the parent fragment manager to
 * CommonUtils2.popBackStack, mode 1 opens BulletinSearchListFragment, and any other mode opens
 * BulletinCreateOrEditFragment, both in R.id.fragmentArea. Each branch catches and discards its
 * own exceptions, so a failed navigation leaves the current screen as it is.
 */
package app.bulletin.handlers

import android.os.Bundle
import android.view.View

import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinCreateOrEditFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment

class BulletinListClickListener(
    private val fragment: BulletinListFragment,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                try {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }

            1 -> {
                try {
                    // The search target uses the group id first, then the member's user id. When
                    // neither is set, an empty string is stored rather than null.
                    val string = fragment.groupObject?.groupId
                        ?: fragment.member?.userId
                        ?: ""
                    val bundle = Bundle().apply {
                        putString("bundle_key_target_id", string)
                    }
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        BulletinSearchListFragment::class.java,
                        R.id.fragmentArea,
                        bundle
                    )
                } catch (e: Exception) {
                    e.message
                }
            }

            else -> {
                try {
                    // Unlike mode 1, only the group id is used, so without a group the stored
                    // target id is null.
                    val bundle = Bundle().apply {
                        putString(
                            "bundle_key_target_id",
                            fragment.groupObject?.groupId
                        )
                    }
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        BulletinCreateOrEditFragment::class.java,
                        R.id.fragmentArea,
                        bundle
                    )
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
