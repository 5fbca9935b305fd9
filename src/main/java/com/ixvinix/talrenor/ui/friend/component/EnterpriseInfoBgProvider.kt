/*
 * Supplies a background drawable for enterprise info screens, picked at random from a fixed set of
 * nine.
 */
package com.ixvinix.talrenor.ui.friend.component

import com.talrenor.R
import kotlin.random.Random

class EnterpriseInfoBgProvider : InfoBgProvider {
    private val drawableResIds = intArrayOf(
        R.drawable.info_ent_bg,
        R.drawable.info_ent_bg2,
        R.drawable.info_ent_bg3,
        R.drawable.info_ent_bg4,
        R.drawable.info_ent_bg5,
        R.drawable.info_ent_bg6,
        R.drawable.info_ent_bg7,
        R.drawable.info_ent_bg8,
        R.drawable.info_ent_bg9
    )

    override fun provideImageResourceId(): Int {
        // nextInt(9) yields 0 to 8, so the index is always in range, and successive calls may
        // return different drawables.
        val randomIndex = (Random.nextInt(drawableResIds.size))
        return drawableResIds[randomIndex]
    }
}
