/*
 * Supplies a member-info background by picking one of nine bundled drawables uniformly at random
 * on each call. Repeated calls can return the same id or a different one, so callers get no fixed
 * background per member.
 */
package com.ixvinix.talrenor.ui.friend.component

import com.talrenor.R
import kotlin.random.Random

class MemberInfoBgProvider : InfoBgProvider {
    private val resourceIds = intArrayOf(
        R.drawable.info_profile_bg1,
        R.drawable.info_profile_bg2,
        R.drawable.info_profile_bg3,
        R.drawable.info_profile_bg4,
        R.drawable.info_profile_bg5,
        R.drawable.info_profile_bg6,
        R.drawable.info_profile_bg7,
        R.drawable.info_profile_bg8,
        R.drawable.info_profile_bg9,
    )

    override fun provideImageResourceId(): Int {
        return resourceIds[Random.nextInt(resourceIds.size)]
    }
}
