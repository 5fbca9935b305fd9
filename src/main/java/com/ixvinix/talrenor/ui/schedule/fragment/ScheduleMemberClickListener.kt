/*
 * Handles two kinds of click in the schedule member list, chosen by kind. Kind 0 pops the parent
 * fragment manager's back stack. Any other kind opens a BigHeadShotFragment for the Member stored
 * in the clicked image's tag, with this fragment passed alongside it and the clicked view paired
 * with its transition name.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.chat.Member
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment

class ScheduleMemberClickListener(
    private val fragment : ScheduleMemberListFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                fragment.run {
                    LogUtil.dateFormat.run {

                        // Any exception from popping is caught and dropped, so the click then
                        // simply has no effect.
                        try {
                            val fragmentManager = parentFragmentManager
                            CommonUtils2.popBackStack(fragmentManager)
                        } catch (e: Exception) {
                            e.message
                        }

                    }

                }
            }

            else -> {
                fragment.run {

                    // The clicked view must be an ImageView whose tag is a Member, or these casts
                    // throw.
                    val img = v as ImageView
                    val member = img.tag as Member
                    val bundle : Bundle = Bundle()
                    // The member's userId is the only argument put into the bundle.
                    bundle.putString (
                        "userId",
                        member.userId
                    )

                    CommonUtils2.addFragmentWithHide(
                        requireActivity().supportFragmentManager,
                        this@run,
                        BigHeadShotFragment(),
                        R.id.fragmentArea,
                        bundle,
                        arrayListOf(
                            Pair(v, v.transitionName)
                        )

                    )

                }
            }

        }

    }


}
