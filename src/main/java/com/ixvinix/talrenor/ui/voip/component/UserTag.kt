/*
 * Maps stored tag strings to contact tags and their emoji icons. fromTag falls back to OTHER for
 * null or unmatched strings, including plain "5", because OTHER's tag has an extra leading
 * character.
 */
package com.ixvinix.talrenor.ui.voip.component

/**
 * 聯絡人標籤
 */
enum class UserTag(val tag: String) {
    BUSINESS("1"),      // 公司/商務
    USER("2"),          // 人物
    HARASSMENT("3"),    // 騷擾
    DANGER("4"),        // 危險
    OTHER("\uFE0F5")           // 其他
    ;
    companion object {
        @JvmStatic
        fun fromTag(tag: String?): UserTag = values().find { it.tag == tag } ?: UserTag.OTHER
    }
    /** 對應顯示的 Emoji 圖示 */
    val displayIcon: String
        get() = when(this) {
            BUSINESS -> "\uD83C\uDFE2"
            USER -> "\uD83E\uDDD1"
            HARASSMENT -> "\u26A0\uFE0F"
            DANGER -> "\u203C\uFE0F"
            OTHER -> "\uD83C\uDFF7\uFE0F" // 預設
        }
}
