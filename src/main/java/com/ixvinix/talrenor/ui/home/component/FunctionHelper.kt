/*
 * Turns a FunctionCell's name into the icon and the localized label shown for it. Both methods
 * match the same ten name keys, so a new key has to be added to each of them.
 */
package com.ixvinix.talrenor.ui.home.component

import android.content.Context

import chat.FunctionCell

import com.talrenor.R

object FunctionHelper {
    /**
     * FREE_SWITCH_SETTING and CLOUD_PBX_SETTING share one icon. Any unknown name falls back to the
     * pay icon, so it looks the same as MPLUS_PAY.
     */
    fun getDisplayIcon(cell: FunctionCell): Int {
        return when(cell.name) {
            "MPLUS_PAY" -> R.drawable.more_pay_icon
            "FREE_SWITCH_SETTING" -> R.drawable.more_cpbx_setting_icon
            "SCHEDULE" -> R.drawable.more_schedule_icon
            "CELEB" -> R.drawable.more_celebrity_icon
            "COOL" -> R.drawable.more_sticker_icon
            "WEB_CLIENT" -> R.drawable.more_web_client_icon
            "GIFT_PLUS" -> R.drawable.more_gift_icon
            "CLOUD_PBX_SETTING" -> R.drawable.more_cpbx_setting_icon
            "FANS_CHAT_ROOM" -> R.drawable.more_fans_icon
            "SERVICE_CIRCLE" -> R.drawable.more_service_managerment_icon
            else -> R.drawable.more_pay_icon
        }
    }

    /**
     * The Context is needed to resolve string resources. Both setting keys map to the
     * extension_setting label. Unknown names return empty text, so an unknown cell shows the pay
     * icon with no label.
     */
    fun getDisplayName(context: Context, cell: FunctionCell): String {
        return when (cell.name) {
            "MPLUS_PAY" -> context.getString(R.string.mplus_pay)
            "FREE_SWITCH_SETTING" -> context.getString(R.string.extension_setting)
            "SCHEDULE" -> context.getString(R.string.schedule)
            "CELEB" -> context.getString(R.string.celebrityPlus)
            "COOL" -> context.getString(R.string.coolplus)
            "WEB_CLIENT" -> context.getString(R.string.webClient)
            "GIFT_PLUS" -> context.getString(R.string.giftplus)
            "CLOUD_PBX_SETTING" -> context.getString(R.string.extension_setting)
            "FANS_CHAT_ROOM" -> context.getString(R.string.fans_chat_room)
            "SERVICE_CIRCLE" -> context.getString(R.string.service_circle_management)
            else -> ""
        }
    }
}
