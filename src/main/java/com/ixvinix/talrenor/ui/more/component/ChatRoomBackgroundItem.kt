/*
 * Describes one chat room background choice: the drawable to show, plus the text and time colors
 * drawn over it.
 */
package com.ixvinix.talrenor.ui.more.component

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class ChatRoomBackgroundItem(
    val name: String,
    @DrawableRes val backgroundResId: Int,
    @ColorRes val textColorRes: Int,
    @ColorRes val timeColorRes: Int
)
