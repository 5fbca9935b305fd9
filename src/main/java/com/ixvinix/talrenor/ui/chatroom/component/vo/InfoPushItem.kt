package com.ixvinix.talrenor.ui.chatroom.component.vo

/**
 * InfoList的項目
 *
 * @param headline 標題
 * @param iconurl 圖片連結 (可選)
 * @param infourl 連結 (Optional)
 *
 */
data class InfoPushItem(
    var headline: String? = null,
    var iconurl: String? = null,
    var infourl: String? = null
)
